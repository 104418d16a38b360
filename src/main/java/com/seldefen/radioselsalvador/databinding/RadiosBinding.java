/*
 * Abstract binding for the radios screen that exposes favorite and settings buttons, radio and
 * track images, llTop and the radio and track text views, plus the RadiosViewModel variable. The
 * subclass supplies every mapped view in constructor order and implements setRadio. getRadio
 * returns whatever was last stored.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldefen.radioselsalvador.radios.RadiosViewModel;

public abstract class RadiosBinding extends ViewDataBinding {
  /**
   * Null until setRadio runs; it is read through getRadio.
   */
  protected RadiosViewModel mRadio;

  @NonNull
  public final ImageButton ibFavoriteRadio;

  @NonNull
  public final ImageButton ibFavoriteTrack;

  @NonNull
  public final ImageButton ibSettings;

  @NonNull
  public final ImageView ivRadioImage;

  @NonNull
  public final ImageView ivTrackImage;

  @NonNull
  public final ConstraintLayout llTop;

  @NonNull
  public final TextView tvRadioName;

  @NonNull
  public final TextView tvRadioSlogan;

  @NonNull
  public final TextView tvRadioTags;

  @NonNull
  public final TextView tvRadioExtraInfo;

  @NonNull
  public final TextView tvTrackTitle;

  @NonNull
  public final TextView tvTrackArtist;

  @NonNull
  public final TextView tvTrackAlbum;

  @NonNull
  public final TextView tvTrackYear;

  /**
   * No root parameter is taken. The view parameters are in alphabetical order of name. Fourteen
   * are kept as fields. Ten are not: clRadioDetails, clTrackDetails, hsvRadio, hsvTrack, ivLess,
   * lAudioPlayer, llContent, llSettings, tvRadioInfo and tvTrackInfo.
   */
  protected RadiosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRadioDetails, ConstraintLayout clTrackDetails,
      HorizontalScrollView hsvRadio, HorizontalScrollView hsvTrack, ImageButton ibFavoriteRadio,
      ImageButton ibFavoriteTrack, ImageButton ibSettings, ImageView ivLess, ImageView ivRadioImage,
      ImageView ivTrackImage, FragmentContainerView lAudioPlayer, LinearLayout llContent,
      LinearLayout llSettings, ConstraintLayout llTop, TextView tvRadioExtraInfo,
      TextView tvRadioInfo, TextView tvRadioName, TextView tvRadioSlogan,
      TextView tvRadioTags, TextView tvTrackAlbum, TextView tvTrackArtist,
      TextView tvTrackInfo, TextView tvTrackTitle, TextView tvTrackYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibFavoriteRadio = ibFavoriteRadio;
    this.ibFavoriteTrack = ibFavoriteTrack;
    this.ibSettings = ibSettings;
    this.ivRadioImage = ivRadioImage;
    this.ivTrackImage = ivTrackImage;
    this.llTop = llTop;
    this.tvRadioName = tvRadioName;
    this.tvRadioSlogan = tvRadioSlogan;
    this.tvRadioTags = tvRadioTags;
    this.tvRadioExtraInfo = tvRadioExtraInfo;
    this.tvTrackTitle = tvTrackTitle;
    this.tvTrackArtist = tvTrackArtist;
    this.tvTrackAlbum = tvTrackAlbum;
    this.tvTrackYear = tvTrackYear;
  }

  /**
   * The implementation stores the argument in mRadio.
   */
  public abstract void setRadio(@Nullable RadiosViewModel radio);

  @Nullable
  public RadiosViewModel getRadio() {
    return mRadio;
  }
}
