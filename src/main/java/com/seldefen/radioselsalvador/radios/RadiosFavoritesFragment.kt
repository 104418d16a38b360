/*
 * Shows the favorite radios in a RecyclerView driven by two view models shared with the activity.
 * Once the view exists, it registers for remote config updates and builds the list, and each
 * update rebuilds the adapter, observers and image preloader from scratch. Row clicks either play
 * a radio or toggle its favorite flag. onDestroyView unregisters and drops observers before
 * releasing the binding.
 */
package com.seldefen.radioselsalvador.radios

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.google.firebase.storage.StorageReference
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel
import com.seldefen.radioselsalvador.database.getDatabase
import com.seldefen.radioselsalvador.databinding.FragmentRadiosFavoritesBinding
import com.seldefen.radioselsalvador.util.DisplayUtils
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.glide.GlideApp
import com.seldefen.radioselsalvador.radios.adapter.RadioListAdapter2
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import com.seldefen.radioselsalvador.sync.RemoteConfigManager.ConfigListener
import timber.log.Timber

class RadiosFavoritesFragment : Fragment(), ConfigListener {

    private var _binding: FragmentRadiosFavoritesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val audioPlayerViewModel: AudioPlayerViewModel by activityViewModels()
    /**
     * Shared with the activity; the factory gets a null database and null assets if no activity is
     * attached when it runs.
     */
    private val radiosViewModel: RadiosViewModel by activityViewModels {
        val database = activity?.applicationContext?.let { getDatabase(it) }
        val assetManager = activity?.applicationContext?.assets
        RadiosViewModelFactory(database, assetManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRadiosFavoritesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Unregister first, because onConfigUpdated calls setupList, which reads binding and would
        // throw once _binding is null.
        RemoteConfigManager.removeListener(this)
        audioPlayerViewModel.currentRadio.removeObservers(viewLifecycleOwner)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.radio = radiosViewModel
        binding.recyclerView.setHasFixedSize(true)
        binding.lifecycleOwner = viewLifecycleOwner

        RemoteConfigManager.addListener(this)
        setupList()
    }

    private fun setupList() {
        // This runs again on each config update, so the old adapter's observers and preloader are
        // removed first; otherwise they would pile up next to the new ones.
        radiosViewModel.filteredFavorites.removeObservers(viewLifecycleOwner)
        audioPlayerViewModel.currentRadio.removeObservers(viewLifecycleOwner)
        binding.recyclerView.clearOnScrollListeners()
        val glideRequest = GlideApp.with(this).asDrawable()
        val adapter = RadioListAdapter2(glideRequest)
        adapter.itemClickListener = { audioPlayerViewModel.playRadio(it) }
        adapter.favoriteClickListener = { radiosViewModel.favor(it) }
        preloadImages(adapter)

        binding.recyclerView.adapter = adapter
        radiosViewModel.filteredFavorites.observe(viewLifecycleOwner) {
            // setRadios gets the emitted list, while submitList gets a separate copy from
            // toList().
            adapter.setRadios(it)
            adapter.submitList(it.toList())
            Timber.d("Timber: restoring favorite instance state")
        }

        audioPlayerViewModel.currentRadio.observe(viewLifecycleOwner) {
            // Highlights by id only when a radio is playing and filteredRadios already holds a
            // value.
            if (it != null && radiosViewModel.filteredRadios.value != null) {
                adapter.updateSelectedRadio(it.id)
            }
        }
    }

    private fun preloadImages(adapter: RadioListAdapter2) {
        val glideRequest = GlideApp.with(this)
        val requestSize = DisplayUtils.dpToPx(48)
        // Preloads 48 dp square images up to 4 rows ahead, with the adapter supplying the
        // StorageReference models.
        val sizeProvider = FixedPreloadSizeProvider<StorageReference>(requestSize, requestSize)
        val preloader = RecyclerViewPreloader(
            glideRequest,
            adapter,
            sizeProvider,
            4 // maxPreload
        )
        binding.recyclerView.addOnScrollListener(preloader)
    }

    override fun onConfigUpdated() {
        setupList()
    }
}
