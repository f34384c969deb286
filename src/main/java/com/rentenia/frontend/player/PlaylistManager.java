/*
 * Keeps one process-wide video queue in insertion order, plus a shuffled copy rebuilt after every
 * change. It answers next, previous, first and last lookups against whichever order the caller's
 * shuffle flag picks. Changes go out on three subjects: playlistChanges after adds and
 * replacements, trackChanges after a removal with the (removed, replacement) pair, and selections,
 * which replays the latest selected id to each new subscriber.
 */
package com.rentenia.frontend.player;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistManager {

  private static PlaylistManager instance;

  private List<String> playlist = new ArrayList<>();
  /**
   * Same ids as playlist in random order; because it is reshuffled on each change, next and
   * previous under shuffle follow a new order after any edit.
   */
  private List<String> shuffledPlaylist = new ArrayList<>();

  private PublishSubject<Boolean> playlistChangedSubject = PublishSubject.create();
  private PublishSubject<Pair<String, String>> trackChangedSubject = PublishSubject.create();

  private BehaviorSubject<String> selectionSubject = BehaviorSubject.create();

  private PlaylistManager() {
  }

  public static PlaylistManager getInstance() {
    if (instance == null) {
      synchronized (PlaylistManager.class) {
        if (instance == null) {
          instance = new PlaylistManager();
        }
      }
    }
    return instance;
  }

  void selectVideo(String videoId) {
    selectionSubject.onNext(videoId);
  }

  void setPlaylist(List<String> playlist) {
    this.playlist.clear();
    this.playlist.addAll(playlist);
    reshuffle();
  }

  /**
   * Works out the replacement before removing. A current id at the end of the active order is
   * replaced by its predecessor, otherwise by its successor; a non-current or unknown id is paired
   * with itself. For example, removing the only, current id: isLast is true, previousVideo finds
   * nothing, so the pair is (id, null) and PlayerService stops.
   */
  void removeVideo(String videoId, boolean shuffleON) {
    String replacement = videoId;
    boolean contains = playlist.contains(videoId);
    if (contains) {
      boolean isDeletingCurrent = videoId.equals(selectionSubject.getValue());
      if (isDeletingCurrent) {
        String nextVideo;
        if (isLast(videoId, shuffleON)) {
          nextVideo = previousVideo(videoId, shuffleON);
        } else {
          nextVideo = nextVideo(videoId, shuffleON);
        }
        replacement = nextVideo;
      } else {
        replacement = videoId;
      }
      playlist.remove(videoId);
    }
    emitTrack(videoId, replacement);
  }

  /**
   * Rebuilds the shuffled copy like reshuffle, but emits on trackChanges instead of
   * playlistChanges.
   */
  private void emitTrack(String old, String newTrack) {
    shuffledPlaylist.clear();
    shuffledPlaylist.addAll(playlist);
    Collections.shuffle(shuffledPlaylist);
    trackChangedSubject.onNext(new Pair<>(old, newTrack));
  }

  /**
   * Ids already queued are skipped and keep their first position; the whole batch causes one
   * reshuffle and one change event.
   */
  public void addAll(List<String> newVideos) {
    for (String videoId : newVideos) {
      if (!playlist.contains(videoId)) {
        playlist.add(videoId);
      }
    }
    reshuffle();
  }

  public void add(String videoId) {
    if (!playlist.contains(videoId)) {
      playlist.add(videoId);
    }
    reshuffle();
  }

  private void reshuffle() {
    shuffledPlaylist.clear();
    shuffledPlaylist.addAll(playlist);
    Collections.shuffle(shuffledPlaylist);
    playlistChangedSubject.onNext(true);
  }

  public List<String> getPlaylist() {
    // Returns a copy, so callers cannot change the queue through it.
    return new ArrayList<String>(playlist);
  }

  String nextVideo(String videoId, boolean shuffleON) {
    List<String> list = shuffleON ? shuffledPlaylist : playlist;
    return nextInList(list, videoId);
  }

  String previousVideo(String videoId, boolean shuffleON) {
    List<String> list = shuffleON ? shuffledPlaylist : playlist;
    return previousInList(list, videoId);
  }

  /**
   * Returns the element after the first match. A match at the end, or no match, where the index
   * runs to size + 1, gives null. For [a, b, c], next of b is c and next of c is null.
   */
  private static String nextInList(List<String> list, String songId) {
    int i = 0;
    for (; i < list.size(); i++) {
      if (songId.equals(list.get(i))) {
        break;
      }
    }
    i++;
    return i < list.size() ? list.get(i) : null;
  }

  private String previousInList(List<String> list, String songId) {
    int i = 0;
    for (; i < list.size(); i++) {
      if (songId.equals(list.get(i))) {
        break;
      }
    }
    i--;
    return i >= 0 ? list.get(i) : null;
  }

  Observable<String> selections() {
    return selectionSubject;
  }

  Observable<Boolean> playlistChanges() {
    return playlistChangedSubject;
  }

  Observable<Pair<String, String>> trackChanges() {
    return trackChangedSubject;
  }

  /**
   * A missing id gives -1, which equals size - 1 only for an empty list, so isLast is true there
   * while isFirst is false.
   */
  boolean isLast(String videoId, boolean shuffle) {
    List<String> list = shuffle ? shuffledPlaylist : playlist;
    return list.indexOf(videoId) == list.size() - 1;
  }

  boolean isFirst(String videoId, boolean shuffle) {
    List<String> list = shuffle ? shuffledPlaylist : playlist;
    return list.indexOf(videoId) == 0;
  }

  /**
   * The chosen list must not be empty, or get(0) throws IndexOutOfBoundsException.
   */
  String getFirst(boolean shuffle) {
    List<String> list = shuffle ? shuffledPlaylist : playlist;
    return list.get(0);
  }
}
