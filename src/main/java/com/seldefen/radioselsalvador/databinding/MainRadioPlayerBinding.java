/*
 * Concrete binding for a radio-player layout built on RadiosBinding. It maps 22 view ids to slots
 * 1 to 22, reads slot 0 as its root ConstraintLayout, and passes 24 positional view arguments up
 * to RadiosBinding, two of which are null. Construction sets a lock-guarded dirty word and
 * requests a rebind. executeBindings only clears that word, so hasPendingBindings goes from true
 * to false after the first run. setRadio writes the inherited mRadio field without marking
 * anything dirty.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public class MainRadioPlayerBinding extends com.seldefen.radioselsalvador.databinding.RadiosBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the mapped bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 22 are assigned here, and slot 0 is reserved for the root layout read in the
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTop, 1);
        sViewsWithIds.put(R.id.ivLess, 2);
        sViewsWithIds.put(R.id.llSettings, 3);
        sViewsWithIds.put(R.id.ibSettings, 4);
        sViewsWithIds.put(R.id.tvRadioInfo, 5);
        sViewsWithIds.put(R.id.tvTrackInfo, 6);
        sViewsWithIds.put(R.id.llContent, 7);
        sViewsWithIds.put(R.id.clRadioDetails, 8);
        sViewsWithIds.put(R.id.ivRadioImage, 9);
        sViewsWithIds.put(R.id.ibFavoriteRadio, 10);
        sViewsWithIds.put(R.id.tvRadioName, 11);
        sViewsWithIds.put(R.id.tvRadioSlogan, 12);
        sViewsWithIds.put(R.id.tvRadioTags, 13);
        sViewsWithIds.put(R.id.tvRadioExtraInfo, 14);
        sViewsWithIds.put(R.id.clTrackDetails, 15);
        sViewsWithIds.put(R.id.iv_track_image, 16);
        sViewsWithIds.put(R.id.ib_favorite_track, 17);
        sViewsWithIds.put(R.id.tv_track_title, 18);
        sViewsWithIds.put(R.id.tv_track_artist, 19);
        sViewsWithIds.put(R.id.tv_track_album, 20);
        sViewsWithIds.put(R.id.tv_track_year, 21);
        sViewsWithIds.put(R.id.lAudioPlayer, 22);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * -1L counts as pending until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public MainRadioPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 23 slots: slot 0 for the root plus the 22 mapped ids. The count must exceed the highest
        // index in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private MainRadioPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass order differs from slot order. For example, tvRadioName maps to slot 11
        // and is the seventeenth argument, and clRadioDetails in slot 8 is the first. The third
        // and fourth arguments are literal null, so the superclass receives no view in those
        // positions.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , null
            , null
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[16]
            , (androidx.fragment.app.FragmentContainerView) bindings[22]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root ConstraintLayout after mapping has read the tree.
        this.rootLayout.setTag(null);
        // Attaches this binding to root so it can be looked up from the view later.
        setRootTag(root);
        // Final constructor step, so the requested rebind finds every field assigned.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // The only effect of a rebind here is resetting the flag.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings has reset the word to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setRadio(com.seldefen.radioselsalvador.radios.RadiosViewModel Radio) {
        // Only stores the reference in the inherited field; it neither sets the dirty word nor
        // calls requestRebind.
        this.mRadio = Radio;
    }

    // Flags all bindings as dirty and schedules a rebind
    public void markDirty() {
        synchronized(this) {
            // 0x2L replaces the initial -1L, and both are nonzero.
            mDirtyFlags = 0x2L;
        }
        // Called after the synchronized block ends.
        requestRebind();
    }

}
