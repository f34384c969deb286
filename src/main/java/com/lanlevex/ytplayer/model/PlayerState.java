package com.lanlevex.ytplayer.model;

/**
 * The state of playback in the player.
 */
public enum PlayerState {

    /** Fired when the player has finished initializing. */
    READY,

    /**
     * The video has not started yet.
     */
    UNSTARTED,

    /**
     * Fired when the video has finished playing.
     */
    ENDED,

    /**
     * Fired when the video is playing.
     */
    PLAYING,

    /**
     * Fired when the video is paused.
     */
    PAUSED,

    /**
     * Fired when the video is buffering data.
     */
    BUFFERING,

    /**
     * Fired when the video has been cued.
     */
    CUED,

    /**
     * No player state.
     */
    NONE
}
