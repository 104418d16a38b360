/*
 * Concrete binding for a radio-details layout built on RadioDetailsBaseBinding. It maps thirteen
 * view ids to slots 1 to 13 and reads slot 0 as its root. It passes fourteen views to the base in
 * the base constructor's fixed order, where the base keeps the ones it exposes. It differs from
 * RadioDetailsBinding only in which slot numbers three of the ids receive. Construction sets a
 * lock-guarded dirty word and requests a rebind, and executeBindings clears the word. setRadio
 * stores the view model in the base field.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public class RadioDetailsAltBinding extends RadioDetailsBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the mapped bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        // Unlike RadioDetailsBinding, ivRadioImage is slot 6, hsvRadio slot 7 and llRadioInfo slot
        // 8. The constructor reads those same slots, so each view still reaches its own parameter.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTop, 1);
        sViewsWithIds.put(R.id.ivLess, 2);
        sViewsWithIds.put(R.id.llSettings, 3);
        sViewsWithIds.put(R.id.ibSettings, 4);
        sViewsWithIds.put(R.id.clOnlyRadioDetails, 5);
        sViewsWithIds.put(R.id.ivRadioImage, 6);
        sViewsWithIds.put(R.id.hsvRadio, 7);
        sViewsWithIds.put(R.id.llRadioInfo, 8);
        sViewsWithIds.put(R.id.tvRadioName, 9);
        sViewsWithIds.put(R.id.tvRadioSlogan, 10);
        sViewsWithIds.put(R.id.tvRadioTags, 11);
        sViewsWithIds.put(R.id.tvRadioExtraInfo, 12);
        sViewsWithIds.put(R.id.ibFavoriteRadio, 13);
        sViewsWithIds.put(R.id.lAudioPlayer, 14);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * All bits set, which counts as pending until executeBindings.
     */
    private long mDirtyFlags = -1L;

    public RadioDetailsAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 slots: slot 0 for the root, plus 14 mapped ids in slots 1 to 14.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RadioDetailsAltBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: ivRadioImage is in slot 6, and bindings[6] is the sixth argument, which the
        // base stores as ivRadioImage. hsvRadio in slot 7 is the second argument, and llTop in
        // slot 1 is the tenth.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.HorizontalScrollView) bindings[7]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (androidx.fragment.app.FragmentContainerView) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root layout once mapping has finished.
        this.rootLayout.setTag(null);
        // Registers the binding on root for later lookup.
        setRootTag(root);
        // Runs after every field is set, so the scheduled rebind sees a complete object.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Clearing the word is all a rebind does here.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, whether -1L or 0x2L, reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setRadio(com.seldefen.radioselsalvador.radios.RadiosViewModel Radio) {
        // Writes the base class's protected field, which getRadio reads. It does not mark the
        // binding dirty.
        this.radio = Radio;
    }

    // Flags all bindings as dirty and schedules a rebind
    public void markDirty() {
        synchronized(this) {
            // Written under the lock shared with executeBindings and hasPendingBindings.
            mDirtyFlags = 0x2L;
        }
        // Issued outside the lock.
        requestRebind();
    }

}
