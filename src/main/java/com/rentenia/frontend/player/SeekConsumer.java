package com.rentenia.frontend.player;

import io.reactivex.functions.Consumer;

import com.lanlevex.ytplayer.YoutubePlayerView;

/** Seeks the player to each emitted position. */
final class SeekConsumer implements Consumer {
  private final YoutubePlayerView playerView;

  private SeekConsumer(YoutubePlayerView playerView) {
    this.playerView = playerView;
  }

  static Consumer createFor(YoutubePlayerView playerView) {
    return new SeekConsumer(playerView);
  }

  /**
   * Emissions must be Integer positions. Any other type fails the cast.
   */
  @Override
  public void accept(Object o) {
    playerView.seekTo((int) o);
  }
}
