/*
 * Concrete binding for the FragmentRadiosBaseBinding views. It maps nine view ids to slots 1 to 9,
 * reads slot 0 as its own root ConstraintLayout, and hands the rest to the base constructor in
 * that constructor's positional order. The pending-work word is initialised to all bits set,
 * re-marked by markDirty during construction, and cleared by executeBindings. This makes
 * hasPendingBindings true from construction until the first executeBindings.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public class FragmentRadiosBaseBindingImpl extends FragmentRadiosBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the mapped bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        // Example: R.id.bAllRadios maps to slot 5, so bindings[5] is cast to Button and passed as
        // the first view argument, which the base stores as btnAllRadios.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lSearch, 1);
        sViewsWithIds.put(R.id.llSettings, 2);
        sViewsWithIds.put(R.id.ibSettings, 3);
        sViewsWithIds.put(R.id.llFragment, 4);
        sViewsWithIds.put(R.id.bAllRadios, 5);
        sViewsWithIds.put(R.id.bFavoriteRadios, 6);
        sViewsWithIds.put(R.id.vDivider, 7);
        sViewsWithIds.put(R.id.vFragment, 8);
        sViewsWithIds.put(R.id.lAudioPlayer, 9);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts at -1L, so the binding is dirty before markDirty sets a smaller nonzero value.
     */
    private long mDirtyFlags = -1L;

    public FragmentRadiosBaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 slots cover slot 0 for the root and slots 1 to 9 from sViewsWithIds. A count smaller
        // than the highest index plus one would leave mapped views without a place.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentRadiosBaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is fixed by the base constructor, not by slot number. For example, slot 9
        // (lAudioPlayer) is the fourth view and slot 1 (lSearch) the fifth.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageButton) bindings[3]
            , (androidx.fragment.app.FragmentContainerView) bindings[9]
            , (android.view.View) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[7]
            , (androidx.fragment.app.FragmentContainerView) bindings[8]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag once mapping is finished with it.
        this.rootLayout.setTag(null);
        // Links this binding to root so it can be found from the view later.
        setRootTag(root);
        // Last constructor step, after every field is set, so the scheduled rebind never sees a
        // half-built binding.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Because this only clears the flag, rebinding never changes a view's content
                // here.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, whether the initial -1L or 0x2L from markDirty, reports pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Flags all bindings as dirty and schedules a rebind
    public void markDirty() {
        synchronized(this) {
            // Written under the lock that hasPendingBindings and executeBindings also hold.
            mDirtyFlags = 0x2L;
        }
        // Outside the lock, so scheduling does not block other callers of those methods.
        requestRebind();
    }

}
