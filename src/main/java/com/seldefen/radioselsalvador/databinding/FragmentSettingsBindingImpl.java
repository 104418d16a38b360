/*
 * Binding for the settings layout that only exposes its views and binds no expressions. The static
 * table maps each view id to a slot of the array that mapBindings fills while walking the root's
 * tree. The constructor hands those slots to the superclass view fields. The dirty flag is set by
 * markDirty at construction, and executeBindings, which has nothing to bind, just clears it;
 * hasPendingBindings reports it until then.
 */
package com.seldefen.radioselsalvador.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    /**
     * No included layouts are bound, so mapBindings gets no include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the mapped bindings array
    private static final SparseIntArray sViewsWithIds;
    static {
        // Indices run from 1 to 25; slot 0 is the tagged root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutSettingsTop, 1);
        sViewsWithIds.put(R.id.ibBack, 2);
        sViewsWithIds.put(R.id.svSettings, 3);
        sViewsWithIds.put(R.id.layoutSettingsMiddle, 4);
        sViewsWithIds.put(R.id.clAudioProblems, 5);
        sViewsWithIds.put(R.id.ivLogo, 6);
        sViewsWithIds.put(R.id.tvOptimizedBattery, 7);
        sViewsWithIds.put(R.id.tvAudioProblems, 8);
        sViewsWithIds.put(R.id.clSleepTimer, 9);
        sViewsWithIds.put(R.id.tvSleepTimer, 10);
        sViewsWithIds.put(R.id.tvSleepTimerRemainingTime, 11);
        sViewsWithIds.put(R.id.layoutSettingsBottom, 12);
        sViewsWithIds.put(R.id.clRate, 13);
        sViewsWithIds.put(R.id.tvLabel1, 14);
        sViewsWithIds.put(R.id.clGDPR, 15);
        sViewsWithIds.put(R.id.tvLabel2, 16);
        sViewsWithIds.put(R.id.layoutSettingsExtra, 17);
        sViewsWithIds.put(R.id.clPrivacyPolicy, 18);
        sViewsWithIds.put(R.id.tvLabel3, 19);
        sViewsWithIds.put(R.id.clTermsAndServices, 20);
        sViewsWithIds.put(R.id.tvLabel4, 21);
        sViewsWithIds.put(R.id.layoutSettingsFooter, 22);
        sViewsWithIds.put(R.id.tvLabel5, 23);
        sViewsWithIds.put(R.id.tvVersionName, 24);
        sViewsWithIds.put(R.id.lAudioPlayer, 25);
    }
    private long mDirtyFlags = -1L;

    public FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 26 is the root's slot plus the 25 table entries, so every index used below fits the
        // array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, none here. Each null fills a superclass
        // view field with no entry in the table, so that field stays null for this layout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.ImageButton) bindings[2]
            , null
            , null
            , (android.widget.ImageView) bindings[6]
            , null
            , null
            , null
            , (androidx.fragment.app.FragmentContainerView) bindings[25]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ScrollView) bindings[3]
            );
        // rootLayout is slot 0; its layout tag is cleared before setRootTag stores this binding on
        // the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts dirty so the first pending-bindings pass runs executeBindings once.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // With nothing to bind, executing only clears the flags, which ends the pending
                // state seen by hasPendingBindings.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings first runs, since mDirtyFlags starts at
            // -1 and markDirty sets 1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Flags all bindings as dirty and schedules a rebind
    public void markDirty() {
        synchronized(this) {
            // Assigns rather than ORs: one flag covers the whole binding.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
