/*
 * Fills BannerPlaceholderBinding from an inflated placeholder layout. The root goes to slot 0, and
 * iv1, tv1 and tv2 go to slots 1 to 3. The binding marks itself dirty on construction so a first
 * rebind is scheduled, and clears the flag when bindings execute, since no data is applied.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public class BannerPlaceholderBindingImpl extends BannerPlaceholderBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv1, 1);
    sViewsWithIds.put(R.id.tv1, 2);
    sViewsWithIds.put(R.id.tv2, 3);
  }

  private long dirtyFlags = -1L;

  public BannerPlaceholderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root plus the three mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BannerPlaceholderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 (iv1) is passed as the divider view, typed only as View.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (View) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
    this.container.setTag(null);
    setRootTag(root);
    // Sets dirtyFlags to 1, so hasPendingBindings returns true until executeBindings runs.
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

  public void markDirty() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }
}
