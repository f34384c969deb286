/*
 * Adapts playerView.seekTo to an RxJava Consumer, so PlayerService can subscribe the holder's
 * integer seek positions directly to the player.
 */
package com.rentenia.frontend.player;

import io.reactivex.functions.Consumer;

import com.lanlevex.ytplayer.YoutubePlayerView;

/** Seeks the player to each emitted position. */
final class SeekConsumer implements Consumer<Integer> {
  private final YoutubePlayerView playerView;

  private SeekConsumer(YoutubePlayerView playerView) {
    this.playerView = playerView;
  }

  static Consumer<Integer> createFor(YoutubePlayerView playerView) {
    return new SeekConsumer(playerView);
  }

  @Override
  public void accept(Integer position) {
    playerView.seekTo(position);
  }
}
