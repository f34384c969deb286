package com.rentenia.frontend.player;

import a.a.d.e;

import com.lanlevex.ytplayer.YoutubePlayerView;

/** Seeks the player to each emitted position. */
final class SeekConsumer implements e {
  private final YoutubePlayerView playerView;

  private SeekConsumer(YoutubePlayerView playerView) {
    this.playerView = playerView;
  }

  static e createFor(YoutubePlayerView playerView) {
    return new SeekConsumer(playerView);
  }

  /**
   * Emissions must be Integer positions. Any other type fails the cast.
   */
  @Override
  public void a(Object o) {
    playerView.a((int) o);
  }
}
