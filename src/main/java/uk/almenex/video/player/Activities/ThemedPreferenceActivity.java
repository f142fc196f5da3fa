package uk.almenex.video.player.Activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.a_2;
import android.support.v7.app.q;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every override forwards to one shared delegate. Some forward before calling super and some
 * after, so keep each call's order when editing.
 */
public abstract class ThemedPreferenceActivity extends PreferenceActivity
{
    private q delegate;

    /**
     * Created lazily on first use, so calls made before onCreate still get the same instance.
     */
    private q getDelegate()
    {
        if (delegate == null)
        {
            delegate = q.a(this, null);
        }

        return delegate;
    }

    public a_2 getSupportActionBar()
    {
        return getDelegate().e();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().a(view, params);
    }

    @Override
    public MenuInflater getMenuInflater()
    {
        return getDelegate().d();
    }

    @Override
    public void invalidateOptionsMenu()
    {
        getDelegate().g();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        getDelegate().a(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // These delegate calls come before super.onCreate, matching the order applyTheme relies on
        // in subclasses.
        getDelegate().f();
        getDelegate().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // On teardown super runs first and the delegate afterwards.
        super.onDestroy();
        getDelegate().h();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        getDelegate().b(savedInstanceState);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        getDelegate().i();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getDelegate().k();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        getDelegate().a(title);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        getDelegate().c(layoutResID);
    }

    @Override
    public void setContentView(View view)
    {
        getDelegate().a(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        getDelegate().b(view, params);
    }
}
