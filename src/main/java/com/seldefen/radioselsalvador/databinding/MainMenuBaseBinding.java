/*
 * Abstract base for a menu binding that exposes only two views, searchView and dividerView, taken
 * from the lSearch and vDivider constructor arguments. It has no variables and no inflate method,
 * so a subclass builds it by passing in the eleven views it has found.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MainMenuBaseBinding extends ViewDataBinding {

    // views
    public final android.view.View searchView;
    public final android.view.View dividerView;

    /**
     * Positional: lSearch is the eighth view and vDivider the eleventh. A subclass that reorders
     * its arguments would store the wrong views in these fields.
     */
    protected MainMenuBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                  android.widget.TextView bAllRadios,
                                  android.widget.TextView bFavoriteRadios,
                                  androidx.constraintlayout.widget.ConstraintLayout clContent,
                                  android.widget.ImageButton ibRadios,
                                  android.widget.ImageButton ibSettings,
                                  android.widget.ImageButton ibTracks,
                                  androidx.fragment.app.FragmentContainerView lAudioPlayer,
                                  android.view.View lSearch,
                                  android.widget.LinearLayout llSettings,
                                  android.widget.ScrollView svList,
                                  android.view.View vDivider
        ) {
        super(bindingComponent, root, localFieldCount);
        this.searchView = lSearch;
        this.dividerView = vDivider;
    }

}
