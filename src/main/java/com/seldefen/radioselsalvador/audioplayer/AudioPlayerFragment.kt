/*
 * Displays the full player panel for the radio currently selected in the shared view model,
 * reacting to its radio, playback status and track LiveData. Each radio emission picks one of
 * three states: offline when the network monitor reports no network, disconnected when the radio
 * is flagged unavailable, and available otherwise. Each state fills the views, sets the
 * unavailable flag and starts a flip animation; onFlipFinished then reads that flag to choose
 * which container stays visible. Track metadata fills the now-playing text, and the radio's
 * extraInfo is used when the title or artist is blank. Thumbnails load from Firebase Storage under
 * a path keyed by RemoteConfigManager.uid, and that path is rebuilt when remote config changes.
 */
package com.seldefen.radioselsalvador.audioplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.seldefen.radioselsalvador.MainActivity
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.advertising.AdsManager
import com.seldefen.radioselsalvador.animation.PlayPauseAnimator
import com.seldefen.radioselsalvador.animation.ViewFlipAnimator
import com.seldefen.radioselsalvador.databinding.PlayerBinding
import com.seldefen.radioselsalvador.util.StringUtils
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.domain.Track
import com.seldefen.radioselsalvador.glide.GlideApp
import com.seldefen.radioselsalvador.sync.NetworkStateMonitor
import com.seldefen.radioselsalvador.sync.RemoteConfigManager

class AudioPlayerFragment : Fragment(), ViewFlipAnimator.FlipListener, RemoteConfigManager.ConfigListener {
    /**
     * Scoped to the activity's ViewModelStore, so this fragment and SimpleAudioPlayerFragment,
     * which makes the same call, share one AudioPlayerViewModel within the activity.
     */
    private val viewModel by createViewModelLazy(AudioPlayerViewModel::class, { requireActivity().viewModelStore  }, { requireActivity().defaultViewModelProviderFactory })
    private lateinit var statusObserver: Observer<PlaybackStatus>
    private var binding: PlayerBinding? = null
    /**
     * Throws outside the view lifecycle; it is only read in onCreateView, right after inflation.
     */
    private val requiredBinding: PlayerBinding get() = binding!!
    /**
     * Written before each flip and read by onFlipFinished to decide whether clUnavailable or
     * clAvailable ends up visible.
     */
    private var unavailable = false
    /**
     * Last track delivered by trackObserver, null until the first emission; updateTrackInfo and
     * openRadioDetails test it for blank title or artist.
     */
    private var currentTrack: Track? = null
    private lateinit var radioObserver: Observer<Radio>

    private var currentRadio: Radio? = null

    /**
     * Both the button and the progress bar toggle playback, so a tap still works while buffering.
     * The returned observer animates the two views passed in.
     */
    private fun bindPlaybackControls(ibPlayPause: ImageButton, pbLoading: ProgressBar): Observer<PlaybackStatus> {
        binding?.ibPlayPause?.setOnClickListener {
            viewModel.togglePlayPause()
        }
        binding?.pbLoading?.setOnClickListener {
            viewModel.togglePlayPause()
        }

        return Observer {
            PlayPauseAnimator.animatePlayPauseButton(it, ibPlayPause, pbLoading)
        }
    }

    /**
     * Offline state: clears the now-playing text, makes root taps do nothing and shows the offline
     * tag.
     */
    private fun showUnavailableRadio(currentRadio: Radio) {
        binding?.let {
            //load radio image
            loadRadioImage(currentRadio, it.ivRadioUnavailable)

            //reset now playing info
            it.tvNowPlayingTitle.text = ""
            it.tvNowPlayingArtist.text = ""

            // A view holds one click listener, so this replaces the details navigation that
            // showAvailableRadio may have installed.
            it.clPlayerRoot.setOnClickListener(UnavailableClickListener)

            //rounded corners radio image for now playing view
            it.ivRadioUnavailable.clipToOutline = true
            //display unavailable tag
            it.tvUnavailable.visibility = View.VISIBLE
            //set text for unavailable tag
            it.tvUnavailable.text = requireContext().getString(R.string.offline)

            // Must be set before flipAround, because onFlipFinished reads it when the animation
            // ends.
            unavailable = true
            ViewFlipAnimator.flipAround(it.clLayoutContainer, this)
        }
    }



