/*
 * Binds a layout whose root ConstraintLayout holds a banner fragment container and a navigation
 * host container into the ActivityMainBinding fields; the layout has no divider. The public
 * constructor maps the inflated tree into a three-slot array. The private constructor casts those
 * slots into the base class, tags the root and marks the binding dirty. executeBindings only
 * clears the dirty state, because nothing else is applied.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldefen.radioselsalvador.R;

public class ActivityMainAltBindingImpl extends ActivityMainBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bannerFragment, 1);
    sViewsWithIds.put(R.id.nav_host_fragment, 2);
  }

  private long dirtyFlags = -1L;

  public ActivityMainAltBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: index 0 holds the root, and indices 1 and 2 come from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityMainAltBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 is the root container. The divider argument is null because this id map has no
    // divider entry.
    super(bindingComponent, root, 0, (FragmentContainerView) bindings[1], (ConstraintLayout) bindings[0], (FragmentContainerView) bindings[2], null);
    this.container.setTag(null);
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
