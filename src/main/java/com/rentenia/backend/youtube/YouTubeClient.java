/*
 * Wraps the YouTube Data API client as one shared instance, which init creates and getInstance
 * returns (null until init has run). Each fetch method builds a YouTube service from the current
 * root URL and application name. It then returns a Single whose request runs, blocking, on the
 * subscribing thread, and an IOException from execute reaches subscribers as an error. Requests
 * authenticate with the stored apiKey and ask for up to 50 results per page. pageToken selects the
 * page, with null meaning the first.
 */
package com.rentenia.backend.youtube;

import io.reactivex.Single;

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
    private static final String TAG = YouTubeClient.class.getSimpleName();

    private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    private final String applicationName;

    private static YouTubeClient instance;

    private static String apiKey = "YOUR_API_KEY";
    private static String androidApiKey = "YOUR_API_KEY";
    // Google's API root unless init is given another (remote config youtube_root_url).
    private static String rootUrl = YouTube.DEFAULT_ROOT_URL;

    private YouTubeClient(String applicationName) {
        this.applicationName = applicationName;
    }

    public static YouTubeClient getInstance() {
        return instance;
    }

    /**
     * The keys are overwritten on every call, but the application name is fixed by the first call,
     * which creates the instance; later names are ignored.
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

    /**
     * Like init, and also sets the API root (remote config youtube_root_url) for the requests
     * built after this call.
     */
    public static void init(String applicationName, String androidApiKey, String apiKey, String rootUrl) {
        // A later call to the three-argument init leaves this root unchanged.
        YouTubeClient.rootUrl = rootUrl;
        init(applicationName, androidApiKey, apiKey);
    }

    public Single<PlaylistListResponse> fetchPlaylists(String playlistItemId, String pageToken) {
        // The service is built when this method is called, not on subscribe, so a Single made
        // before a root change keeps the old root.
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .setApplicationName(applicationName).setRootUrl(rootUrl).build();
        return Single.create(emitter -> {
            // Only the snippet part is requested. setHl passes the device's language code, for
            // example en, so that localized metadata is returned.
            PlaylistListResponse playlistResponse = youtube.playlists()
                    .list("snippet")
                    .setKey(apiKey)
                    .setId(playlistItemId)
                    .setMaxResults(50L)
                    .setPageToken(pageToken)
                    .setHl(Locale.getDefault().getLanguage())
                    .execute();
            // The whole response is logged as pretty-printed JSON before it is emitted.
            Logger.log(TAG, playlistResponse.toPrettyString());
            emitter.onSuccess(playlistResponse);
        });
    }

    public Single<PlaylistItemListResponse> fetchPlaylistItems(String playlistItemId, String pageToken) {
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .setApplicationName(applicationName).setRootUrl(rootUrl).build();
        return Single.create(emitter -> {
            // The argument is used as the playlist id, so this lists the entries inside that
            // playlist.
            PlaylistItemListResponse playlistItemResponse = youtube.playlistItems()
                    .list("snippet")
                    .setKey(apiKey)
                    .setPlaylistId(playlistItemId)
                    .setMaxResults(50L)
                    .setPageToken(pageToken)
                    .execute();
            Logger.log(TAG, playlistItemResponse.toPrettyString());
            emitter.onSuccess(playlistItemResponse);
        });
    }

    public Single<SearchListResponse> searchVideos(String query, String order, String pageToken){
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .setApplicationName(applicationName).setRootUrl(rootUrl).build();
        return Single.create(emitter -> {
            // A null order falls back to relevance, and type video keeps channels and playlists
            // out of the results.
            emitter.onSuccess(youtube.search().list("id,snippet")
                    .setKey(apiKey)
                    .setQ(query)
                    .setType("video")
                    .setMaxResults(50L)
                    .setOrder(order == null ? "relevance":order)
                    .setPageToken(pageToken).execute());
        });
    }

    /**
     * videoId may hold several comma-separated ids, as VideoRepository builds them. contentDetails
     * is requested so that VideoItem can parse durations.
     */
    public Single<VideoListResponse> fetchVideos(String videoId, String pageToken) {
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .setApplicationName(applicationName).setRootUrl(rootUrl).build();
        return Single.create(emitter -> {
            VideoListResponse videoResponse = youtube.videos()
                    .list("id,snippet,contentDetails")
                    .setKey(apiKey)
                    .setId(videoId)
                    .setMaxResults(50L)
                    .setPageToken(pageToken)
                    .execute();
            Logger.log(TAG, videoResponse.toPrettyString());
            emitter.onSuccess(videoResponse);
        });
    }

    public Single<VideoListResponse> fetchMostPopularVideos(String region, String pageToken) {
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, null)
                .setApplicationName(applicationName).setRootUrl(rootUrl).build();
        // Asks for the mostPopular chart in the given region code, restricted to video category id
        // 10.
        return Single.create(emitter ->
            emitter.onSuccess(youtube.videos().list("snippet,contentDetails")
                .setChart("mostPopular")
                .setKey(apiKey)
                .setRegionCode(region)
                .setMaxResults(50L)
                .setPageToken(pageToken)
                .setVideoCategoryId("10")
                .execute()));
    }
}