    /**
     * Available state: shows the details icon, name and slogan, and makes a root tap open the
     * radio details.
     */
    private fun showAvailableRadio(currentRadio: Radio) {
        binding?.let {
            it.ivNowPlayingImage.clipToOutline = true
            loadRadioImage(currentRadio, it.ivNowPlayingImage)

            //display detail icon
            it.ivDetails.visibility = View.VISIBLE
            GlideApp.with(this).load(R.drawable.ic_more).into(it.ivDetails)

            it.tvRadioItemName.text = currentRadio.name
            it.tvRadioItemSlogan.text = currentRadio.slogan

            it.clPlayerRoot.setOnClickListener {
                openRadioDetails()
            }

            it.tvUnavailable.visibility = View.GONE

            unavailable = false
            //flip to display radio details
            ViewFlipAnimator.flipAround(it.clLayoutContainer, this)
        }
    }

    /**
     * Disconnected state: the network is up but the radio is flagged unavailable. It keeps the
     * available container with placeholder now-playing strings and no details icon.
     */
    private fun showDisconnectedRadio(currentRadio: Radio) {
        binding?.let {
            it.ivNowPlayingImage.clipToOutline = true
            loadRadioImage(currentRadio, it.ivNowPlayingImage)

            //hide details icon
            it.ivDetails.visibility = View.GONE

            it.tvRadioItemName.text = currentRadio.name
            it.tvRadioItemSlogan.text = currentRadio.slogan



            // No-op listener so a root tap no longer opens details.
            it.clPlayerRoot.setOnClickListener(DisconnectedClickListener)

            //rounded corners radio image for now playing view
            it.ivRadioUnavailable.clipToOutline = true
            //hide unavailable tag
            it.tvUnavailable.visibility = View.GONE

            //set text for now playing title/artist

            it.tvNowPlayingTitle.text = getString(R.string.disconnected_radio)
            it.tvNowPlayingArtist.text = getString(R.string.looking_into_it)

            unavailable = false
            //flip to display radio details
            ViewFlipAnimator.flipAround(it.clLayoutContainer, this)
        }
    }


    private lateinit var trackObserver: Observer<Track>

