/*
 * Abstract binding for the mini player layout that exposes a play/pause button, a loading
 * ProgressBar and a view field named viewRoot, and holds the AudioPlayerViewModel variable.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel;

public abstract class MiniPlayerBinding extends ViewDataBinding {
  /**
   * Set by setAudioPlayer in MiniPlayerBindingImpl and read back by getAudioPlayer; it is null
   * until set.
   */
  protected AudioPlayerViewModel mAudioPlayer;

  @NonNull
  public final ImageButton ibPlayPause;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final View viewRoot;

  protected MiniPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View viewRoot, ImageButton ibAudioTimer, ImageButton ibPlayPause, ImageButton ivDetails,
      LinearLayout llPlayPause, ProgressBar pbLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    // MiniPlayerBindingImpl fills viewRoot with the greenBackground view from slot 1, not with the
    // layout root.
    this.viewRoot = viewRoot;
    this.ibPlayPause = ibPlayPause;
    this.pbLoading = pbLoading;
  }

  /**
   * The implementation stores the argument in mAudioPlayer.
   */
  public abstract void setAudioPlayer(@Nullable AudioPlayerViewModel audioPlayer);

  @Nullable
  public AudioPlayerViewModel getAudioPlayer() {
    return mAudioPlayer;
  }
}
