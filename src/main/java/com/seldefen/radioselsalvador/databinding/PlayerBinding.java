/*
 * Abstract binding for the full player layout that exposes its ConstraintLayout containers,
 * several plain views, the play/pause and loading controls, image views and text views, plus the
 * AudioPlayerViewModel variable. A subclass passes every mapped view in constructor order and
 * implements setAudioPlayer, and getAudioPlayer returns whatever was stored.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel;

public abstract class PlayerBinding extends ViewDataBinding {
  /**
   * Holds whatever setAudioPlayer stored; it is null until then.
   */
  protected AudioPlayerViewModel mAudioPlayer;

  @NonNull
  public final ConstraintLayout clAvailable;

  @NonNull
  public final ConstraintLayout clLayoutContainer;

  @NonNull
  public final ConstraintLayout clPlayerRoot;

  @NonNull
  public final ConstraintLayout clUnavailable;

  @NonNull
  public final View fader;

  /**
   * PlayerBindingImpl fills this from the view with id gB.
   */
  @NonNull
  public final View gbGuide;

  @NonNull
  public final View greenBackground;

  @NonNull
  public final ImageButton ibPlayPause;

  @NonNull
  public final ImageView ivDetails;

  @NonNull
  public final ImageView ivNowPlayingImage;

  @NonNull
  public final ImageView ivRadioUnavailable;

  @NonNull
  public final LinearLayout llPlayPause;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * PlayerBindingImpl fills this from the view with id tv_now_playing_track_artist.
   */
  @NonNull
  public final TextView tvNowPlayingArtist;

  /**
   * PlayerBindingImpl fills this from the view with id tv_now_playing_track_title.
   */
  @NonNull
  public final TextView tvNowPlayingTitle;

  @NonNull
  public final TextView tvRadioItemName;

  @NonNull
  public final TextView tvRadioItemSlogan;

  @NonNull
  public final TextView tvUnavailable;

  /**
   * After clPlayerRoot, the parameters are in alphabetical order of name, so a subclass must cast
   * each slot into the matching position. ivUnavailable is accepted but not kept in a field,
   * unlike every other view argument.
   */
  protected PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clPlayerRoot, ConstraintLayout clAvailable,
      ConstraintLayout clLayoutContainer, ConstraintLayout clUnavailable, View fader, View gbGuide,
      View greenBackground, ImageButton ibPlayPause, ImageView ivDetails, ImageView ivNowPlayingImage,
      ImageView ivRadioUnavailable, ImageView ivUnavailable, LinearLayout llPlayPause,
      ProgressBar pbLoading, TextView tvNowPlayingArtist, TextView tvNowPlayingTitle,
      TextView tvRadioItemName, TextView tvRadioItemSlogan, TextView tvUnavailable) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAvailable = clAvailable;
    this.clLayoutContainer = clLayoutContainer;
    this.clPlayerRoot = clPlayerRoot;
    this.clUnavailable = clUnavailable;
    this.fader = fader;
    this.gbGuide = gbGuide;
    this.greenBackground = greenBackground;
    this.ibPlayPause = ibPlayPause;
    this.ivDetails = ivDetails;
    this.ivNowPlayingImage = ivNowPlayingImage;
    this.ivRadioUnavailable = ivRadioUnavailable;
    this.llPlayPause = llPlayPause;
    this.pbLoading = pbLoading;
    this.tvNowPlayingArtist = tvNowPlayingArtist;
    this.tvNowPlayingTitle = tvNowPlayingTitle;
    this.tvRadioItemName = tvRadioItemName;
    this.tvRadioItemSlogan = tvRadioItemSlogan;
    this.tvUnavailable = tvUnavailable;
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
