/*
 * Abstract base shared by RadioDetailsBinding and RadioDetailsAltBinding. It receives fourteen
 * views from a subclass, stores eight of them in public final fields, and holds the
 * RadiosViewModel that subclasses assign in setRadio and that getRadio returns. Both subclasses
 * pass their views in the order of this constructor, whichever slot numbers they mapped.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class RadioDetailsBaseBinding extends ViewDataBinding {

    // views
    public final android.widget.ImageButton btnFavoriteRadio;
    /**
     * The button fields use a btn prefix, while the constructor parameters they come from use an
     * ib prefix.
     */
    public final android.widget.ImageButton btnSettings;
    public final android.widget.ImageView ivRadioImage;
    public final androidx.constraintlayout.widget.ConstraintLayout llTop;
    public final android.widget.TextView tvRadioExtraInfo;
    public final android.widget.TextView tvRadioName;
    public final android.widget.TextView tvRadioSlogan;
    public final android.widget.TextView tvRadioTags;
    // variables
    protected com.seldefen.radioselsalvador.radios.RadiosViewModel radio;

    /**
     * Positional: subclasses must pass each view in exactly this slot. Because several parameters
     * share a type, such as the four TextViews, a swap would compile and put the wrong view in a
     * field.
     */
    protected RadioDetailsBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                      androidx.constraintlayout.widget.ConstraintLayout clOnlyRadioDetails,
                                      android.widget.HorizontalScrollView hsvRadio,
                                      android.widget.ImageButton ibFavoriteRadio,
                                      android.widget.ImageButton ibSettings,
                                      android.widget.ImageView ivLess,
                                      android.widget.ImageView ivRadioImage,
                                      androidx.fragment.app.FragmentContainerView lAudioPlayer,
                                      android.widget.LinearLayout llRadioInfo,
                                      android.widget.LinearLayout llSettings,
                                      androidx.constraintlayout.widget.ConstraintLayout llTop,
                                      android.widget.TextView tvRadioExtraInfo,
                                      android.widget.TextView tvRadioName,
                                      android.widget.TextView tvRadioSlogan,
                                      android.widget.TextView tvRadioTags
        ) {
        // Runs before the fields are assigned, recording the component, the root and the
        // observed-field count.
        super(bindingComponent, root, localFieldCount);
        // ibFavoriteRadio and ibSettings are stored under btn names. The other six fields keep
        // their parameter names.
        this.btnFavoriteRadio = ibFavoriteRadio;
        this.btnSettings = ibSettings;
        this.ivRadioImage = ivRadioImage;
        this.llTop = llTop;
        this.tvRadioExtraInfo = tvRadioExtraInfo;
        this.tvRadioName = tvRadioName;
        this.tvRadioSlogan = tvRadioSlogan;
        this.tvRadioTags = tvRadioTags;
    }

    /**
     * Implemented by both subclasses, each of which only stores the argument in radio.
     */
    public abstract void setRadio(com.seldefen.radioselsalvador.radios.RadiosViewModel Radio);

    /**
     * Null until a subclass's setRadio has stored a model.
     */
    public com.seldefen.radioselsalvador.radios.RadiosViewModel getRadio() {
        return radio;
    }

}
