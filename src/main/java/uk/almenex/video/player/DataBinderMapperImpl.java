/*
 * Turns an inflated layout into its binding object for the data binding library. A layout resource
 * id is first mapped to a small index through LAYOUT_INDICES, then the view's tag is checked
 * against the tag string expected for that layout before the matching binding class is
 * constructed. Layouts not registered here yield null, and collectDependencies supplies one
 * further mapper from the base adapters library. The index table and the switch cases must be kept
 * in step: each of the 23 layouts has one index and one case.
 */
package uk.almenex.video.player;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import uk.almenex.video.player.databinding.PolicyWebViewBindingImpl;
import uk.almenex.video.player.databinding.HomeDrawerBindingImpl;
import uk.almenex.video.player.databinding.NativeAdBindingImpl;
import uk.almenex.video.player.databinding.VideoSurfaceBindingImpl;
import uk.almenex.video.player.databinding.LauncherBindingImpl;
import uk.almenex.video.player.databinding.AppBarMainBindingImpl;
import uk.almenex.video.player.databinding.ContentMainBindingImpl;
import uk.almenex.video.player.databinding.DialogActionsBindingImpl;
import uk.almenex.video.player.databinding.ScrollDialogBinding;
import uk.almenex.video.player.databinding.MediaListBinding;
import uk.almenex.video.player.databinding.RootBinding;
import uk.almenex.video.player.databinding.RefreshListBinding;
import uk.almenex.video.player.databinding.PermissionBinding;
import uk.almenex.video.player.databinding.PlaceholderBinding;
import uk.almenex.video.player.databinding.ResultsBinding;
import uk.almenex.video.player.databinding.DirectoryItemBinding;
import uk.almenex.video.player.databinding.SelectableItemBinding;
import uk.almenex.video.player.databinding.VideoItemBinding;
import uk.almenex.video.player.databinding.MediaQueueItemBinding;
import uk.almenex.video.player.databinding.AppItemBinding;
import uk.almenex.video.player.databinding.PlayerControlsBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps each layout resource id to its case in getDataBinder; unknown layouts map to 0.
    private static final SparseIntArray LAYOUT_INDICES = new SparseIntArray(23);

    static {
        // Indices run 1 to 23 with no gaps and match the case labels below; a layout added here
        // without a case reaches default and returns null, while a case without an entry can never
        // be reached.
        LAYOUT_INDICES.put(R.layout.activity_about, 1);
        LAYOUT_INDICES.put(R.layout.activity_main, 2);
        LAYOUT_INDICES.put(R.layout.activity_native_ad, 3);
        LAYOUT_INDICES.put(R.layout.activity_player, 4);
        LAYOUT_INDICES.put(R.layout.activity_splash, 5);
        LAYOUT_INDICES.put(R.layout.app_bar_main, 6);
        LAYOUT_INDICES.put(R.layout.content_main, 7);
        LAYOUT_INDICES.put(R.layout.dialog_alert, 8);
        LAYOUT_INDICES.put(R.layout.dialog_details, 9);
        LAYOUT_INDICES.put(R.layout.dialog_media_queue, 10);
        LAYOUT_INDICES.put(R.layout.dialog_rate_us, 11);
        LAYOUT_INDICES.put(R.layout.fragment_about, 12);
        LAYOUT_INDICES.put(R.layout.fragment_directories, 13);
        LAYOUT_INDICES.put(R.layout.fragment_info, 14);
        LAYOUT_INDICES.put(R.layout.fragment_locker, 15);
        LAYOUT_INDICES.put(R.layout.fragment_media_items, 16);
        LAYOUT_INDICES.put(R.layout.fragment_privacy_policy, 17);
        LAYOUT_INDICES.put(R.layout.item_directory, 18);
        LAYOUT_INDICES.put(R.layout.item_media_grid, 19);
        LAYOUT_INDICES.put(R.layout.item_media_list, 20);
        LAYOUT_INDICES.put(R.layout.item_media_queue, 21);
        LAYOUT_INDICES.put(R.layout.nav_header_main, 22);
        LAYOUT_INDICES.put(R.layout.view_video_controller, 23);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, so any layout not registered above skips
        // the whole block; for example an id from another module gives index 0 and the method
        // returns null.
        int index = LAYOUT_INDICES.get(layoutId);
        if (index > 0) {
            // The tag is only demanded for registered layouts; a known layout whose root view
            // carries no tag throws RuntimeException rather than returning null.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Example: a view inflated from item_directory with tag layout/item_directory_0 gets
            // index 18, passes its check and yields a DirectoryItemBinding; the same view with no
            // tag never gets this far.
            switch (index) {
                case 1:
                    // Each case compares the tag with the literal layout/<name>_0 using equals on
                    // the string, so a tag of another type or with another suffix fails, and the
                    // exception message echoes the received tag.
                    if (!"layout/activity_about_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
                    }
                    // AboutActivity inflates activity_about with DataBindingUtil.setContentView
                    // and keeps the result as its PolicyWebViewBinding; this case supplies that
                    // object.
                    return new PolicyWebViewBindingImpl(bindingComponent, view);
                case 2:
                    if (!"layout/activity_main_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                    }
                    // Binding class names do not follow the layout names, so the pairing in each
                    // case has to be read here rather than inferred from the layout.
                    return new HomeDrawerBindingImpl(bindingComponent, view);
                case 3:
                    if (!"layout/activity_native_ad_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for activity_native_ad is invalid. Received: " + tag);
                    }
                    return new NativeAdBindingImpl(bindingComponent, view);
                case 4:
                    if (!"layout/activity_player_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
                    }
                    return new VideoSurfaceBindingImpl(bindingComponent, view);
                case 5:
                    if (!"layout/activity_splash_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                    }
                    return new LauncherBindingImpl(bindingComponent, view);
                case 6:
                    if (!"layout/app_bar_main_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for app_bar_main is invalid. Received: " + tag);
                    }
                    return new AppBarMainBindingImpl(bindingComponent, view);
                case 7:
                    if (!"layout/content_main_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
                    }
                    return new ContentMainBindingImpl(bindingComponent, view);
                case 8:
                    if (!"layout/dialog_alert_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for dialog_alert is invalid. Received: " + tag);
                    }
                    return new DialogActionsBindingImpl(bindingComponent, view);
                case 9:
                    if (!"layout/dialog_details_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for dialog_details is invalid. Received: " + tag);
                    }
                    return new ScrollDialogBinding(bindingComponent, view);
                case 10:
                    if (!"layout/dialog_media_queue_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for dialog_media_queue is invalid. Received: " + tag);
                    }
                    return new MediaListBinding(bindingComponent, view);
                case 11:
                    if (!"layout/dialog_rate_us_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for dialog_rate_us is invalid. Received: " + tag);
                    }
                    // dialog_rate_us and fragment_about both produce RootBinding; only the
                    // expected tag differs between the two cases.
                    return new RootBinding(bindingComponent, view);
                case 12:
                    if (!"layout/fragment_about_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                    }
                    return new RootBinding(bindingComponent, view);
                case 13:
                    if (!"layout/fragment_directories_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_directories is invalid. Received: "
                                + tag);
                    }
                    return new RefreshListBinding(bindingComponent, view);
                case 14:
                    if (!"layout/fragment_info_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
                    }
                    return new PermissionBinding(bindingComponent, view);
                case 15:
                    if (!"layout/fragment_locker_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_locker is invalid. Received: " + tag);
                    }
                    // fragment_locker and fragment_privacy_policy likewise share
                    // PlaceholderBinding.
                    return new PlaceholderBinding(bindingComponent, view);
                case 16:
                    if (!"layout/fragment_media_items_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_media_items is invalid. Received: "
                                + tag);
                    }
                    return new ResultsBinding(bindingComponent, view);
                case 17:
                    if (!"layout/fragment_privacy_policy_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for fragment_privacy_policy is invalid. Received: "
                                + tag);
                    }
                    return new PlaceholderBinding(bindingComponent, view);
                case 18:
                    if (!"layout/item_directory_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for item_directory is invalid. Received: " + tag);
                    }
                    return new DirectoryItemBinding(bindingComponent, view);
                case 19:
                    if (!"layout/item_media_grid_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for item_media_grid is invalid. Received: " + tag);
                    }
                    return new SelectableItemBinding(bindingComponent, view);
                case 20:
                    if (!"layout/item_media_list_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for item_media_list is invalid. Received: " + tag);
                    }
                    return new VideoItemBinding(bindingComponent, view);
                case 21:
                    if (!"layout/item_media_queue_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for item_media_queue is invalid. Received: " + tag);
                    }
                    return new MediaQueueItemBinding(bindingComponent, view);
                case 22:
                    if (!"layout/nav_header_main_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for nav_header_main is invalid. Received: " + tag);
                    }
                    return new AppItemBinding(bindingComponent, view);
                case 23:
                    if (!"layout/view_video_controller_0".equals(tag)) {
                        throw new IllegalArgumentException("The tag for view_video_controller is invalid. Received: "
                                + tag);
                    }
                    return new PlayerControlsBindingImpl(bindingComponent, view);
                // With the table as it stands no index reaches here; one that did would fall
                // through to the null return.
                default:
                    break;
            }
        }
        // Null tells the caller this mapper has no binding for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The multi-root overload only checks that the first view of a known layout has a tag,
        // then returns null in every case, as it also does for a null or empty array; an unknown
        // layout id is never tag-checked.
        if (views != null && views.length != 0 && LAYOUT_INDICES.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The base adapters mapper is returned as the only dependency, so the list is sized for
        // one; it is consulted for layouts this class does not know.
        ArrayList<DataBinderMapper> list = new ArrayList<>(1);
        list.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }
}
