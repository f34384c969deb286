/*
 * Holds the player's UI and playback state as Rx subjects that other code changes through simple
 * commands and watches as streams. The behavior subjects (expanded, repeat mode, shuffle, muted)
 * start with a default and replay their latest value to new subscribers. Playing, progress and
 * skips are publish subjects that deliver only events sent after subscribing.
 */
package com.rentenia.frontend.player;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

class PlayerStateHolder {
    private BehaviorSubject<Boolean> expanded = BehaviorSubject.createDefault(false);
    private PublishSubject<Boolean> playing = PublishSubject.create();
    private PublishSubject<Integer> progress = PublishSubject.create();
    private PublishSubject<Boolean> skips = PublishSubject.create();
    private BehaviorSubject<RepeatMode> repeatMode = BehaviorSubject.createDefault(RepeatMode.OFF);
    private BehaviorSubject<Boolean> shuffle = BehaviorSubject.createDefault(false);
    private BehaviorSubject<Boolean> muted = BehaviorSubject.createDefault(false);

    Observable<Boolean> observeExpanded() {
        return expanded;
    }

    void setProgress(int progress) {
        this.progress.onNext(progress);
    }

    /**
     * Never null, since expanded starts as false.
     */
    Boolean isExpanded() {
        return expanded.getValue();
    }

    void expand() {
        expanded.onNext(true);
    }

    void shrink() {
        expanded.onNext(false);
    }

    Observable<Boolean> observePlaying() {
        return playing;
    }

    void play() {
        playing.onNext(true);
    }

    void pause() {
        playing.onNext(false);
    }

    Observable<Integer> observeProgress() {
        return progress;
    }

    Observable<Boolean> observeSkips() {
        return skips;
    }

    /**
     * skips carries true for next and false for previous.
     */
    void skipNext() {
        skips.onNext(true);
    }

    void skipPrevious() {
        skips.onNext(false);
    }

    Observable<RepeatMode> observeRepeatMode() {
        return repeatMode;
    }

    /**
     * Advances to the next enum constant and wraps: OFF, ON, JUST_ONE, then back to OFF, since (2
     * + 1) % 3 is 0.
     */
    void cycleRepeatMode() {
        repeatMode.onNext(RepeatMode.values()[(repeatMode.getValue().ordinal() + 1) % RepeatMode.values().length]);
    }

    Observable<Boolean> observeShuffle() {
        return shuffle;
    }

    /**
     * getValue is non-null here because the subject was created with a default.
     */
    void toggleShuffle() {
        shuffle.onNext(!shuffle.getValue());
    }

    Observable<Boolean> observeMuted() {
        return muted;
    }

    void toggleMuted() {
        muted.onNext(!muted.getValue());
    }
}
