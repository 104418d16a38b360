/*
 * Maps the radios screen's ConstraintLayout root and twenty-four id'd descendants into
 * RadiosBinding, keeping the root privately as radioRoot. mapBindings fills a twenty-five-slot
 * array using the static id table. The private constructor reorders those slots into
 * RadiosBinding's alphabetical argument list. Construction ends dirty so a first rebind is
 * scheduled. executeBindings just clears dirtyFlags, and setRadio stores the view model without
 * scheduling anything.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldefen.radioselsalvador.R;
import com.seldefen.radioselsalvador.radios.RadiosViewModel;

public class RadiosBindingImpl extends RadiosBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.llTop, 1);
    sViewsWithIds.put(R.id.ivLess, 2);
    sViewsWithIds.put(R.id.llSettings, 3);
    sViewsWithIds.put(R.id.ibSettings, 4);
    sViewsWithIds.put(R.id.llContent, 5);
    sViewsWithIds.put(R.id.tvRadioInfo, 6);
    sViewsWithIds.put(R.id.clRadioDetails, 7);
    sViewsWithIds.put(R.id.ivRadioImage, 8);
    sViewsWithIds.put(R.id.hsvRadio, 9);
    sViewsWithIds.put(R.id.tvRadioName, 10);
    sViewsWithIds.put(R.id.tvRadioSlogan, 11);
    sViewsWithIds.put(R.id.tvRadioTags, 12);
    sViewsWithIds.put(R.id.tvRadioExtraInfo, 13);
    sViewsWithIds.put(R.id.ibFavoriteRadio, 14);
    sViewsWithIds.put(R.id.tvTrackInfo, 15);
    sViewsWithIds.put(R.id.clTrackDetails, 16);
    // From here on the ids use underscore names while the matching base fields use camel case. For
    // example, iv_track_image in slot 17 feeds ivTrackImage.
    sViewsWithIds.put(R.id.iv_track_image, 17);
    sViewsWithIds.put(R.id.hsvTrack, 18);
    sViewsWithIds.put(R.id.tv_track_title, 19);
    sViewsWithIds.put(R.id.tv_track_artist, 20);
    sViewsWithIds.put(R.id.tv_track_album, 21);
    sViewsWithIds.put(R.id.tv_track_year, 22);
    sViewsWithIds.put(R.id.ib_favorite_track, 23);
    // The audio player fragment container takes the last slot, 24.
    sViewsWithIds.put(R.id.lAudioPlayer, 24);
  }

  @NonNull
  private final ConstraintLayout radioRoot;

  private long dirtyFlags = -1L;

  public RadiosBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 25 slots: 0 for the root and 1 to 24 from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }

  private RadiosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view type at that slot, or construction throws ClassCastException.
    // For example, slot 1 (llTop) is cast to ConstraintLayout and slot 24 to
    // FragmentContainerView.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[16], (HorizontalScrollView) bindings[9], (HorizontalScrollView) bindings[18], (ImageButton) bindings[14], (ImageButton) bindings[23], (ImageButton) bindings[4], (ImageView) bindings[2], (ImageView) bindings[8], (ImageView) bindings[17], (FragmentContainerView) bindings[24], (LinearLayout) bindings[5], (LinearLayout) bindings[3], (ConstraintLayout) bindings[1], (TextView) bindings[13], (TextView) bindings[6], (TextView) bindings[10], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[21], (TextView) bindings[20], (TextView) bindings[15], (TextView) bindings[19], (TextView) bindings[22]);
    // Slot 0 has no id entry; it holds the root view.
    this.radioRoot = (ConstraintLayout) bindings[0];
    this.radioRoot.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setRadio(@Nullable RadiosViewModel Radio) {
    // Only stores the reference; no flag change or rebind request follows.
    this.mRadio = Radio;
  }

  public void markDirty() {
    synchronized(this) {
        // Nonzero, so hasPendingBindings stays true until executeBindings resets it to 0.
        dirtyFlags = 2;
    }
    requestRebind();
  }
}
