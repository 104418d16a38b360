/*
 * Concrete binding for the MainMenuBaseBinding views. It maps eleven view ids to slots 2 to 12 and
 * reads slots 0 and 1, which are not in the id table, as its own root ConstraintLayout and a
 * LinearLayout container. It forwards the mapped views to the base constructor in that
 * constructor's order. A lock-guarded dirty word is set during construction and cleared by
 * executeBindings, and hasPendingBindings reports it. This class has no data variable or setter.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public class MainMenuBindingImpl extends MainMenuBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the mapped bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        // Numbering starts at 2 because slots 0 and 1 are taken by the two views read directly in
        // the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lSearch, 2);
        sViewsWithIds.put(R.id.llSettings, 3);
        sViewsWithIds.put(R.id.ibSettings, 4);
        sViewsWithIds.put(R.id.clContent, 5);
        sViewsWithIds.put(R.id.ibRadios, 6);
        sViewsWithIds.put(R.id.bAllRadios, 7);
        sViewsWithIds.put(R.id.ibTracks, 8);
        sViewsWithIds.put(R.id.bFavoriteRadios, 9);
        sViewsWithIds.put(R.id.vDivider, 10);
        sViewsWithIds.put(R.id.svList, 11);
        sViewsWithIds.put(R.id.lAudioPlayer, 12);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.widget.LinearLayout llContainer;
    /**
     * Starts at -1L, so the binding is pending even before markDirty runs.
     */
    private long mDirtyFlags = -1L;

    public MainMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 13 slots, from 0 to 12. The id table fills slots 2 to 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MainMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: R.id.lSearch maps to slot 2, and bindings[2] is the eighth argument, which the
        // base stores as searchView. vDivider maps to slot 10, the eleventh argument, which
        // becomes dividerView.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[8]
            , (androidx.fragment.app.FragmentContainerView) bindings[12]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ScrollView) bindings[11]
            , (android.view.View) bindings[10]
            );
        // Slot 0 is not in sViewsWithIds and is kept here because the base class has no field for
        // it. Its tag is cleared once mapping is finished.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 1 is also outside the id table. It is kept privately and its tag cleared the same
        // way.
        this.llContainer = (android.widget.LinearLayout) bindings[1];
        this.llContainer.setTag(null);
        // Lets the binding be found later from the root view.
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Clears every bit, so hasPendingBindings returns false until markDirty runs
                // again.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1L and 0x1L, reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Flags all bindings as dirty and schedules a rebind
    public void markDirty() {
        synchronized(this) {
            // Sets 0x1L, where the radio bindings use 0x2L. The effect on hasPendingBindings is
            // the same for any nonzero value.
            mDirtyFlags = 0x1L;
        }
        // Requested after the lock is released.
        requestRebind();
    }

}
