/*
 * Hosts the radio list screen. It places the audio player in the activity and swaps the all-radios
 * and favorites lists into the vFragment container through the parent fragment manager. Two tab
 * buttons change background to show which list is active. Typed search text is normalized into a
 * shared query, and the activity-scoped view model uses it to filter both lists. When all radios,
 * favorites or the database updater's signal change, the lists are filtered again with the current
 * query, and after each search the visible list scrolls back to the top after a delay.
 */
package com.seldefen.radioselsalvador.radios

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.recyclerview.widget.RecyclerView
import com.seldefen.radioselsalvador.MainActivity
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerFragment
import com.seldefen.radioselsalvador.database.getDatabase
import com.seldefen.radioselsalvador.databinding.FragmentRadiosBaseBinding
import com.seldefen.radioselsalvador.sync.RadioDatabaseUpdater
import timber.log.Timber
import java.text.Normalizer

class RadiosBaseFragment : Fragment() {

    private var _binding: FragmentRadiosBaseBinding? = null
    /**
     * Non-null accessor that is only valid between onCreateView and onDestroyView. Code that can
     * run outside that window checks _binding first.
     */
    private val binding get() = _binding!!
    /**
     * The view model is scoped to the activity, so every fragment in it that uses
     * activityViewModels with this type gets the same instance. If there is no activity, the
     * factory gets null for both the database and the assets.
     */
    private val viewModel: RadiosViewModel by activityViewModels {
        RadiosViewModelFactory(
            activity?.applicationContext?.let { getDatabase(it) },
            activity?.applicationContext?.assets
        )
    }
    /**
     * Holds the lowercased search text with accents removed. It starts empty, so the first filters
     * run with an empty query.
     */
    private var query = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Puts a new player into the activity-level lAudioPlayer container each time this view is
        // created.
        activity?.supportFragmentManager?.commit {
            replace(
                R.id.lAudioPlayer,
                AudioPlayerFragment(),
                "AUDIOPLAYER_FRAGMENT"
            )
        }
        _binding = FragmentRadiosBaseBinding.inflate(inflater, container, false)

        // The screen always opens on the all-radios list. Its tag lets navigateToAllRadios find
        // and reuse it later.
        parentFragmentManager.commit {
            replace(R.id.vFragment, RadiosFragment(), "ALL_RADIOS_FRAGMENT")
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Drops the binding so the destroyed view is not kept in memory, which is why later
        // callbacks must check _binding.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            setupSearchWatcher(searchView.findViewById(R.id.etSearch))

            btnSettings.setOnClickListener {
                (activity as MainActivity).navigateToSettings()
            }
            val ibSearch = searchView.findViewById<ImageButton>(R.id.ibSearch)
            ibSearch?.setOnClickListener { searchRadios(false) }

            // Lets data-binding expressions in the layout observe LiveData for as long as the view
            // lives.
            lifecycleOwner = viewLifecycleOwner

            btnAllRadios.setOnClickListener { navigateToAllRadios() }
            btnFavoriteRadios.setOnClickListener { navigateToFavorites() }

            // Each observer filters again with the current query, so reloading the data does not
            // throw away an active search.
            viewModel.allRadios.observe(viewLifecycleOwner) {
                viewModel.filterAll(query)
            }
            viewModel.favoriteRadios.observe(viewLifecycleOwner) {
                viewModel.filterFavorites(query)
            }
            RadioDatabaseUpdater.updated.observe(viewLifecycleOwner) {
                viewModel.filterAll(query)
                viewModel.filterFavorites(query)
            }
        }
    }

    private fun setupSearchWatcher(etSearch: EditText?) {
        // Matches the accent marks split off by NFD normalization
        val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()

        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                Timber.d("Timber: after text changed triggered: %s", s.toString())
                // For example, "Música Ñ" becomes "música ñ". NFD then splits off the accent and
                // the tilde as combining marks, which the regex removes, leaving "musica n".
                query = s.toString().lowercase()
                    .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
                    .replace(regex, "")

                Timber.d("Timber: query new: %s", query)
                // Typing passes true here, while the search button passes false.
                searchRadios(true)
            }
        })
    }

    private fun navigateToAllRadios() {
        if (_binding != null) {
            binding.btnAllRadios.setBackgroundResource(R.drawable.layout_rect_round_colorprimary_smallradius)
            binding.btnFavoriteRadios.setBackgroundResource(R.drawable.layout_rect_round_grey_smallradius)
        }

        // Reuses the fragment with this tag if the manager still holds it, and otherwise creates a
        // new one.
        val existingFragment =
            parentFragmentManager.findFragmentByTag("ALL_RADIOS_FRAGMENT") ?: RadiosFragment()

        parentFragmentManager.commit {
            // Uses the same animation for entering and exiting.
            setCustomAnimations(
                R.anim.slide_left_to_right,
                R.anim.slide_left_to_right
            )
            replace(R.id.vFragment, existingFragment, "ALL_RADIOS_FRAGMENT")
        }
    }

    private fun navigateToFavorites() {
        if (_binding != null) {
            binding.btnAllRadios.setBackgroundResource(R.drawable.layout_rect_round_grey_smallradius)
            binding.btnFavoriteRadios.setBackgroundResource(R.drawable.layout_rect_round_colorprimary_smallradius)
        }

        val existingFragment =
            parentFragmentManager.findFragmentByTag("FAVORITE_RADIOS_FRAGMENT")
                ?: RadiosFavoritesFragment()

        parentFragmentManager.commit {
            setCustomAnimations(
                R.anim.slide_right_to_left,
                R.anim.slide_right_to_left
            )
            replace(R.id.vFragment, existingFragment, "FAVORITE_RADIOS_FRAGMENT")
        }
    }

    private fun searchRadios(waitForLength: Boolean) {
        viewModel.filterBoth(query, waitForLength)
        // Filtering runs even without a view, but the lookup and scroll need the binding.
        if (_binding != null) {
            // Finds the list by id inside fragmentContainer. If no list is showing, nothing
            // scrolls.
            val recyclerView =
                binding.fragmentContainer.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView?.let {
                // Posts the scroll to the main looper to run 300 ms later instead of scrolling
                // right away.
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        recyclerView.scrollToPosition(0)
                        Timber.d("Timber: scrolling to top")
                    }
                }, 300)
            }
        }
    }
}
