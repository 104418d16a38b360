/*
 * Declares the typed handle for the fragment_radios_base layout: the two radio-list buttons, the
 * settings image button, the search and divider views, and the container for nested fragments. The
 * constructor receives ten views from a subclass, stores six of them under renamed fields, and has
 * no data variables or abstract setters. Callers obtain an instance through the inflate methods
 * and then use the public fields directly.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentRadiosBaseBinding extends ViewDataBinding {

    // views
    public final android.widget.Button btnAllRadios;
    public final android.widget.Button btnFavoriteRadios;
    public final android.widget.ImageButton btnSettings;
    public final android.view.View searchView;
    public final android.view.View dividerView;
    public final androidx.fragment.app.FragmentContainerView fragmentContainer;

    /**
     * Views are positional and the field names differ from the parameter names. For example,
     * bAllRadios becomes btnAllRadios, ibSettings becomes btnSettings, lSearch becomes searchView,
     * vDivider becomes dividerView, and vFragment becomes fragmentContainer. A subclass must
     * therefore pass each view in exactly this slot.
     */
    protected FragmentRadiosBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                        android.widget.Button bAllRadios,
                                        android.widget.Button bFavoriteRadios,
                                        android.widget.ImageButton ibSettings,
                                        androidx.fragment.app.FragmentContainerView lAudioPlayer,
                                        android.view.View lSearch,
                                        androidx.constraintlayout.widget.ConstraintLayout llFragment,
                                        android.widget.LinearLayout llSettings,
                                        android.view.View vDivider,
                                        androidx.fragment.app.FragmentContainerView vFragment
        ) {
        // The superclass constructor must run before any field assignment. It records the
        // component, the root and the count of observed fields.
        super(bindingComponent, root, localFieldCount);
        this.btnAllRadios = bAllRadios;
        this.btnFavoriteRadios = bFavoriteRadios;
        this.btnSettings = ibSettings;
        this.searchView = lSearch;
        this.dividerView = vDivider;
        this.fragmentContainer = vFragment;
    }

    /**
     * Delegates to the four-argument overload with DataBindingUtil's default component, which may
     * be null.
     */
    public static FragmentRadiosBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentRadiosBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Inflates R.layout.fragment_radios_base. When attachToRoot is false, root only supplies
        // layout parameters and the new tree is not added to it.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.seldefen.radioselsalvador.R.layout.fragment_radios_base, root, attachToRoot, bindingComponent);
    }
}
