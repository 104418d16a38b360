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
  protected RadiosViewModel mRadio;

  @NonNull
  public final ImageButton ibFirst;

  @NonNull
  public final ImageButton ibSecond;

  @NonNull
  public final ImageButton ibThird;

  @NonNull
  public final ImageView ivFirst;

  @NonNull
  public final ImageView ivSecond;

  @NonNull
  public final ConstraintLayout clRadioDetails;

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

  protected RadiosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRadioDetailsRoot, ConstraintLayout clTrackDetails,
      HorizontalScrollView hsvRadio, HorizontalScrollView hsvTrack, ImageButton ibFirst,
      ImageButton ibSecond, ImageButton ibThird, ImageView ivLess, ImageView ivFirst,
      ImageView ivSecond, FragmentContainerView lAudioPlayer, LinearLayout llContent,
      LinearLayout llSettings, ConstraintLayout clRadioDetails, TextView tvRadioExtraInfo,
      TextView tvRadioInfo, TextView tvRadioName, TextView tvRadioSlogan,
      TextView tvRadioTags, TextView tvTrackAlbum, TextView tvTrackArtist,
      TextView tvTrackInfo, TextView tvTrackTitle, TextView tvTrackYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibFirst = ibFirst;
    this.ibSecond = ibSecond;
    this.ibThird = ibThird;
    this.ivFirst = ivFirst;
    this.ivSecond = ivSecond;
    this.clRadioDetails = clRadioDetails;
    this.tvRadioName = tvRadioName;
    this.tvRadioSlogan = tvRadioSlogan;
    this.tvRadioTags = tvRadioTags;
    this.tvRadioExtraInfo = tvRadioExtraInfo;
    this.tvTrackTitle = tvTrackTitle;
    this.tvTrackArtist = tvTrackArtist;
    this.tvTrackAlbum = tvTrackAlbum;
    this.tvTrackYear = tvTrackYear;
  }

  public abstract void setRadio(@Nullable RadiosViewModel radio);

  @Nullable
  public RadiosViewModel getRadio() {
    return mRadio;
  }
}
