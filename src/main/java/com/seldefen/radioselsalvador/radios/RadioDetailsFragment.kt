/*
 * Shows the details screen for the radio held by the shared audio player, in one of two layouts
 * chosen by the hasTrack navigation argument. onCreateView embeds the player fragment, opens the
 * database, inflates the chosen binding and starts observing the player's current radio and, in
 * the track layout, its current track. onViewCreated then observes the matching database row and
 * rebinds the screen each time that row changes. In the track layout, each track is handed to
 * ITunesTrackLookup, whose onTrackFound callback fills in artwork, artist, title, album and
 * release date. Both bindings are nulled in onDestroyView, so every late update has to check for
 * them.
 */
package com.seldefen.radioselsalvador.radios

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.seldefen.radioselsalvador.MainActivity
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.audioplayer.AudioPlayerViewModel
import com.seldefen.radioselsalvador.audioplayer.SimpleAudioPlayerFragment
import com.seldefen.radioselsalvador.database.AppDatabase
import com.seldefen.radioselsalvador.database.getDatabase
import com.seldefen.radioselsalvador.database.entity.DBRadio
import com.seldefen.radioselsalvador.database.entity.asDomainModel
import com.seldefen.radioselsalvador.databinding.RadioDetailsBaseBinding
import com.seldefen.radioselsalvador.databinding.RadiosBinding
import com.seldefen.radioselsalvador.util.StringUtils
import com.seldefen.radioselsalvador.domain.ITunesTrack
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.domain.Track
import com.seldefen.radioselsalvador.glide.GlideApp
import com.seldefen.radioselsalvador.sync.ITunesTrackLookup
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class RadioDetailsFragment : Fragment(), ITunesTrackLookup.TrackLookupCallback {

    private val uid = RemoteConfigManager.uid
    /**
     * Radio images are read from the path "<uid>/fullsize/<radio id>.webp" under this reference.
     */
    private val storageRef = Firebase.storage.reference.child("$uid/fullsize/")
    private val imageOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    /**
     * Set in onCreateView; the radiosViewModel factory below captures whatever value this holds
     * when radiosViewModel is first accessed.
     */
    private var database: AppDatabase? = null

    private val args: RadioDetailsFragmentArgs by navArgs()

    private val audioPlayerViewModel: AudioPlayerViewModel by activityViewModels()

    private val radiosViewModel: RadiosViewModel by activityViewModels {
        RadiosViewModelFactory(
            database,
            activity?.applicationContext?.assets
        )
    }

    /**
     * Exactly one of these two is non-null while the view exists, chosen by args.hasTrack; both
     * are null before onCreateView and after onDestroyView.
     */
    private var withTrackBinding: RadiosBinding? = null
    private var noTrackBinding: RadioDetailsBaseBinding? = null

    private val trackLookup = ITunesTrackLookup()
    /**
     * Latest track from the player, used as fallback text when the lookup returns missing or very
     * short names.
     */
    private var currentTrack: Track? = null

    private lateinit var trackObserver: Observer<Track>
    private lateinit var radioObserver: Observer<Radio>

    private var currentRadio: Radio? = null

    /**
     * Throws if read in the no-track layout or after onDestroyView.
     */
    private val trackBinding get() = withTrackBinding!!

    private val navigateUp = {
        findNavController().navigateUp()
    }

    /**
     * Writes to whichever binding exists; the safe calls make the absent one a no-op.
     */
    private fun updateExtraInfo() {
        withTrackBinding?.tvRadioExtraInfo?.text = currentRadio?.extraInfo
        noTrackBinding?.tvRadioExtraInfo?.text = currentRadio?.extraInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Replaces the lAudioPlayer container in the activity's fragment manager every time this
        // view is created, under a fixed tag.
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.lAudioPlayer, SimpleAudioPlayerFragment(), "SIMPLE_AUDIOPLAYER_FRAGMENT")
            ?.commit()

        database = activity?.applicationContext?.let { getDatabase(it) }

        radioObserver = Observer<Radio> { radio ->
            currentRadio = radio
            updateExtraInfo()
        }
        audioPlayerViewModel.currentRadio.observe(viewLifecycleOwner, radioObserver)

        val rootView: View

        // The layout choice is fixed for the life of this view; onViewCreated branches on the same
        // flag, so the bind methods only touch the binding that was inflated here.
        if (args.hasTrack) {
            withTrackBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_radio_details, container, false
            )

            trackObserver = Observer<Track> { track ->
                currentTrack = track
                // Every new track starts a lookup; the result comes back through onTrackFound.
                trackLookup.fetchTrack(this, track)
            }
            audioPlayerViewModel.track.observe(viewLifecycleOwner, trackObserver)
            rootView = trackBinding.root
        } else {
            noTrackBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_radio_details_no_track, container, false
            )
            rootView = noTrackBinding!!.root
        }

        return rootView
    }

    override fun onDestroyView() {
        // Observers are removed and the lookup callback cleared before the bindings are dropped,
        // so later events have less chance to reach a view that no longer exists.
        audioPlayerViewModel.currentRadio.removeObservers(viewLifecycleOwner)
        audioPlayerViewModel.track.removeObservers(viewLifecycleOwner)
        trackLookup.clearCallback()

        noTrackBinding = null
        withTrackBinding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The radio id is read only once per view; a later change of the player's radio does not
        // re-subscribe this query.
        val id = audioPlayerViewModel.currentRadio.value?.id ?: ""
        database?.radioDao()?.observeRadio(id)
            ?.observe(viewLifecycleOwner, Observer<DBRadio?> { radio ->
                Timber.d("Timber: observing radio: %s", radio?.id)
                // A null row leaves the freshly inflated layout unbound.
                if (radio != null) {
                    if (args.hasTrack) {
                        bindRadioWithTrack(radio.asDomainModel())
                    } else {
                        bindRadioWithoutTrack(radio.asDomainModel())
                    }
                }
            })
    }

    /**
     * Loads the Firebase image with a placeholder shown until it arrives, then fills the text
     * fields and the favorite star from the Room row; if favor changes the stored row, the
     * observer rebinds and the star follows.
     */
    private fun bindTrackLayout(binding: RadiosBinding, radio: Radio) {
        val glideRequests = GlideApp.with(this)

        glideRequests
            .load(storageRef.child(radio.id + ".webp"))
            .apply(imageOptions)
            .placeholder(R.drawable.ic_radio)
            .into(binding.ivRadioImage)

        binding.radio = radiosViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.llTop.setOnClickListener { navigateUp.invoke() }
        // The cast throws if the host activity is not a MainActivity.
        binding.ibSettings.setOnClickListener { (activity as MainActivity).navigateToSettings() }
        binding.tvRadioName.text = radio.name
        binding.tvRadioSlogan.text = radio.slogan
        binding.tvRadioTags.text = radio.tags
        binding.ibFavoriteRadio.setOnClickListener { radiosViewModel.favor(radio) }
        if (radio.favorized) {
            binding.ibFavoriteRadio.setImageResource(R.drawable.ic_star)
        } else {
            binding.ibFavoriteRadio.setImageResource(R.drawable.ic_star_empty)
        }
    }

    /**
     * Mirrors bindTrackLayout for the no-track layout, whose buttons carry different ids.
     */
    private fun bindNoTrackLayout(binding: RadioDetailsBaseBinding, radio: Radio) {
        val glideRequests = GlideApp.with(this)

        glideRequests
            .load(storageRef.child(radio.id + ".webp"))
            .apply(imageOptions)
            .placeholder(R.drawable.ic_radio)
            .into(binding.ivRadioImage)

        binding.radio = radiosViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.llTop.setOnClickListener { navigateUp.invoke() }
        binding.btnSettings.setOnClickListener { (activity as MainActivity).navigateToSettings() }
        binding.tvRadioName.text = radio.name
        binding.tvRadioSlogan.text = radio.slogan
        binding.tvRadioTags.text = radio.tags
        binding.btnFavoriteRadio.setOnClickListener { radiosViewModel.favor(radio) }
        if (radio.favorized) {
            binding.btnFavoriteRadio.setImageResource(R.drawable.ic_star)
        } else {
            binding.btnFavoriteRadio.setImageResource(R.drawable.ic_star_empty)
        }
    }

    private fun bindRadioWithoutTrack(radio: Radio) {
        bindNoTrackLayout(noTrackBinding!!, radio)
    }

    /**
     * Runs on every change of the database row, so the track lookup is repeated then as well, not
     * only when the track changes.
     */
    private fun bindRadioWithTrack(radio: Radio) {
        bindTrackLayout(trackBinding, radio)
        trackLookup.fetchTrack(this, currentTrack)

        val glideRequests = GlideApp.with(this)

        // Track artwork is reset to the placeholder and the player's own title and artist are
        // shown until a lookup result replaces them.
        glideRequests
            .load(R.drawable.placeholder)
            .apply(imageOptions)
            .into(trackBinding.ivTrackImage)

        trackBinding.let {
            it.tvTrackTitle.text = currentTrack?.title?.let { title -> StringUtils.capitalizeWords(title) }
            it.tvTrackArtist.text = currentTrack?.artist?.let { artist -> StringUtils.capitalizeWords(artist) }
            // The track favorite button gets a listener that does nothing.
            it.ibFavoriteTrack.setOnClickListener(NoOpClickListener)
        }
    }

    /**
     * May be called off the main thread; all view work is posted to the UI thread.
     */
    override fun onTrackFound(trackResponse: ITunesTrack) {
        Timber.d(trackResponse.toString())

        activity?.runOnUiThread {
            // The answer can arrive after the details screen has been left
            val trackBinding = withTrackBinding ?: return@runOnUiThread
            val glideRequests = GlideApp.with(this)

            glideRequests
                .load(trackResponse.artworkUrl100)
                .apply(imageOptions)
                .placeholder(R.drawable.placeholder)
                .into(trackBinding.ivTrackImage)

            withTrackBinding?.apply {
                // Names of two characters or fewer fall back to the player's text; for example, an
                // artistName of "DJ" (length 2) shows currentTrack.artist, while "abba" is shown
                // capitalized by StringUtils.
                tvTrackArtist.text = if (trackResponse.artistName != null
                    && trackResponse.artistName.length > 2
                ) {
                    StringUtils.capitalizeWords(trackResponse.artistName)
                } else {
                    currentTrack?.artist
                }

                tvTrackTitle.text = if (trackResponse.trackName != null
                    && trackResponse.trackName.length > 2
                ) {
                    StringUtils.capitalizeWords(trackResponse.trackName)
                } else {
                    currentTrack?.title
                }
                tvTrackAlbum.text = trackResponse.collectionName
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val formatter =
                    DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
                // Only the first ten characters, the yyyy-MM-dd part, are parsed; for example,
                // "2019-05-03T07:00:00Z" becomes 2019-05-03, shown as a long date in the default
                // locale. A null value or one of ten characters or fewer clears the field, and a
                // null parse result leaves the old text in place.
                if (trackResponse.releaseDate != null
                    && trackResponse.releaseDate.length > 10
                ) {
                    val tempDate = simpleDateFormat.parse(trackResponse.releaseDate.substring(0..9))
                    if (tempDate != null) {
                        tvTrackYear.text = formatter.format(tempDate)
                    }
                } else {
                    tvTrackYear.text = ""
                }
            }
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // do nothing
        }
    }
}
