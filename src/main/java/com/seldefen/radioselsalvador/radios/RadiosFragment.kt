/*
 * Shows the radio stations in a RecyclerView, as a multi-column grid when the isTablet resource is
 * true and as a single-column list otherwise. The list is set up again when the view is created
 * and each time RemoteConfigManager reports a config update. Both layouts feed the view model's
 * filtered radios into their adapter and highlight the station the audio player holds. A tap
 * starts playback and then ads. Scroll position is kept in the activity-scoped view model across
 * pause and resume. The binding exists only from onCreateView to onDestroyView, so every
 * fragBinding use must fall in that window.
 */
package com.seldefen.radioselsalvador.radios

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.google.firebase.storage.StorageReference
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.advertising.AdsManager
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel
import com.seldefen.radioselsalvador.database.getDatabase
import com.seldefen.radioselsalvador.databinding.FragmentRadiosAllBinding
import com.seldefen.radioselsalvador.util.DisplayUtils
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.glide.GlideApp
import com.seldefen.radioselsalvador.glide.GlideRequest
import com.seldefen.radioselsalvador.radios.adapter.RadioGridAdapter
import com.seldefen.radioselsalvador.radios.adapter.RadioListAdapter
import com.seldefen.radioselsalvador.radios.adapter.RadioSpacingDecoration
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import timber.log.Timber
import java.lang.ref.WeakReference

class RadiosFragment : Fragment(), RemoteConfigManager.ConfigListener {
    private val audioPlayerViewModel: AudioPlayerViewModel by activityViewModels()
    /**
     * Shared with the activity. The factory gets the database and assets from the application
     * context, and both are null if no activity is attached on first access.
     */
    private val radiosViewModel: RadiosViewModel by activityViewModels {
        RadiosViewModelFactory(
            activity?.applicationContext?.let { getDatabase(it) },
            activity?.applicationContext?.assets
        )
    }
    private val sharedPreferences: SharedPreferences? by lazy {
        activity?.getSharedPreferences(activity?.getString(R.string.sharedpref_key), Context.MODE_PRIVATE)
    }
    /**
     * Read once, lazily, on first use, so a later change to the preference is not seen by this
     * fragment instance. A missing key gives true, and a missing activity gives null, which the
     * click handlers treat as false.
     */
    private val personalizedAds: Boolean? by lazy {
        sharedPreferences?.getBoolean(activity?.getString(R.string.sharedpref_key_personalized_ads), true)
    }
    private var binding: FragmentRadiosAllBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val fragBinding get() = binding!!