    /**
     * With an empty uid it uses the bundled ic_radio. Otherwise it loads "<id>.webp" under the
     * thumbnails path, caching on disk and falling back to ic_radio on error. For example, radio
     * id 42 loads "42.webp".
     */
    private fun loadRadioImage(currentRadio: Radio, view: ImageView) {
        if (RemoteConfigManager.uid.isNotEmpty()){
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            GlideApp.with(this).load(thumbnailsReference?.child("${currentRadio.id}.webp")).apply(options).error(R.drawable.ic_radio).into(view)
        } else {
            GlideApp.with(this).load(R.drawable.ic_radio).into(view)
        }
    }
    /**
     * Read once when the fragment is constructed; onConfigUpdated rebuilds thumbnailsReference
     * directly and does not update this field.
     */
    private var uid: String = RemoteConfigManager.uid
    private var thumbnailsReference: StorageReference? = Firebase.storage.reference.child("$uid/thumbnails/")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_audio_player,
            container,
            false
        )

        // Stores the radio first so that updateTrackInfo can read its extraInfo.
        radioObserver = Observer {
            currentRadio = it
            updateTrackInfo()
        }

        viewModel.currentRadio.observe(viewLifecycleOwner, radioObserver)


        // Paired with removeListener in onDestroyView.
        RemoteConfigManager.addListener(this)
        // Adds a second currentRadio observer, the one that chooses among the three display
        // states.
        observeRadio()

        return requiredBinding.root
    }

    override fun onDestroyView() {
        RemoteConfigManager.removeListener(this)
        binding = null
        super.onDestroyView()
    }

    /**
     * Called when ViewFlipAnimator finishes. INVISIBLE keeps the hidden container's layout space,
     * unlike GONE.
     */
    override fun onFlipFinished() {
        binding?.let {
            if (unavailable){
                it.clUnavailable.visibility = View.VISIBLE
                it.clAvailable.visibility = View.INVISIBLE
            } else {
                it.clAvailable.visibility = View.VISIBLE
                it.clUnavailable.visibility = View.INVISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            it.lifecycleOwner = viewLifecycleOwner
            it.audioPlayer = viewModel

            // Click listeners are attached here, before the status observer starts delivering
            // states.
            statusObserver = bindPlaybackControls(it.ibPlayPause, it.pbLoading)

            viewModel.status.observe(viewLifecycleOwner, statusObserver)

            // Capitalizes each word and overwrites any extraInfo text placed by updateTrackInfo.
            trackObserver = Observer<Track> { track ->
                it.tvNowPlayingTitle.text = StringUtils.capitalizeWords(track.title)
                it.tvNowPlayingArtist.text = StringUtils.capitalizeWords(track.artist)

                currentTrack = track
            }

            viewModel.track.observe(viewLifecycleOwner, trackObserver)

        }
    }

    /**
     * Rebuilds the thumbnails path and drops every currentRadio observer for this owner. It then
     * re-adds both, so LiveData redelivers the current radio and the images reload from the new
     * path.
     */
    override fun onConfigUpdated() {
        thumbnailsReference = Firebase.storage.reference.child("${RemoteConfigManager.uid}/thumbnails/")
        viewModel.currentRadio.removeObservers(viewLifecycleOwner)
        viewModel.currentRadio.observe(viewLifecycleOwner, radioObserver)
        observeRadio()
    }

    private fun observeRadio(){
        binding?.let {
            viewModel.currentRadio.observe(viewLifecycleOwner) {radio ->
                radio?.let { radio ->
                    it.ivNowPlayingImage.visibility = View.VISIBLE
                    it.ivDetails.visibility = View.VISIBLE
                    it.llPlayPause.visibility = View.VISIBLE

                    // Checked first, so having no network shows the offline state even for a radio
                    // flagged unavailable. A null value counts as connected.
                    if (NetworkStateMonitor.getNoNetworkState().value == true) {
                        showUnavailableRadio(radio)

                    } else {
                        if (radio.unavailable){
                            showDisconnectedRadio(radio)
                        } else {
                            showAvailableRadio(radio)
                        }
                    }
                }
            }
        }
    }

    private fun updateTrackInfo() {
        binding?.let {
            // Falls back only when there is no track or its title or artist is blank. A null or
            // blank extraInfo leaves the text unchanged.
            if (currentTrack == null || currentTrack?.title.isNullOrBlank() || currentTrack?.artist.isNullOrBlank()) {
                currentRadio?.extraInfo?.let { extraInfo ->
                    if (extraInfo.isNotBlank()) {
                        it.tvNowPlayingTitle.text = StringUtils.capitalizeWords(extraInfo)
                        it.tvNowPlayingArtist.text = ""
                    }
                }
            }
        }
    }

    /**
     * Expects the host to be MainActivity, since the cast throws otherwise. It shows an
     * interstitial, then passes whether a track with a non-blank title and artist is known.
     */
    private fun openRadioDetails() {
        val activity = this.activity as MainActivity

        AdsManager.showInterstitial()
        val track = currentTrack
        if (track != null && !track.title.isBlank() && !track.artist.isBlank()) {
            activity.navigateToRadioDetails(true)
        } else {
            activity.navigateToRadioDetails(false)
        }
    }

}
