// The app's layout -> binding table (what the data-binding compiler generates): picks the binding Impl for a
// layout id, choosing between a layout's variants by the root's "layout.../<name>_0" tag.
package androidx.databinding;

import android.view.View;

import com.seldefen.radioselsalvador.R;
import com.seldefen.radioselsalvador.databinding.*;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The tag is the one data binding puts on a layout's root when inflating it; without it the
    // variant cannot be told apart, hence the exception.
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Each branch first matches the layout id, then the root tag. A known id with an unlisted tag
    // falls through to the final throw.
    if (layoutId == R.layout.activity_main) {
      if ("layout/activity_main_0".equals(tag)) return new ActivityMainBindingImpl(component, view);
      // The sw600dp variant of the same layout gets its own binding class. For example, the tag
      // "layout-sw600dp/activity_main_0" yields ActivityMainAltBindingImpl.
      if ("layout-sw600dp/activity_main_0".equals(tag)) return new ActivityMainAltBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_splash) {
      if ("layout/fragment_splash_0".equals(tag)) return new AppInfoBinding(component, view);
    } else if (layoutId == R.layout.layout_bannerplaceholder) {
      if ("layout/layout_bannerplaceholder_0".equals(tag)) return new BannerPlaceholderBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_radios_base) {
      if ("layout/fragment_radios_base_0".equals(tag)) return new FragmentRadiosBaseBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_radios_all) {
      if ("layout/fragment_radios_all_0".equals(tag)) return new FragmentRadiosAllBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_radios_favorites) {
      if ("layout/fragment_radios_favorites_0".equals(tag)) return new FragmentRadiosFavoritesBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_settings) {
      if ("layout/fragment_settings_0".equals(tag)) return new FragmentSettingsBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_audio_player) {
      if ("layout/fragment_audio_player_0".equals(tag)) return new PlayerBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_audio_player_simple) {
      if ("layout/fragment_audio_player_simple_0".equals(tag)) return new MiniPlayerBindingImpl(component, view);
    } else if (layoutId == R.layout.fragment_radio_details) {
      if ("layout/fragment_radio_details_0".equals(tag)) return new RadiosBindingImpl(component, view);
      if ("layout-sw600dp/fragment_radio_details_0".equals(tag)) return new MainRadioPlayerBinding(component, view);
    } else if (layoutId == R.layout.fragment_radio_details_no_track) {
      if ("layout/fragment_radio_details_no_track_0".equals(tag)) return new RadioDetailsBinding(component, view);
      if ("layout-sw600dp/fragment_radio_details_no_track_0".equals(tag)) return new RadioDetailsAltBinding(component, view);
    } else {
      // An id outside this table returns null instead of throwing.
      return null;
    }
    // Reached only when the layout id matched a branch but none of that branch's tags did.
    throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
  }
}
