package com.lanlevex.ytplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanlevex.ytplayer.model.PlayerState;
import com.lanlevex.ytplayer.model.PlayerOptions;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Plays a YouTube video through the IFrame player API in a small page shipped in the assets. The
 * page reports to Java through the object registered as {@link #JS_INTERFACE}, and Java calls the
 * page's player through "javascript:" URLs.
 */
public class YoutubePlayerView extends WebView {
    /** Name under which the page sees the {@link JavascriptBridge}. */
    public static final String JS_INTERFACE = "YTBridge";
    private static final String PAGE_ASSET = "ytplayer/player.html";

    private final BehaviorSubject<PlayerState> state = BehaviorSubject.createDefault(PlayerState.NONE);
    private final BehaviorSubject<Float> currentSecond = BehaviorSubject.create();
    private final BehaviorSubject<Float> duration = BehaviorSubject.create();
    private boolean autoSize;

    public YoutubePlayerView(Context context) {
        super(context);
        init();
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YoutubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        setBackgroundColor(Color.BLACK);
        setWebChromeClient(new WebChromeClient());
        addJavascriptInterface(new JavascriptBridge(), JS_INTERFACE);
    }

    /** Player states; NONE until the page reports. */
    public Observable<PlayerState> observeState() {
        return state;
    }

    /** Current position in seconds. */
    public Observable<Float> observeCurrentSecond() {
        return currentSecond;
    }

    /** Duration of the current video in seconds. */
    public Observable<Float> observeDuration() {
        return duration;
    }

    /** Loads the player page for videoId with the options' playerVars and base URL. */
    public void initialize(String videoId, PlayerOptions options) {
        String page = readPage()
                .replace("{{VIDEO_ID}}", JSONObject.quote(videoId))
                .replace("{{PLAYER_VARS}}", options.getPlayerVars().toString());
        loadDataWithBaseURL(options.getBaseUrl(), page, "text/html", "utf-8", null);
    }

    /** Loads and plays another video in the ready player. */
    public void loadVideo(String videoId) {
        callPlayer("loadVideoById(" + JSONObject.quote(videoId) + ")");
    }

    /** Seeks to second. */
    public void seekTo(int second) {
        callPlayer("seekTo(" + second + ", true)");
    }

    /** Plays. */
    public void play() {
        callPlayer("playVideo()");
    }

    /** Pauses. */
    public void pause() {
        callPlayer("pauseVideo()");
    }

    public void mute() {
        callPlayer("mute()");
    }

    public void unMute() {
        callPlayer("unMute()");
    }

    /** Releases the WebView; the view is not usable afterwards. */
    public void release() {
        stopLoading();
        removeJavascriptInterface(JS_INTERFACE);
        destroy();
    }

    /**
     * Sizes the view to width (px, or MATCH_PARENT to fill the parent's width) and a 16:9 height.
     */
    public void setAutoSize(int width) {
        autoSize = true;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = width > 0 ? width * 9 / 16 : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoSize) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // The page sets window.player only once the player is ready, so earlier calls do nothing.
    private void callPlayer(String call) {
        loadUrl("javascript:if (window.player) { player." + call + "; }");
    }

    private String readPage() {
        try (InputStream in = getContext().getAssets().open(PAGE_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("missing asset " + PAGE_ASSET, e);
        }
    }

    /** Maps the IFrame API's YT.PlayerState codes. */
    private static PlayerState toPlayerState(int ytState) {
        switch (ytState) {
            case -1:
                return PlayerState.UNSTARTED;
            case 0:
                return PlayerState.ENDED;
            case 1:
                return PlayerState.PLAYING;
            case 2:
                return PlayerState.PAUSED;
            case 3:
                return PlayerState.BUFFERING;
            case 5:
                return PlayerState.CUED;
            default:
                return PlayerState.NONE;
        }
    }

    /**
     * Called by the page as window.YTBridge, on the WebView's JavaBridge thread: the player's
     * events become emissions of observeState(), observeCurrentSecond() and
     * observeDuration().
     */
    public class JavascriptBridge {
        @JavascriptInterface
        public void onReady() {
            state.onNext(PlayerState.READY);
        }

        /** ytState is a YT.PlayerState code. */
        @JavascriptInterface
        public void onStateChange(int ytState) {
            state.onNext(toPlayerState(ytState));
        }

        @JavascriptInterface
        public void onCurrentSecond(float second) {
            currentSecond.onNext(second);
        }

        @JavascriptInterface
        public void onDuration(float seconds) {
            duration.onNext(seconds);
        }
    }
}
