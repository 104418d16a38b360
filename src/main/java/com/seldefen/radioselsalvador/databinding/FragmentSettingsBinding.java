/*
 * Holds typed references to the views of the fragment_settings layout and inflates that layout
 * through the data binding library. It declares no data variables and no abstract methods, so a
 * subclass only has to supply the view objects to the constructor, along with the usual rebind
 * bookkeeping. Callers get an instance from one of the two inflate methods and then work with the
 * views through the public final fields. Nothing in this class updates a view when data changes;
 * text and click handling are left to whoever holds the binding.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentSettingsBinding extends ViewDataBinding {

    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * The section containers are all ConstraintLayouts. Their field order here is top, middle,
     * bottom, but the constructor takes them as bottom, middle, top, then extra and footer.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout layoutSettingsTop;
    public final androidx.constraintlayout.widget.ConstraintLayout layoutSettingsMiddle;
    public final androidx.constraintlayout.widget.ConstraintLayout layoutSettingsBottom;
    public final androidx.constraintlayout.widget.ConstraintLayout layoutSettingsExtra;
    public final androidx.constraintlayout.widget.ConstraintLayout layoutSettingsFooter;
    /**
     * These are plain references. No listener or content is set on them anywhere in this class.
     */
    public final android.widget.ImageButton ibBack;
    public final android.widget.ImageView ivLogo;
    /**
     * tvLabel1 to tvLabel5 each take the parameter of the same name, and those parameters appear
     * consecutively in the constructor in the same numeric order.
     */
    public final android.widget.TextView tvLabel1;
    public final android.widget.TextView tvLabel2;
    public final android.widget.TextView tvLabel3;
    public final android.widget.TextView tvLabel4;
    public final android.widget.TextView tvLabel5;
    /**
     * Six ConstraintLayout rows, each assigned from the like-named parameter that follows the five
     * labels in the constructor.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout clAudioProblems;
    public final androidx.constraintlayout.widget.ConstraintLayout clGDPR;
    public final androidx.constraintlayout.widget.ConstraintLayout clPrivacyPolicy;
    public final androidx.constraintlayout.widget.ConstraintLayout clRate;
    public final androidx.constraintlayout.widget.ConstraintLayout clSleepTimer;
    public final androidx.constraintlayout.widget.ConstraintLayout clTermsAndServices;
    /**
     * Like the labels, these TextViews carry no binding expressions, so setting their text happens
     * outside this class.
     */
    public final android.widget.TextView tvAudioProblems;
    public final android.widget.TextView tvOptimizedBattery;
    public final android.widget.TextView tvSleepTimer;
    public final android.widget.TextView tvSleepTimerRemainingTime;
    public final android.widget.TextView tvVersionName;

    /**
     * Arguments are positional, and many share a type. Swapping two ConstraintLayouts, such as
     * layoutSettingsBottom and layoutSettingsTop, compiles but leaves the wrong view in each
     * field. The parameter list also follows a different order from the field declarations, so
     * subclasses must match this list, not the fields.
     */
    protected FragmentSettingsBinding(Object bindingComponent, View root, int localFieldCount,
                                      androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                                      androidx.constraintlayout.widget.ConstraintLayout layoutSettingsBottom,
                                      androidx.constraintlayout.widget.ConstraintLayout layoutSettingsMiddle,
                                      androidx.constraintlayout.widget.ConstraintLayout layoutSettingsTop,
                                      androidx.constraintlayout.widget.ConstraintLayout layoutSettingsExtra,
                                      androidx.constraintlayout.widget.ConstraintLayout layoutSettingsFooter,
                                      android.widget.ImageButton ibBack,
                                      android.widget.ImageView ivAutoplayAuto,
                                      android.widget.ImageView ivAutoplayTrue,
                                      android.widget.ImageView ivLogo,
                                      android.widget.ImageView ivNotificationAuto,
                                      android.widget.ImageView ivNotificationFalse,
                                      android.widget.ImageView ivNotificationTrue,
                                      androidx.fragment.app.FragmentContainerView lAudioPlayer,
                                      android.widget.TextView tvLabel1,
                                      android.widget.TextView tvLabel2,
                                      android.widget.TextView tvLabel3,
                                      android.widget.TextView tvLabel4,
                                      android.widget.TextView tvLabel5,
                                      androidx.constraintlayout.widget.ConstraintLayout clAudioProblems,
                                      androidx.constraintlayout.widget.ConstraintLayout clGDPR,
                                      androidx.constraintlayout.widget.ConstraintLayout clPrivacyPolicy,
                                      androidx.constraintlayout.widget.ConstraintLayout clRate,
                                      androidx.constraintlayout.widget.ConstraintLayout clSleepTimer,
                                      androidx.constraintlayout.widget.ConstraintLayout clTermsAndServices,
                                      android.widget.TextView tvAudioProblems,
                                      android.widget.TextView tvOptimizedBattery,
                                      android.widget.TextView tvSleepTimer,
                                      android.widget.TextView tvSleepTimerRemainingTime,
                                      android.widget.TextView tvVersionName,
                                      android.widget.ScrollView svSettings
        ) {
        // Java requires this call before any field write. It records the component, the root and
        // the observed-field count.
        super(bindingComponent, root, localFieldCount);
        // Each line copies one parameter into the field of the same name. Because the fields are
        // final, this is the only place they are set.
        this.rootLayout = rootLayout;
        this.layoutSettingsTop = layoutSettingsTop;
        this.layoutSettingsMiddle = layoutSettingsMiddle;
        this.layoutSettingsBottom = layoutSettingsBottom;
        this.layoutSettingsExtra = layoutSettingsExtra;
        this.layoutSettingsFooter = layoutSettingsFooter;
        this.ibBack = ibBack;
        this.ivLogo = ivLogo;
        this.tvLabel1 = tvLabel1;
        this.tvLabel2 = tvLabel2;
        this.tvLabel3 = tvLabel3;
        this.tvLabel4 = tvLabel4;
        this.tvLabel5 = tvLabel5;
        this.clAudioProblems = clAudioProblems;
        this.clGDPR = clGDPR;
        this.clPrivacyPolicy = clPrivacyPolicy;
        this.clRate = clRate;
        this.clSleepTimer = clSleepTimer;
        this.clTermsAndServices = clTermsAndServices;
        this.tvAudioProblems = tvAudioProblems;
        this.tvOptimizedBattery = tvOptimizedBattery;
        this.tvSleepTimer = tvSleepTimer;
        this.tvSleepTimerRemainingTime = tvSleepTimerRemainingTime;
        // The last stored view. The ScrollView parameter that follows in the list is not stored.
        this.tvVersionName = tvVersionName;
    }

    /**
     * Delegates to the four-argument overload with DataBindingUtil's default component, which may
     * be null.
     */
    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Inflates R.layout.fragment_settings. When attachToRoot is false, root only supplies
        // layout parameters and the new tree is not added to it. The returned binding's fields
        // point into that tree.
        return androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.seldefen.radioselsalvador.R.layout.fragment_settings, root, attachToRoot, bindingComponent);
    }
}
