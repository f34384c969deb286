package com.rentenia.frontend.player;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Holds player UI state as subjects. The ones built with createDefault replay their current value
 * to each new subscriber.
 */
class PlayerStateHolder {
    private BehaviorSubject<Boolean> playing = BehaviorSubject.createDefault(false);
    private PublishSubject<Boolean> controlsVisible = PublishSubject.create();
    private PublishSubject<Integer> progress = PublishSubject.create();
    private PublishSubject<Boolean> shuffle = PublishSubject.create();
    private BehaviorSubject<RepeatMode> repeatMode = BehaviorSubject.createDefault(RepeatMode.OFF);
    private BehaviorSubject<Boolean> muted = BehaviorSubject.createDefault(false);
    private BehaviorSubject<Boolean> fullscreen = BehaviorSubject.createDefault(false);

    Observable<Boolean> observePlaying() {
        return playing;
    }

    void setProgress(int progress) {
        this.progress.onNext(progress);
    }

    Boolean isPlaying() {
        return playing.getValue();
    }

    void play() {
        playing.onNext(true);
    }

    void pause() {
        playing.onNext(false);
    }

    Observable<Boolean> observeControlsVisible() {
        return controlsVisible;
    }

    void showControls() {
        controlsVisible.onNext(true);
    }

    void hideControls() {
        controlsVisible.onNext(false);
    }

    Observable<Integer> observeProgress() {
        return progress;
    }

    Observable<Boolean> observeShuffle() {
        return shuffle;
    }

    void enableShuffle() {
        shuffle.onNext(true);
    }

    void disableShuffle() {
        shuffle.onNext(false);
    }

    Observable<RepeatMode> observeRepeatMode() {
        return repeatMode;
    }

    /**
     * Advances through RepeatMode in declaration order and wraps: OFF, ON, JUST_ONE, then back to
     * OFF (ordinal 2 + 1 = 3, 3 % 3 = 0).
     */
    void cycleRepeatMode() {
        repeatMode.onNext(RepeatMode.values()[(repeatMode.getValue().ordinal() + 1) % RepeatMode.values().length]);
    }

    Observable<Boolean> observeMuted() {
        return muted;
    }

    /**
     * Depends on the createDefault value, so getValue() is not null here.
     */
    void toggleMuted() {
        muted.onNext(!muted.getValue());
    }

    Observable<Boolean> observeFullscreen() {
        return fullscreen;
    }

    void toggleFullscreen() {
        fullscreen.onNext(!fullscreen.getValue());
    }
}
