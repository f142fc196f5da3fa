/*
 * Base activity that plays a slide-in-from-right animation when it starts another activity, and
 * the reverse slide when it finishes or handles Back. The two start methods apply the enter slide
 * whatever the flag says. Subclasses can keep the system exit animation by calling
 * setSkipTransition before finishing.
 */
package uk.almenex.video.player.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import uk.almenex.video.player.R;

@SuppressLint("Registered")
public class BaseTransitionActivity extends AppCompatActivity
{
    /**
     * When true, finish and onBackPressed leave the default exit animation in place instead of the
     * slide.
     */
    private boolean skipTransition;

    public void startActivityForResultWithTransition(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        // overridePendingTransition has to follow the start call, so that it applies to the
        // transition that call just began.
        applyEnterTransition();
    }

    public void startActivityWithTransition(Intent intent)
    {
        super.startActivity(intent);
        applyEnterTransition();
    }

    @Override
    public void finish()
    {
        super.finish();

        // The flag is checked after super.finish() because overridePendingTransition only takes
        // effect once the finish has been requested.
        if(!skipTransition)
            applyExitTransition();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        if(!skipTransition)
            applyExitTransition();
    }

    protected void applyEnterTransition()
    {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void applyExitTransition()
    {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public void setSkipTransition(boolean skip)
    {
        skipTransition = skip;
    }
}
