package com.lanlevex.ytplayer.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Options of YoutubePlayerView: the IFrame player's playerVars and the base URL its page is loaded
 * with. Every setter returns this, so calls chain. Unset vars keep the IFrame player's defaults.
 */
public class PlayerOptions {
    private int autoplay = 0;
    private int controls = 1;
    private int showinfo = 1;
    private int rel = 1;
    private int fs = 1;
    private int ivLoadPolicy = 1;
    private String baseUrl;

    /** playerVars autoplay: 1 starts the video once the player is ready. */
    public PlayerOptions setAutoplay(int autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    /** playerVars controls: 0 hides the player's own controls. */
    public PlayerOptions setControls(int controls) {
        this.controls = controls;
        return this;
    }

    /** playerVars showinfo: 0 hides the title bar. */
    public PlayerOptions setShowinfo(int showinfo) {
        this.showinfo = showinfo;
        return this;
    }

    /** playerVars rel: 0 limits related videos to the same channel. */
    public PlayerOptions setRel(int rel) {
        this.rel = rel;
        return this;
    }

    /** playerVars fs: 0 hides the fullscreen button. */
    public PlayerOptions setFs(int fs) {
        this.fs = fs;
        return this;
    }

    /** playerVars iv_load_policy: 3 hides video annotations. */
    public PlayerOptions setIvLoadPolicy(int ivLoadPolicy) {
        this.ivLoadPolicy = ivLoadPolicy;
        return this;
    }

    /** The base URL (and origin) of the player page. */
    public PlayerOptions setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** The autoplay var. */
    public int getAutoplay() {
        return autoplay;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The playerVars object handed to YT.Player. */
    public JSONObject getPlayerVars() {
        Map<String, Object> vars = new LinkedHashMap<>();
        vars.put("autoplay", autoplay);
        vars.put("controls", controls);
        vars.put("showinfo", showinfo);
        vars.put("rel", rel);
        vars.put("fs", fs);
        vars.put("iv_load_policy", ivLoadPolicy);
        if (baseUrl != null) {
            vars.put("origin", baseUrl);
        }
        return new JSONObject(vars);
    }
}
