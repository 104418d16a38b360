/*
 * Declares the typed handle for the fragment_radios_favorites layout: a root ConstraintLayout, a
 * RecyclerView, a FrameLayout and a RadiosViewModel variable. Static inflate methods produce the
 * concrete binding through the data binding library. The subclass implements setRadio, which
 * writes the protected radio field that getRadio returns.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentRadiosFavoritesBinding extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final android.widget.FrameLayout fragmentContainer;
    // variables
    protected com.seldefen.radioselsalvador.radios.RadiosViewModel radio;

    /**
     * Positional views from the subclass. The third parameter, vFragment, is stored as
     * fragmentContainer, so a FrameLayout passed in the wrong slot would fail only when cast in
     * the subclass.
     */
    protected FragmentRadiosFavoritesBinding(Object bindingComponent, View root, int localFieldCount,
                                             androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                             androidx.recyclerview.widget.RecyclerView recyclerView,
                                             android.widget.FrameLayout vFragment
        ) {
        // Must come first; it records the component, the root and the observed-field count before
        // the final fields are set.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.fragmentContainer = vFragment;
    }

    /**
     * Abstract; subclasses decide what storing the view model triggers.
     */
    public abstract void setRadio(com.seldefen.radioselsalvador.radios.RadiosViewModel Radio);

    /**
     * Returns the stored model, or null before setRadio has been called.
     */
    public com.seldefen.radioselsalvador.radios.RadiosViewModel getRadio() {
        return radio;
    }

    public static FragmentRadiosFavoritesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component held by DataBindingUtil, then the overload below.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentRadiosFavoritesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Inflates R.layout.fragment_radios_favorites under root and returns the binding for the
        // new tree, cast to this type.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.seldefen.radioselsalvador.R.layout.fragment_radios_favorites, root, attachToRoot, bindingComponent);
    }
}
