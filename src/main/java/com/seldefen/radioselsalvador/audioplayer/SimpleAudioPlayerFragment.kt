/*
 * Mini player with play/pause controls for the same activity-scoped AudioPlayerViewModel that
 * AudioPlayerFragment uses. onCreateView inflates the binding, and onViewCreated binds the view
 * model, wires the controls and observes status. onDestroyView drops the binding, so the binding
 * accessor is valid only between those two calls.
 */
package com.seldefen.radioselsalvador.audioplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.animation.PlayPauseAnimator
import com.seldefen.radioselsalvador.databinding.MiniPlayerBinding

class SimpleAudioPlayerFragment : Fragment() {
    private lateinit var statusObserver: Observer<PlaybackStatus>

    /**
     * Activity scope shares playback state with the full player fragment.
     */
    private val viewModel by createViewModelLazy(AudioPlayerViewModel::class, { requireActivity().viewModelStore  }, { requireActivity().defaultViewModelProviderFactory })

    private fun bindPlaybackControls(ibPlayPause: ImageButton, pbLoading: ProgressBar): Observer<PlaybackStatus> {

        // Tapping either the button or the buffering indicator toggles playback.
        binding.ibPlayPause.setOnClickListener {
            viewModel.togglePlayPause()
        }
        binding.pbLoading.setOnClickListener {
            viewModel.togglePlayPause()
        }

        return Observer {
            PlayPauseAnimator.animatePlayPauseButton(it, ibPlayPause, pbLoading)
        }
    }

    private var _binding: MiniPlayerBinding? = null
    /**
     * Non-null accessor that throws before onCreateView or after onDestroyView.
     */
    private val binding: MiniPlayerBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_audio_player_simple,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Releases the views while the fragment instance may live on.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.audioPlayer = viewModel
        statusObserver = bindPlaybackControls(binding.ibPlayPause, binding.pbLoading)
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        viewModel.status.observe(viewLifecycleOwner, statusObserver)

        // Lets data-binding expressions that read LiveData observe it within the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
    }
}
