/*
 * Concrete binding for the FragmentRadiosAllBinding views. A per-class table maps view ids to
 * array slots, and the constructor casts those slots into the base fields. A single dirty-flag
 * word, guarded by the instance lock, tracks pending work. Construction marks the binding dirty
 * and requests a rebind, and executeBindings only clears the word. As a result, hasPendingBindings
 * is true from construction until the first executeBindings, and setRadio never changes that.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public class FragmentRadiosAllBindingImpl extends FragmentRadiosAllBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the mapped bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        // Built once per class. Slots start at 1 because the constructor reads slot 0 as the root
        // layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vFragment, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }
    /**
     * -1L has every bit set, so the binding counts as dirty even before markDirty runs.
     * hasPendingBindings treats any nonzero value the same way.
     */
    private long mDirtyFlags = -1L;

    public FragmentRadiosAllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings returns a 3-slot array. vFragment lands in slot 1 and recycler_view in slot
        // 2 through sViewsWithIds, and slot 0 holds the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentRadiosAllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        // Runs after the super constructor has stored rootLayout, and clears that view's tag once
        // mapBindings has finished reading the tree.
        this.rootLayout.setTag(null);
        // Registers this binding on root so it can later be looked up from that view.
        setRootTag(root);
        // Called last, so requestRebind is issued on a fully built object.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        // Uses the same lock as hasPendingBindings and markDirty, so a concurrent markDirty is
        // either fully seen or fully overwritten.
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setRadio(com.seldefen.radioselsalvador.radios.RadiosViewModel Radio) {
        // Only stores the reference; it neither changes mDirtyFlags nor calls requestRebind.
        this.radio = Radio;
    }

    // Flags all bindings as dirty and schedules a rebind
    public void markDirty() {
        synchronized(this) {
            // 0x2L is nonzero, so after this call hasPendingBindings returns true until
            // executeBindings resets the word to 0.
            mDirtyFlags = 0x2L;
        }
        // Called outside the synchronized block, so the lock is not held while a rebind is
        // scheduled.
        requestRebind();
    }

}
