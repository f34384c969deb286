package com.rentenia.backend.youtube;

import a.a.s;
import a.a.v;

import com.fastdeveloperkit.common.log.Logger;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.VideoListResponse;

import java.util.Locale;

public class YouTubeClient {
    private static final String TAG = "a";

    private final HttpTransport transport = AndroidHttp.a();
    private final JsonFactory jsonFactory = JacksonFactory.a();
    private final String applicationName;

    private static YouTubeClient instance;

    /**
     * Replaced by init. The lambdas below read these fields when they run, not when a request is
     * built.
     */
    private static String apiKey = "YOUR_API_KEY";
    private static String androidApiKey = "YOUR_API_KEY";

    private YouTubeClient(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Null until init has run.
     */
    public static YouTubeClient getInstance() {
        return instance;
    }

    /**
     * Both keys are overwritten on every call. Only the first call's applicationName is kept,
     * because the instance is created once.
     */
    public static void init(String applicationName, String androidApiKey, String apiKey) {
        YouTubeClient.androidApiKey = androidApiKey;
        YouTubeClient.apiKey = apiKey;
        if (instance == null) {
            //DCL
            synchronized (YouTubeClient.class) {
                if (instance == null) {
                    instance = new YouTubeClient(applicationName);
                }
            }
        }
    }

    public s<PlaylistListResponse> fetchPlaylists(String playlistItemId, String pageToken) {
        // A new service object is built per call from the shared transport and JSON factory, with
        // no request initializer.
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .i(applicationName).a();
        // The request is sent only when this lambda runs. A failure inside it propagates out of
        // the lambda instead of being caught here.
        return s.a((v<PlaylistListResponse>) emitter -> {
            PlaylistListResponse playlistResponse = youtube.i()
                    .a("snippet")
                    .a(apiKey)
                    .d(playlistItemId)
                    .a(50L)
                    .e(pageToken)
                    .c(Locale.getDefault().getLanguage())
                    .e();
            Logger.log(TAG, playlistResponse.h());
            emitter.a(playlistResponse);
        });
    }

    public s<PlaylistItemListResponse> fetchPlaylistItems(String playlistItemId, String pageToken) {
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .i(applicationName).a();
        return s.a((v<PlaylistItemListResponse>) emitter -> {
            PlaylistItemListResponse playlistItemResponse = youtube.h()
                    .a("snippet")
                    .a(apiKey)
                    .d(playlistItemId)
                    .a(50L)
                    .c(pageToken)
                    .e();
            Logger.log(TAG, playlistItemResponse.h());
            emitter.a(playlistItemResponse);
        });
    }

    /**
     * A null order falls back to "relevance". The query and page token are passed through
     * unchanged.
     */
    public s<SearchListResponse> searchVideos(String query, String order, String pageToken){
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .i(applicationName).a();
        return s.a((v<SearchListResponse>) emitter -> {
            emitter.a(youtube.j().a("id,snippet")
                    .a(apiKey)
                    .e(query)
                    .f("video")
                    .a(50L)
                    .c(order == null ? "relevance":order)
                    .d(pageToken).e());
        });
    }

    public s<VideoListResponse> fetchVideos(String videoId, String pageToken) {
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .i(applicationName).a();
        return s.a((v<VideoListResponse>) emitter -> {
            VideoListResponse videoResponse = youtube.k()
                    .a("id,snippet,contentDetails")
                    .a(apiKey)
                    .d(videoId)
                    .a(50L)
                    .e(pageToken)
                    .e();
            Logger.log(TAG, videoResponse.h());
            emitter.a(videoResponse);
        });
    }

    public s<VideoListResponse> fetchMostPopularVideos(String region, String pageToken) {
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .i(applicationName).a();
        // Unlike fetchVideos, this asks for no "id" part and logs nothing.
        return s.a((v<VideoListResponse>) emitter ->
            emitter.a(youtube.k().a("snippet,contentDetails")
                .c("mostPopular")
                .a(apiKey)
                .f(region)
                .a(50L)
                .e(pageToken)
                .g("10")
                .e()));
    }
}
