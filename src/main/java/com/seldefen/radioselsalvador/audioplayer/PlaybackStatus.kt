/*
 * Playback states emitted by the view model and drawn by PlayPauseAnimator.
 */
package com.seldefen.radioselsalvador.audioplayer

enum class PlaybackStatus {
    STOPPED,
    BUFFERING,
    PLAYING,
    MUTED
}
