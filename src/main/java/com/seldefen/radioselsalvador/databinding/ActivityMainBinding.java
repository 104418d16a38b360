/*
 * Abstract binding for the main activity layout that exposes its root ConstraintLayout and a
 * divider view, and inflates that layout through the data binding library.
 */
package com.seldefen.radioselsalvador.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldefen.radioselsalvador.R;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  /**
   * This field is not marked NonNull because ActivityMainAltBindingImpl passes null here, so
   * callers should check it before use.
   */
  public final View divider;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView bannerFragment, ConstraintLayout container,
      FragmentContainerView navHostFragment, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.divider = divider;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // Inflates R.layout.activity_main with a null parent and without attaching, so the caller must
    // place the returned root view itself.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }
}
