/*
 * Maps the mini player layout's ConstraintLayout root and six id'd children into
 * MiniPlayerBinding, keeping the root privately. Construction clears the root's tag, registers the
 * binding and requests a rebind. executeBindings only resets dirtyFlags, and the audio player
 * setter just stores the view model without touching the flags.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel;

public class MiniPlayerBindingImpl extends MiniPlayerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.greenBackground, 1);
    sViewsWithIds.put(R.id.ibAudioTimer, 2);
    sViewsWithIds.put(R.id.llPlayPause, 3);
    sViewsWithIds.put(R.id.ibPlayPause, 4);
    sViewsWithIds.put(R.id.pbLoading, 5);
    sViewsWithIds.put(R.id.ivDetails, 6);
  }

  @NonNull
  private final ConstraintLayout miniPlayerRoot;

  private long dirtyFlags = -1L;

  public MiniPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the root at 0 plus ids 1 to 6. For example, ibPlayPause is at 4 and pbLoading
    // at 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private MiniPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // greenBackground (slot 1) becomes the base class's viewRoot. ivDetails (slot 6) is cast to
    // ImageButton, so that view must be one.
    super(bindingComponent, root, 0, (View) bindings[1], (ImageButton) bindings[2], (ImageButton) bindings[4], (ImageButton) bindings[6], (LinearLayout) bindings[3], (ProgressBar) bindings[5]);
    this.miniPlayerRoot = (ConstraintLayout) bindings[0];
    this.miniPlayerRoot.setTag(null);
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
    // Stores the reference only. No rebind is requested, so hasPendingBindings is unchanged.
    this.mAudioPlayer = AudioPlayer;
  }

  public void markDirty() {
    synchronized(this) {
        // Any nonzero value counts as pending in hasPendingBindings.
        dirtyFlags = 2;
    }
    requestRebind();
  }
}
