/*
 * Maps the player layout's ConstraintLayout root and eighteen id'd descendants into PlayerBinding.
 * The static table gives each id a slot, and mapBindings fills a nineteen-slot array from the
 * inflated tree. The private constructor casts the slots into the base class's argument order. The
 * binding starts dirty; executeBindings clears it without applying values, and setAudioPlayer only
 * stores the view model.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel;

public class PlayerBindingImpl extends PlayerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fader, 1);
    sViewsWithIds.put(R.id.clLayoutContainer, 2);
    sViewsWithIds.put(R.id.clAvailable, 3);
    sViewsWithIds.put(R.id.greenBackground, 4);
    sViewsWithIds.put(R.id.ivNowPlayingImage, 5);
    sViewsWithIds.put(R.id.tvRadioItemName, 6);
    sViewsWithIds.put(R.id.tvRadioItemSlogan, 7);
    sViewsWithIds.put(R.id.llPlayPause, 8);
    sViewsWithIds.put(R.id.ibPlayPause, 9);
    sViewsWithIds.put(R.id.pbLoading, 10);
    sViewsWithIds.put(R.id.tv_now_playing_track_title, 11);
    sViewsWithIds.put(R.id.tv_now_playing_track_artist, 12);
    sViewsWithIds.put(R.id.ivDetails, 13);
    // The id spelled clUnvailable feeds the base field clUnavailable through slot 14.
    sViewsWithIds.put(R.id.clUnvailable, 14);
    sViewsWithIds.put(R.id.gB, 15);
    sViewsWithIds.put(R.id.ivRadioUnavailable, 16);
    sViewsWithIds.put(R.id.tvUnavailable, 17);
    sViewsWithIds.put(R.id.ivUnavailable, 18);
  }

  private long dirtyFlags = -1L;

  public PlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 equals root slot 0 plus ids 1 to 18.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private PlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to match the base constructor. For example, clAvailable is slot 3 but
    // the second view argument. The artist text, slot 12, is passed before the title text, slot
    // 11.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[14], (View) bindings[1], (View) bindings[15], (View) bindings[4], (ImageButton) bindings[9], (ImageView) bindings[13], (ImageView) bindings[5], (ImageView) bindings[16], (ImageView) bindings[18], (LinearLayout) bindings[8], (ProgressBar) bindings[10], (TextView) bindings[12], (TextView) bindings[11], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[17]);
    // The root is slot 0 and has no entry in sViewsWithIds.
    this.clPlayerRoot.setTag(null);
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
  public void setAudioPlayer(@Nullable AudioPlayerViewModel AudioPlayer) {
    // Stores only; dirtyFlags and rebind scheduling are not touched.
    this.mAudioPlayer = AudioPlayer;
  }

  public void markDirty() {
    synchronized(this) {
        // Either 2 or the initial -1 is nonzero, so hasPendingBindings reports true until
        // executeBindings sets it to 0.
        dirtyFlags = 2;
    }
    requestRebind();
  }
}
