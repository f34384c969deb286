/*
 * Runs a floating YouTube player window as a started service, driven by command intents and by
 * reactive streams. Static helpers and the command intents at the end send a PlayerCommand, and
 * onStartCommand turns it into calls on the player view, the shared PlaylistManager queue and the
 * PlayerStateHolder. onCreate builds the views first and then subscribes to the holder, player,
 * playlist and selection streams. Each stream is bound to lifecycleSubject, so they all end when
 * onDestroy emits on it. Playlist edits reload VideoItems off the main thread and redraw the list.
 * Finished or skipped tracks pick the next id from PlaylistManager using the current shuffle and
 * repeat settings.
 */
package com.rentenia.frontend.player;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fastdeveloperkit.common.log.ErrorLogger;
import com.fastdeveloperkit.common.log.Logger;
import com.fastdeveloperkit.common.util.DisplayUtils;
import com.fastdeveloperkit.uikit.uitemplate.recyclerview.BaseRecyclerAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanlevex.ytplayer.YoutubePlayerView;
import com.lanlevex.ytplayer.model.PlayerOptions;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.trello.rxlifecycle2.RxLifecycle;
import com.rentenia.backend.database.room.AppDatabase;
import com.rentenia.backend.database.room.entity.SearchHistory;
import com.rentenia.backend.repository.VideoRepository;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.frontend.widget.DragSwipeCallback;
import com.rentenia.in.R;
import com.rentenia.util.SelectorDrawables;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayerService extends Service {
  /**
   * Carried as a Serializable extra under EXTRA_COMMAND. START builds the player on first use; CUE
   * and LOAD are sent instead once serviceRunning is set, and the other four come from the
   * create*Intent helpers below.
   */
  private enum PlayerCommand {
    START, CUE, LOAD, NEXT, PREV, PLAY, PAUSE
  }

  private static final String TAG = PlayerService.class.getSimpleName();
  private static final String EXTRA_COMMAND = "EXTRA_COMMAND";
  private static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
  private static final String EXTRA_VIDEO_IDS = "EXTRA_VIDEO_IDS";

  /**
   * The static start helpers read this to choose START versus CUE or LOAD. They set it right after
   * startService, before onCreate has run, so a second quick call already sends CUE or LOAD;
   * onDestroy clears it.
   */
  private static boolean serviceRunning = false;

  /**
   * Collects user intent (play, skip, expand, shuffle, repeat, mute, seek); the controller view
   * reports into it, and observePlayer turns its streams into player and layout changes.
   */
  private PlayerStateHolder playbackController = new PlayerStateHolder();

  private DraggableFloatingView floatingWindow;
  private YoutubePlayerView playerView;
  private PlayerControllerView controllerView;
  private View actionBar;
  private ImageView closeButton;
  private ImageView expandButton;
  private ImageView shrinkButton;
  private View overlay;
  private ImageView overlayPlayButton;
  private ProgressBar progressBar;
  private RecyclerView recyclerView;
  private PlayerNotifier notifier;

  private PlayerOptions playerOptions;
  /**
   * The id the service treats as current; skip, first/last and notification logic all look it up
   * in PlaylistManager.
   */
  private String currentVideoId;
  private boolean shuffle;
  /**
   * Copies of the latest shuffle and repeat values from observePlayer. Until the holder emits,
   * repeatMode is null, which the ENDED and skip branches treat like any mode other than JUST_ONE
   * or ON.
   */
  private RepeatMode repeatMode;

  /**
   * Emitting any item here, done once in onDestroy, ends every stream composed with
   * RxLifecycle.bind(lifecycleSubject), so late player or playlist events do not reach released
   * views.
   */
  private PublishSubject<Boolean> lifecycleSubject = PublishSubject.create();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * When running, the intent carries CUE and no EXTRA_VIDEO_ID, which is what sends onStartCommand
   * into its bulk-add branch.
   */
  public static void startQueue(Context context, ArrayList<String> videoIds) {
    Intent intent = new Intent(context, PlayerService.class);
    intent.putExtra(EXTRA_COMMAND, serviceRunning ? PlayerCommand.CUE : PlayerCommand.START);
    intent.putStringArrayListExtra(EXTRA_VIDEO_IDS, videoIds);
    context.startService(intent);
    serviceRunning = true;
  }

  /**
   * Plays the id now: LOAD switches the running player, START creates it.
   */
  public static void startVideo(Context context, String videoId) {
    Intent intent = new Intent(context, PlayerService.class);
    intent.putExtra(EXTRA_COMMAND, serviceRunning ? PlayerCommand.LOAD : PlayerCommand.START);
    intent.putExtra(EXTRA_VIDEO_ID, videoId);
    context.startService(intent);
    serviceRunning = true;
  }

  /**
   * Adds the id to the queue without switching tracks when the service is running; otherwise START
   * creates the player with it.
   */
  public static void cueVideo(Context context, String videoId) {
    Intent intent = new Intent(context, PlayerService.class);
    intent.putExtra(EXTRA_COMMAND, serviceRunning ? PlayerCommand.CUE : PlayerCommand.START);
    intent.putExtra(EXTRA_VIDEO_ID, videoId);
    context.startService(intent);
    serviceRunning = true;
  }

  @Override
  public void onCreate() {
    serviceRunning = true;
    super.onCreate();

    initViews();
    observePlayer();
    setClickListeners();
    observePlayerState();
    registerScreenReceiver();
    observeQueue();
  }

  /**
   * Keeps the skip buttons and the list in step with the queue. A track change carries the pair
   * (removed id, replacement). An empty or null replacement means the queue ran out, so the
   * service stops. Equal ids mean a non-current item was removed, so only the list and skip
   * buttons refresh. Otherwise the removed item was the current one, and its replacement is
   * loaded.
   */
  private void observeQueue() {
    PlaylistManager.getInstance().playlistChanges()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(changed -> {
          controllerView.setSkipEnabled(!PlaylistManager.getInstance().isFirst(currentVideoId,
              shuffle), !PlaylistManager.getInstance().isLast(currentVideoId, shuffle));
        });

    PlaylistManager.getInstance().trackChanges()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(trackChange -> {
          String oldSong = trackChange.first;
          String newSong = trackChange.second;
          if (TextUtils.isEmpty(newSong)) {
            stopSelf();
          } else if (oldSong.equals(newSong)) {
            refreshPlaylist();
            controllerView.setSkipEnabled(!PlaylistManager.getInstance().isFirst(currentVideoId,
                shuffle), !PlaylistManager.getInstance().isLast(currentVideoId, shuffle));
          } else {
            refreshPlaylist();
            loadVideo(newSong);
          }
        });
  }

  /**
   * NONE shows the spinner. READY hides it and starts playback, because initViews sets autoplay to
   * 1. PAUSED and PLAYING swap the play/pause controls and refresh the notification. ENDED either
   * restarts the same video for JUST_ONE or hands over to the skip path in observePlayer.
   */
  private void observePlayerState() {
    playerView.observeState()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(state -> {
          // Hidden on every state, so only PAUSED leaves it showing; the overlay click handler
          // reads this visibility to choose play or pause.
          overlayPlayButton.setVisibility(View.GONE);
          if (state == com.lanlevex.ytplayer.model.PlayerState.NONE) {
            progressBar.setVisibility(View.VISIBLE);
          } else if (state == com.lanlevex.ytplayer.model.PlayerState.READY) {
            progressBar.setVisibility(View.GONE);
            if (playerOptions.getAutoplay() == 1) {
              playbackController.play();
            }
          } else if (state == com.lanlevex.ytplayer.model.PlayerState.PAUSED) {
            overlayPlayButton.setVisibility(View.VISIBLE);
            controllerView.showPlayButton();
            notifier.showSongNotificationWithControls(currentVideoId, false);
          } else if (state == com.lanlevex.ytplayer.model.PlayerState.PLAYING) {
            controllerView.showPauseButton();
            notifier.showSongNotificationWithControls(currentVideoId, true);
          } else if (state == com.lanlevex.ytplayer.model.PlayerState.ENDED) {
            if (repeatMode == RepeatMode.JUST_ONE) {
              playerView.seekTo(0);
            } else {
              // Goes through the holder rather than loading directly, so repeat ON wraps around
              // and the end of the queue stops on the play button.
              playbackController.skipNext();
            }
          }
        });

    // intValue drops any fraction, so a position of 12.9 reaches the controller as 12.
    playerView.observeCurrentSecond()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(progress -> controllerView.setCurrentProgress(progress.intValue()));

    playerView.observeDuration()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(progress -> controllerView.setTotalProgress(progress.intValue()));
  }

  /**
   * Started from showPlaylist only after the adapter exists, because scrollToVideo casts and uses
   * it. The selection subject replays its latest id, so this subscriber at once highlights and
   * scrolls to the current video.
   */
  private void observeSelection() {
    PlaylistManager.getInstance().selections()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(currentSong -> {
          // Passes false, the same flag the PAUSED state uses.
          notifier.showSongNotificationWithControls(currentSong, false);
          scrollToVideo(currentSong);
          controllerView.setSkipEnabled(!PlaylistManager.getInstance().isFirst(currentSong, shuffle),
              !PlaylistManager.getInstance().isLast(currentSong, shuffle));
        });
  }

  private void setClickListeners() {
    closeButton.setOnClickListener(v -> stopSelf());
    expandButton.setOnClickListener(v -> playbackController.expand());
    shrinkButton.setOnClickListener(v -> playbackController.shrink());
    // A visible play button means playback is paused, so a tap plays; otherwise a tap pauses.
    overlay.setOnClickListener(v -> {
      if (overlayPlayButton.getVisibility() == View.VISIBLE) {
        playbackController.play();
      } else {
        playbackController.pause();
      }
    });
    // Lets the overlay also drag the floating window.
    floatingWindow.attachDragTo(overlay);
  }

  /**
   * Updates currentVideoId and the selection before loading, so the selection stream and later
   * skip lookups already see the new id.
   */
  private void loadVideo(String videoId) {
    setCurrentVideo(videoId);
    playerView.loadVideo(videoId);
  }

  /**
   * The first call creates the adapter, the drag/swipe helper and the selection subscription, once
   * each. Later calls only swap the items and notify. The click and queue listeners are set again
   * on every call.
   */
  private void showPlaylist(List<VideoItem> videoItems) {
    PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
    if (adapter == null) {
      adapter = new PlaylistAdapter(videoItems);
      recyclerView.setAdapter(adapter);
      ItemTouchHelper.Callback dragSwipeCallback = new DragSwipeCallback(adapter);
      ItemTouchHelper helper = new ItemTouchHelper(dragSwipeCallback);
      helper.attachToRecyclerView(recyclerView);
      observeSelection();
    } else {
      adapter.setItems(videoItems);
      adapter.notifyDataSetChanged();
    }
    adapter.setOnItemClickListener(
        new BaseRecyclerAdapter.OnItemClickListener<VideoItem>() {
      @Override
      public void onItemClick(VideoItem item) {
        loadVideo(item.getVideoId());
      }

      @Override
      public void onItemLongClick(VideoItem item) {

      }
    });
    adapter.setPlaylistListener(new PlaylistAdapter.PlaylistListener() {
      @Override
      public void onItemRemoved(String item) {
        // Passes the current shuffle flag, so a removed current item is replaced by its neighbour
        // in the order being played.
        PlaylistManager.getInstance().removeVideo(item, shuffle);
      }

      @Override
      public void onQueueReordered(List<String> newOrder) {
        // A drag reorder replaces the queue; setPlaylist reshuffles and emits a playlist change,
        // which recomputes the skip buttons.
        PlaylistManager.getInstance().setPlaylist(newOrder);
      }
    });
  }

  @Override
  public void onDestroy() {
    // Ends the bound streams first, so no subscriber reaches the views released below.
    lifecycleSubject.onNext(true);
    serviceRunning = false;
    playerView.onPause();
    playerView.release();
    floatingWindow.remove();
    unregisterScreenReceiver();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    if (intent == null) {
      return START_NOT_STICKY;
    }
    PlayerCommand command = (PlayerCommand) intent.getSerializableExtra(EXTRA_COMMAND);
    String videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
    Logger.log(TAG, "command " + command);
    if (command == PlayerCommand.START) {
      // START passes the id to initialize instead of loadVideo, because the player has not been
      // set up yet.
      playerView.initialize(videoId, playerOptions);
      notifier.showSongNotificationWithControls(videoId, false);
      setCurrentVideo(videoId);
      PlaylistManager.getInstance().add(videoId);
      refreshPlaylist();
    } else if (command == PlayerCommand.LOAD) {
      // Loads before adding, so an id new to the queue is already selected when the list refresh
      // runs.
      loadVideo(videoId);
      PlaylistManager.getInstance().add(videoId);
      refreshPlaylist();
      notifier.showSongNotificationWithControls(currentVideoId, false);
    } else if (command == PlayerCommand.CUE) {
      if (TextUtils.isEmpty(videoId)) {
        // A CUE without a single id is the bulk form sent by startQueue.
        ArrayList<String> videoIds = intent.getStringArrayListExtra(EXTRA_VIDEO_IDS);
        PlaylistManager.getInstance().addAll(videoIds);
        refreshPlaylist();
        saveQueue(videoIds);
        return START_NOT_STICKY;
      } else {
        // Only appends; the current video keeps playing.
        PlaylistManager.getInstance().add(videoId);
        refreshPlaylist();
      }
    } else if (command == PlayerCommand.PREV) {
      playbackController.skipPrevious();
      return START_NOT_STICKY;
    } else if (command == PlayerCommand.NEXT) {
      playbackController.skipNext();
      return START_NOT_STICKY;
    } else if (command == PlayerCommand.PLAY) {
      playbackController.play();
      return START_NOT_STICKY;
    } else if (command == PlayerCommand.PAUSE) {
      playbackController.pause();
      return START_NOT_STICKY;
    } else {
      return START_NOT_STICKY;
    }
    saveHistory(videoId);
    return START_NOT_STICKY;
  }

  private void setCurrentVideo(String videoId) {
    currentVideoId = videoId;
    PlaylistManager.getInstance().selectVideo(videoId);
  }

  /**
   * Takes a copy of the queue order, loads its VideoItems on an io thread and redraws the list on
   * the main thread; errors are only logged.
   */
  private void refreshPlaylist() {
    VideoRepository.getInstance().loadVideos(PlaylistManager.getInstance().getPlaylist())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(videos -> showPlaylist(videos),
            ErrorLogger::log);
  }

  /**
   * Inserts on an io thread, because Room rejects queries on the main thread by default.
   */
  private void saveHistory(String videoId) {
    Completable.create(e -> {
      AppDatabase.getInstance().getRecentDao().insert(new SearchHistory(videoId));
      e.onComplete();
    }).compose(RxLifecycle.bind(lifecycleSubject))
        .subscribeOn(Schedulers.io())
        .subscribe(() -> {
        }, ErrorLogger::log);
  }

  private void saveQueue(List<String> videoIds) {
    Completable.create(e -> {
      List<SearchHistory> queue = new ArrayList<>();
      // each entry gets a distinct, increasing timestamp
      int i = 0;
      for (String videoId : videoIds) {
        // For example, three ids queued at time T get T, T+1 ms and T+2 ms, so the stored times
        // keep queue order.
        queue.add(new SearchHistory(videoId, new Date(System.currentTimeMillis() + i)));
        i++;
      }
      AppDatabase.getInstance().getRecentDao().insertAll(queue);
      e.onComplete();
    }).compose(RxLifecycle.bind(lifecycleSubject))
        .subscribeOn(Schedulers.io())
        .subscribe(() -> {
        }, ErrorLogger::log);
  }

  /**
   * Marks the current song in the adapter, then scrolls to its index in the queue. The catch keeps
   * an IllegalArgumentException from the scroll out of the selection stream.
   */
  private void scrollToVideo(String videoId) {
    ((PlaylistAdapter) recyclerView.getAdapter()).setCurrentSong(videoId);
    try {
      recyclerView.scrollToPosition(PlaylistManager.getInstance().getPlaylist().indexOf(videoId));
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  private void observePlayer() {
    playbackController.observeExpanded()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(isExpanded -> {
          // Expanded shows the large layout, anything else the small one. The back key and screen
          // broadcasts rely on this to shrink it.
          if (isExpanded) {
            showLargeLayout();
          } else {
            showSmallLayout();
          }
        });

    // The holder's play state drives the player; the player's own PAUSED and PLAYING events then
    // update the controls in observePlayerState.
    playbackController.observePlaying()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(isPlaying -> {
          if (isPlaying) {
            playerView.play();
          } else {
            playerView.pause();
          }
        });

    // true means skip next. At the end of the active order with repeat not ON, playback stops on
    // the play button; with ON it wraps to the first id. At the start, skip previous does nothing.
    // For example, with queue [a, b] and b current, next is null, and ON loads a.
    playbackController.observeSkips()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(isSkipNext -> {
          String nextSong = null;
          if (isSkipNext) {
            nextSong = PlaylistManager.getInstance().nextVideo(currentVideoId, shuffle);
            if (nextSong == null) {
              if (repeatMode != RepeatMode.ON) {
                overlayPlayButton.setVisibility(View.VISIBLE);
                controllerView.showPlayButton();
                return;
              } else {
                nextSong = PlaylistManager.getInstance().getFirst(shuffle);
              }
            }
          } else {
            nextSong = PlaylistManager.getInstance().previousVideo(currentVideoId, shuffle);
            if (nextSong == null) {
              return;
            }
          }
          loadVideo(nextSong);
        });

    // Seek positions from the controller go straight to playerView through SeekConsumer.
    playbackController.observeProgress()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(SeekConsumer.createFor(playerView));

    playbackController.observeRepeatMode()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(mode -> {
          repeatMode = mode;
          controllerView.setRepeatMode(repeatMode);
        });

    // Switching shuffle changes which order isFirst and isLast check, so the skip buttons are
    // recomputed at once.
    playbackController.observeShuffle()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(isShuffle -> {
          shuffle = isShuffle;
          controllerView.setShuffleState(shuffle);
          controllerView.setSkipEnabled(!PlaylistManager.getInstance().isFirst(currentVideoId,
              shuffle), !PlaylistManager.getInstance().isLast(currentVideoId, shuffle));
        });

    playbackController.observeMuted()
        .compose(RxLifecycle.bind(lifecycleSubject))
        .subscribe(isMuted -> {
          controllerView.setMuteState(isMuted);
          if (isMuted) {
            playerView.mute();
          } else {
            playerView.unMute();
          }
        });
  }

  /**
   * Applies padding both ways, with l as start and r as end on API 17 and up. Also grows the
   * layout width by l + r and the height by t + b, so callers reset the size with setSquareSize
   * first; otherwise each layout switch would add the padding again. For example, a 40 px button
   * with 8 px on each side becomes 56 px wide.
   */
  private void setPadding(View v, int l, int t, int r, int b) {
    v.setPadding(l, t, r, b);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      v.setPaddingRelative(l, t, r, b);
    }
    v.getLayoutParams().width += l + r;
    v.getLayoutParams().height += t + b;
  }

  /**
   * Sets both sides from one dimension resource, discarding any size added by an earlier
   * setPadding.
   */
  private void setSquareSize(View v, int resId) {
    v.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
    v.getLayoutParams().height = getResources().getDimensionPixelSize(resId);
  }

  /**
   * Passes three copies of the icon, tinted white, light gray and dark gray, to
   * SelectorDrawables.createSelector, so the button's look can change with its state.
   */
  private void setIcon(ImageView v, IIcon resId) {
    v.setImageDrawable(SelectorDrawables.createSelector(
        new IconicsDrawable(this).icon(resId).color(Color.WHITE),
        new IconicsDrawable(this).icon(resId).color(Color.LTGRAY),
        new IconicsDrawable(this).icon(resId).color(Color.DKGRAY)));
  }

  /**
   * Every view field is assigned here, so this must run before any other setup in onCreate.
   */
  private void initViews() {
    // Built on the application context, holding the whole floating window content.
    LinearLayout wrapper = new LinearLayout(getApplicationContext()) {
      // back key shrinks the expanded player
      @Override
      public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
            && playbackController.isExpanded()) {
          playbackController.shrink();
          return true;
        }
        return super.dispatchKeyEvent(event);
      }
    };
    // With a non-null root, inflate attaches the layout and returns that root, so container is the
    // wrapper itself.
    View container = LayoutInflater.from(this).inflate(R.layout.service_player, wrapper);

    // get screen size
    DisplayMetrics metrics = getResources().getDisplayMetrics();

    // For example, on a 1080x1920 screen with a 480 px small width, x = -540 + 240 = -300 and y =
    // 960 - 240, less 56 dp in pixels.
    int size = getResources().getDimensionPixelSize(R.dimen.playerSmallWidth);
    floatingWindow = new DraggableFloatingView(this, wrapper,
        -metrics.widthPixels / 2 + size / 2,
        metrics.heightPixels / 2 - size / 2 - DisplayUtils.dpToPx(this, 56));

    playerView = container.findViewById(R.id.playerView);
    // Autoplay 1 is what makes the READY state start playback; the base URL is read from the
    // Remote Config key youtube_base_url.
    playerOptions = new PlayerOptions();
    playerOptions
        .setAutoplay(1)
        .setRel(0)
        .setShowinfo(0)
        .setFs(0)
        .setControls(0)
        .setIvLoadPolicy(3)
        .setBaseUrl(FirebaseRemoteConfig.getInstance().getString("youtube_base_url"));

    actionBar = container.findViewById(R.id.playerActionBar);
    closeButton = container.findViewById(R.id.closeBtn);
    expandButton = container.findViewById(R.id.plusBtn);
    shrinkButton = container.findViewById(R.id.minusBtn);

    setIcon(closeButton, GoogleMaterial.Icon.gmd_close);
    setIcon(expandButton, Ionicons.Icon.ion_arrow_expand);
    setIcon(shrinkButton, Ionicons.Icon.ion_arrow_shrink);

    overlay = container.findViewById(R.id.playerOverlay);
    overlayPlayButton = container.findViewById(R.id.playerOverlayPlayBtn);
    progressBar = container.findViewById(R.id.progressBar);

    overlayPlayButton.setImageDrawable(new IconicsDrawable(this)
        .icon(GoogleMaterial.Icon.gmd_play_circle_outline).color(Color.WHITE));

    controllerView = container.findViewById(R.id.controllerView);
    // The controller reports taps into the same holder that observePlayer listens to.
    controllerView.setCallback(playbackController);
    recyclerView = container.findViewById(R.id.recyclerViewWrapper);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // With no item animator, notifyDataSetChanged in showPlaylist redraws the list without
    // animation.
    recyclerView.setItemAnimator(null);

    notifier = new PlayerNotifier(this);
  }

  private void registerScreenReceiver() {
    IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);

    // Registered on the application context, so unregisterScreenReceiver must use that same
    // context.
    getApplicationContext().registerReceiver(screenReceiver, filter);
  }

  private void unregisterScreenReceiver() {
    // Any exception is ignored, for example when the receiver was never registered.
    try {
      getApplicationContext().unregisterReceiver(screenReceiver);
    } catch (Exception ignored) {
    }
  }

  /**
   * Each handled broadcast first shrinks an expanded player. Screen off also pauses and switches
   * to the notification without controls; unlock restores the one with controls.
   */
  private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }
      if (playbackController.isExpanded()) {
        playbackController.shrink();
      }
      if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
        playbackController.pause();
        notifier.showSongNotification(currentVideoId);
      } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
        notifier.showSongNotificationWithControls(currentVideoId, false);
      } else {
        String reason = intent.getStringExtra("reason");
        // Only the "dream" reason pauses. Other dialog-close reasons just shrink the player.
        if ("dream".equalsIgnoreCase(reason)) {
          playbackController.pause();
        }
      }
    }
  };

  /**
   * Compact mode: a fixed small width, a primary-colour bar, only close and expand buttons,
   * controller and list hidden, and a window that wraps its height. setSquareSize runs before each
   * setPadding so repeated switches do not grow the buttons.
   */
  private void showSmallLayout() {
    playerView.setAutoSize(getResources().getDimensionPixelSize(R.dimen.playerSmallWidth));
    actionBar.getLayoutParams().height =
        getResources().getDimensionPixelSize(R.dimen.playerSmallActionBarHeight);
    actionBar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
    setSquareSize(closeButton, R.dimen.playerSmallActionBarBtnSize);
    setPadding(closeButton,
        getResources().getDimensionPixelSize(R.dimen.playerSmallActionBarPadding), 0,
        getResources().getDimensionPixelSize(R.dimen.playerSmallActionBarPadding), 0);
    expandButton.setVisibility(View.VISIBLE);
    setSquareSize(expandButton, R.dimen.playerSmallActionBarBtnSize);
    setPadding(expandButton, getResources().getDimensionPixelSize(R.dimen.playerSmallActionBarPadding),
        0, getResources().getDimensionPixelSize(R.dimen.playerSmallActionBarPadding), 0);
    shrinkButton.setVisibility(View.GONE);

    setSquareSize(overlayPlayButton, R.dimen.playerSmallOverlayBtnSize);
    setSquareSize(progressBar, R.dimen.playerSmallOverlayBtnSize);

    controllerView.setVisibility(View.GONE);

    floatingWindow.updateSize(getResources().getDimensionPixelSize(R.dimen.playerSmallWidth),
        ViewGroup.LayoutParams.WRAP_CONTENT);

    recyclerView.setVisibility(View.GONE);
  }

  /**
   * Full mode: player and window fill the parent, close and shrink buttons show, and the
   * controller and list become visible. The same setSquareSize-then-setPadding order applies.
   */
  private void showLargeLayout() {
    playerView.setAutoSize(ViewGroup.LayoutParams.MATCH_PARENT);
    actionBar.getLayoutParams().height =
        getResources().getDimensionPixelSize(R.dimen.playerBigActionBarHeight);
    actionBar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.playerBackground, null));
    setSquareSize(closeButton, R.dimen.playerBigActionBarBtnSize);
    setPadding(closeButton,
        getResources().getDimensionPixelSize(R.dimen.playerBigActionBarPadding), 0,
        getResources().getDimensionPixelSize(R.dimen.playerBigActionBarPadding), 0);
    expandButton.setVisibility(View.GONE);
    shrinkButton.setVisibility(View.VISIBLE);
    setSquareSize(shrinkButton, R.dimen.playerBigActionBarBtnSize);
    setPadding(shrinkButton, getResources().getDimensionPixelSize(R.dimen.playerBigActionBarPadding),
        0, getResources().getDimensionPixelSize(R.dimen.playerBigActionBarPadding), 0);

    setSquareSize(overlayPlayButton, R.dimen.playerBigOverlayBtnSize);
    setSquareSize(progressBar, R.dimen.playerBigOverlayBtnSize);

    controllerView.setVisibility(View.VISIBLE);

    floatingWindow.updateSize(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    recyclerView.setVisibility(View.VISIBLE);
  }

  /**
   * Exposes the destroy signal so other code in this package can bind its own streams to the
   * service's lifetime.
   */
  Observable<Boolean> lifecycle() {
    return lifecycleSubject;
  }

  /**
   * Each intent carries only a command and no ids, so onStartCommand forwards it to the holder
   * without touching the queue or history.
   */
  static Intent createPlayIntent(Context activity) {
    Intent intent = new Intent(activity, PlayerService.class);
    intent.putExtra(EXTRA_COMMAND, PlayerCommand.PLAY);
    return intent;
  }

  static Intent createNextIntent(Context activity) {
    Intent intent = new Intent(activity, PlayerService.class);
    intent.putExtra(EXTRA_COMMAND, PlayerCommand.NEXT);
    return intent;
  }

  static Intent createPrevIntent(Context activity) {
    Intent intent = new Intent(activity, PlayerService.class);
    intent.putExtra(EXTRA_COMMAND, PlayerCommand.PREV);
    return intent;
  }

  static Intent createPauseIntent(Context activity) {
    Intent intent = new Intent(activity, PlayerService.class);
    intent.putExtra(EXTRA_COMMAND, PlayerCommand.PAUSE);
    return intent;
  }
}
