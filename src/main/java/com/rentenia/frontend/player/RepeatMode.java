/*
 * Repeat modes for the player, cycled in declaration order.
 */
package com.rentenia.frontend.player;

public enum RepeatMode {
    OFF, ON, JUST_ONE
}
