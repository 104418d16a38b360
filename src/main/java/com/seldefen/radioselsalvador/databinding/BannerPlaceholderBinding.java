/*
 * Abstract binding for the banner placeholder layout that exposes its root ConstraintLayout and a
 * divider view, and inflates that layout through the data binding library.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldefen.radioselsalvador.R;

public abstract class BannerPlaceholderBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  /**
   * Only container and divider become fields. The two TextView arguments are received but not
   * kept.
   */
  protected BannerPlaceholderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, View divider, TextView tv1, TextView tv2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.divider = divider;
  }

  @NonNull
  public static BannerPlaceholderBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BannerPlaceholderBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Inflates R.layout.layout_bannerplaceholder with a null parent and without attaching. The
    // single-argument overload passes DataBindingUtil's default component.
    return ViewDataBinding.<BannerPlaceholderBinding>inflateInternal(inflater, R.layout.layout_bannerplaceholder, null, false, component);
  }
}
