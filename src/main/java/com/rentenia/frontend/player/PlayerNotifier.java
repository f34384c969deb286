/*
 * Builds the foreground notification for the player service from a video id. Both public methods
 * look the video up through VideoRepository on an io thread, then on the main thread load its
 * thumbnail with Glide and post a notification. If the image fails to load, they post it without a
 * large icon. The plain variant shows only the title and a text message; the other adds previous,
 * play or pause, and next actions that send intents back to PlayerService. Both post under the
 * same notification id and pass it to startForeground, so each call replaces the previous
 * notification.
 */
package com.rentenia.frontend.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.trello.rxlifecycle2.RxLifecycle;
import com.rentenia.backend.repository.VideoRepository;
import com.rentenia.backend.repository.model.VideoItem;
import com.rentenia.in.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class PlayerNotifier {

    private PlayerService service;

    PlayerNotifier(PlayerService service) {
        this.service = service;
    }

    private void showSimpleNotification(VideoItem videoItem, Bitmap bitmap) {
        Notification notification = new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.noti)
                .setContentTitle(videoItem.getTitle())
                .setContentText(service.getString(R.string.msg_cant_play_background))
                .setLargeIcon(bitmap)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();
        NotificationManagerCompat.from(service)
                .notify(834, notification);
        // startForeground keeps the service in the foreground with this notification attached.
        service.startForeground(834, notification);
    }

    private void showMediaNotification(VideoItem videoItem, boolean isPlaying, Bitmap bitmap) {
        Intent prev = PlayerService.createPrevIntent(service);
        Intent next = PlayerService.createNextIntent(service);
        Intent play = PlayerService.createPlayIntent(service);
        Intent pause = PlayerService.createPauseIntent(service);

        // Distinct request codes 0 to 3 keep the four PendingIntents separate, since the system
        // would otherwise hand back one existing PendingIntent for intents that compare equal.
        PendingIntent prevPendingIntent = PendingIntent.getService(service, 0, prev, 0);
        PendingIntent nextPendingIntent = PendingIntent.getService(service, 1, next, 0);
        PendingIntent playPendingIntent = PendingIntent.getService(service, 2, play, 0);
        PendingIntent pausePendingIntent = PendingIntent.getService(service, 3, pause, 0);

        // The middle action switches on isPlaying: while playing it shows pause and sends the
        // pause intent, otherwise it shows play. The compact view indices 0, 1, 2 refer to the
        // three actions in the order they are added.
        Notification notification = new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.noti)
                .setContentTitle(videoItem.getTitle())
                .setLargeIcon(bitmap)
                .addAction(new NotificationCompat.Action(R.drawable.previous, "pervious", prevPendingIntent))
                .addAction(new NotificationCompat.Action(isPlaying ? R.drawable.pause : R.drawable.play, isPlaying ? "pause" : "play", isPlaying ? pausePendingIntent : playPendingIntent))
                .addAction(new NotificationCompat.Action(R.drawable.next, "next", nextPendingIntent))
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();
        NotificationManagerCompat.from(service)
                .notify(834, notification);
        service.startForeground(834, notification);
    }

    void showSongNotification(String videoId) {
        List<String> videoIds = new ArrayList<>();
        videoIds.add(videoId);
        // The filter drops an empty result, so get(0) below always has an item; an empty lookup
        // posts nothing.
        VideoRepository.getInstance()
                .loadVideos(videoIds)
                .filter(list -> !list.isEmpty())
                .compose(RxLifecycle.bind(service.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Runs on the main thread because of observeOn, after the lookup ran on an io
                    // thread via subscribeOn; the chain is bound to the service lifecycle through
                    // RxLifecycle.
                    VideoItem videoItem = list.get(0);
                    Glide.with(service)
                            .asBitmap()
                            .load(videoItem.getThumbnailUrl())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    showSimpleNotification(videoItem, resource);
                                }

                                @Override
                                public void onLoadFailed(Drawable placeholder) {
                                    super.onLoadFailed(placeholder);
                                    // A failed thumbnail still posts the notification, just with a
                                    // null large icon.
                                    showSimpleNotification(videoItem, null);
                                }
                            });
                });
    }

    /**
     * Same flow as showSongNotification but with playback controls; isPlaying picks which middle
     * action is shown.
     */
    void showSongNotificationWithControls(String videoId, boolean isPlaying) {
        List<String> list = new ArrayList<>();
        list.add(videoId);
        VideoRepository.getInstance()
                .loadVideos(list)
                .filter(list1 -> !list1.isEmpty())
                .compose(RxLifecycle.bind(service.lifecycle()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list1 -> {
                    VideoItem videoItem = list1.get(0);
                    Glide.with(service)
                            .asBitmap()
                            .load(videoItem.getThumbnailUrl())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    showMediaNotification(videoItem, isPlaying, resource);
                                }

                                @Override
                                public void onLoadFailed(Drawable placeholder) {
                                    super.onLoadFailed(placeholder);
                                    showMediaNotification(videoItem, isPlaying, null);
                                }
                            });
                });
    }
}