    private fun setupTabletLayout(glideRequest: GlideRequest<Drawable>) {
        // The decoration count is checked because a config update runs this again on the same
        // RecyclerView, and each added decoration would add its spacing once more.
        if (fragBinding.recyclerView.itemDecorationCount == 0) fragBinding.recyclerView.addItemDecoration(
            RadioSpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.spacingXS)
            )
        )
        fragBinding.recyclerView.layoutManager = GridLayoutManager(activity, calculateSpanCount(), GridLayoutManager.VERTICAL, false)
        val radioGridAdapter = RadioGridAdapter(glideRequest).apply {
            onItemClick = {
                audioPlayerViewModel.playRadio(it)
                AdsManager.startAds(WeakReference(activity?.applicationContext), personalizedAds ?: false, true)
            }
            onFavoriteClick = { radio ->
                radiosViewModel.favor(radio)
                notifyItemChanged(indexOfRadio(radio.id))
            }
        }
        setupGridPreloader(radioGridAdapter)
        fragBinding.recyclerView.adapter = radioGridAdapter
        radiosViewModel.filteredRadios
            .observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    Timber.d("Timber: updating adapter with list size %s", it.size)
                    // The adapter keeps the list in radios, while submitList gets a new list
                    // object from toList rather than the view model's own instance.
                    radioGridAdapter.radios = it
                    radioGridAdapter.submitList(it.toList())
                    Timber.d("Timber: restoring all radios instance state")
                }
            })
        audioPlayerViewModel.currentRadio
            .observe(viewLifecycleOwner, Observer {
                // The highlight is applied only once allRadios holds a value.
                if (it != null && radiosViewModel.allRadios.value != null)
                    radioGridAdapter.setSelectedRadioId(it.id)
            })
    }

    private fun setupGridPreloader(adapter: RadioGridAdapter) {
        // Grid images are preloaded at a fixed 130dp square, nine items ahead of the scroll.
        val imageSize = DisplayUtils.dpToPx(130)
        val sizeProvider = FixedPreloadSizeProvider<StorageReference>(imageSize, imageSize)
        val requestManager = GlideApp.with(this)
        val preloader = RecyclerViewPreloader(requestManager, adapter, sizeProvider, 9)
        fragBinding.recyclerView.addOnScrollListener(preloader)
    }


    private fun setupRadioList() {
        // A config update sets the list up again: the former observers and preloader go first
        radiosViewModel.filteredRadios.removeObservers(viewLifecycleOwner)
        audioPlayerViewModel.currentRadio.removeObservers(viewLifecycleOwner)
        fragBinding.recyclerView.clearOnScrollListeners()
        val glideRequest = GlideApp.with(this).asDrawable()
        // A null result, such as when detached, takes the phone list path.
        val isTablet = activity?.applicationContext?.resources?.getBoolean(R.bool.isTablet)
        if (isTablet == true) {
            setupTabletLayout(glideRequest)
        } else
            setupListLayout(glideRequest)
    }

    private fun setupListLayout(glideRequest: GlideRequest<Drawable>) {
        val radioListAdapter = RadioListAdapter(glideRequest).apply {
            onItemClick = {
                audioPlayerViewModel.playRadio(it)
                AdsManager.startAds(WeakReference(activity?.applicationContext), personalizedAds ?: false, true)
            }
            onFavoriteClick = { radio ->
                radiosViewModel.favor(radio)
            }
        }
        setupListPreloader(radioListAdapter)
        fragBinding.recyclerView.adapter = radioListAdapter
        radiosViewModel.filteredRadios
            .observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    Timber.d("Timber: updating adapter with list size %s", it.size)
                    radioListAdapter.radios = it
                    radioListAdapter.submitList(it.toList())
                    Timber.d("Timber: restoring all radios instance state")
                }
            })

        audioPlayerViewModel.currentRadio
            .observe(viewLifecycleOwner, Observer {
                if (it != null && radiosViewModel.allRadios.value != null)
                    radioListAdapter.setSelectedRadioId(it.id)
            })
    }

    private fun setupListPreloader(adapter: RadioListAdapter) {
        // List images are 48dp square, preloaded four items ahead.
        val imageSize = DisplayUtils.dpToPx(48)
        val sizeProvider = FixedPreloadSizeProvider<StorageReference>(imageSize, imageSize)
        val requestManager = GlideApp.with(this)
        val preloader = RecyclerViewPreloader(requestManager, adapter, sizeProvider, 4)
        fragBinding.recyclerView.addOnScrollListener(preloader)
    }

    // Number of grid columns that fit in the screen width left beside the navigation menu
    private fun calculateSpanCount(): Int {
        val screenWidthDp = resources.configuration.screenWidthDp
        // This is the scale from dp to px: densityDpi divided by 160, for example 480 / 160 = 3.0.
        // Dividing pixel dimensions by it turns them back into dp, so they can be compared with
        // screenWidthDp.
        val density = resources.configuration.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        // The navigation menu takes width only in landscape. In portrait the grid uses the full
        // screen width.
        val navMenuContentWidth = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                                resources.getDimension(R.dimen.navigationMenuWidth) / density
                            else
                                0f
        val gridDimen = resources.getDimension(R.dimen.imageGrid) / density

        // The result is truncated. For example, with a width of 960dp, a 240dp menu and a 180dp
        // cell, 720 / 180 = 4. With 700dp left, 3.88 becomes 3.
        return ((screenWidthDp - navMenuContentWidth) / gridDimen).toInt()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRadiosAllBinding.inflate(inflater, container, false)
        // Registered here and removed in onDestroyView, so config updates rebuild the list only
        // while a view exists.
        RemoteConfigManager.addListener(this)
        return fragBinding.root
    }

    override fun onDestroyView() {
        RemoteConfigManager.removeListener(this)
        audioPlayerViewModel.currentRadio.removeObservers(viewLifecycleOwner)
        // The adapter is detached before the binding is dropped, so the RecyclerView no longer
        // holds it.
        fragBinding.recyclerView.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        val layoutManager = fragBinding.recyclerView.layoutManager
        // Stored in the activity-scoped view model, so the position outlives this view and is
        // restored on the next resume.
        radiosViewModel.savedState = layoutManager?.onSaveInstanceState()
    }

    override fun onResume() {
        super.onResume()
        val listState = radiosViewModel.savedState
        // This runs after onViewCreated has installed a layout manager through setupRadioList, so
        // the restored state has a target.
        if (listState != null) fragBinding.recyclerView.layoutManager?.onRestoreInstanceState(listState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The radio binding variable lets layout expressions read the view model. The lifecycle
        // owner below lets bound LiveData refresh the views.
        fragBinding.radio = radiosViewModel
        fragBinding.recyclerView.setHasFixedSize(true)
        fragBinding.lifecycleOwner = viewLifecycleOwner

        setupRadioList()
    }

    override fun onConfigUpdated() {
        // Rebuilds adapter, observers and preloader, so a changed config takes effect without
        // recreating the fragment.
        setupRadioList()
    }
}
