/*
 * Holds five views of the video surface layout as final fields: the root RelativeLayout, a
 * FrameLayout, the project's ResizeableTextureView, an ImageView and a ProgressBar. The subclass
 * supplies them from slots 0 (rootLayout), 1 (surfaceContainer), 2 (videoTextureView), 3
 * (albumArtView) and 4 (mediaLoadProgress), so the constructor parameters do not follow slot
 * order.
 */
package uk.almenex.video.player.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import uk.almenex.video.player.customViews.ResizeableTextureView;

public abstract class VideoSurfaceBinding extends ViewDataBinding {
  public final ImageView albumArtView;

  public final RelativeLayout rootLayout;

  public final FrameLayout surfaceContainer;

  public final ProgressBar mediaLoadProgress;

  public final ResizeableTextureView videoTextureView;

  protected VideoSurfaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView albumArtView, RelativeLayout rootLayout, FrameLayout surfaceContainer,
      ProgressBar mediaLoadProgress, ResizeableTextureView videoTextureView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumArtView = albumArtView;
    this.rootLayout = rootLayout;
    this.surfaceContainer = surfaceContainer;
    this.mediaLoadProgress = mediaLoadProgress;
    this.videoTextureView = videoTextureView;
  }
}
