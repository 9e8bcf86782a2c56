/*
 * Stand-in for GSYVideoPlayer's ExoPlayer manager: the player kind PlayerFactory is told to use.
 */
package tv.danmaku.ijk.media.exo2;

/**
 * Empty, unlike GSY's player manager.
 */
public class Exo2PlayerManager {
}
