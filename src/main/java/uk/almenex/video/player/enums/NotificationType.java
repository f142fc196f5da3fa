/*
 * Tells apart the three kinds of notification a service may post.
 */
package uk.almenex.video.player.enums;

/**
 * The notifications the services post: the library scan, and the player in front or in the
 * background.
 */
public enum NotificationType {
    DataLoading,
    PlayerForeground,
    PlayerBackground
}
