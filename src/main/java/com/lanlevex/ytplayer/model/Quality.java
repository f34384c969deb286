package com.lanlevex.ytplayer.model;

/**
 * Quality of YouTube video playback.
 */
public enum Quality {

    /**
     * Low quality.
     */
    SMALL,

    /**
     * Medium quality.
     */
    MEDIUM,

    /**
     * High quality.
     */
    LARGE,

    /**
     * HD 720p quality.
     */
    HD720,

    /**
     * HD 1080p quality.
     */
    HD1080,

    /**
     * The highest video quality.
     */
    HIGHRES,

    /**
     * Default quality.
     */
    DEFAULT
}
