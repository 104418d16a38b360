/*
 * Binds a LinearLayout-rooted view tree holding an image and three text views, mapping them by id
 * into a five-slot array. Slots 1 to 4 go to the SplashFragmentBinding constructor. The root is
 * kept privately, its tag is cleared and it is linked to this binding, after which a rebind is
 * requested. No values are bound, so executing the bindings only resets the dirty flag.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public class AppInfoBinding extends SplashFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivAppIcon, 1);
    sViewsWithIds.put(R.id.tvAppName, 2);
    sViewsWithIds.put(R.id.tvBy, 3);
    sViewsWithIds.put(R.id.tvCompanyName, 4);
  }

  @NonNull
  private final LinearLayout appInfoRoot;

  private long dirtyFlags = -1L;

  public AppInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root at 0, plus the four ids at 1 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private AppInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in id-table order: ivAppIcon 1, tvAppName 2, tvBy 3, tvCompanyName 4.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4]);
    // Slot 0 is the root, which has no entry in sViewsWithIds.
    this.appInfoRoot = (LinearLayout) bindings[0];
    this.appInfoRoot.setTag(null);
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

  public void markDirty() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }
}
