/*
 * Single-method interface, so a lambda or method reference can implement it.
 */
package uk.almenex.video.player.callback;

/**
 * Callback through which the id of a chosen player menu item is passed to whoever handles it.
 */
public interface MenuItemListener {
    public void onMenuItemSelected(int itemId);
}
