/*
 * Shows radio stations in a RecyclerView and fetches each row's thumbnail from Firebase Storage
 * under a folder named by the remote-config user id, both when binding and for Glide's list
 * preloader. Row taps and favorite taps report the row's Radio to the caller's listener. Selection
 * is highlighted by remembering one id and refreshing the rows of the old and new selection. Those
 * rows are found in the list passed to setRadios, not in the adapter's submitted list, so both
 * lists must share the same order.
 */
package com.seldefen.radioselsalvador.radios.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.animation.BounceAnimator
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import timber.log.Timber

/**
 * Glide's list preloader calls getPreloadItems for a position and then getPreloadRequestBuilder
 * for each reference it returns.
 */
class RadioListAdapter2(private val requestBuilder: RequestBuilder<Drawable>) :
    ListAdapter<Radio, RadioListAdapter2.RadioViewHolder>(RadioDiffCallback()), ListPreloader.PreloadModelProvider<StorageReference> {

    /**
     * Read once when the adapter is built, so the thumbnail folder stays fixed even if the user id
     * changes later.
     */
    private val uid = RemoteConfigManager.uid

    /**
     * Thumbnails are stored as "<uid>/thumbnails/<radio id>.webp".
     */
    private var ref: StorageReference =
        Firebase.storage.reference.child("$uid/thumbnails/")
    private val imageOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    // all radios
    private var radios: List<Radio> = emptyList()
    /**
     * Id of the highlighted radio, or null when no radio is highlighted.
     */
    private var selectedId: String? = null

    var itemClickListener: ((radio: Radio) -> Unit)? = null

    // click listener callbacks
    var favoriteClickListener: ((radio: Radio) -> Unit)? = null

    /**
     * The listeners read the holder's current layout position at click time, so a recycled holder
     * reports the radio it shows now.
     */
    inner class RadioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowLayout: ConstraintLayout = view.findViewById(R.id.clRadioItem)
        val nameView: TextView = view.findViewById(R.id.tvRadioItemName)
        val imageView: ImageView = view.findViewById(R.id.ivRadioItemImage)
        val genreView: TextView = view.findViewById(R.id.tvRadioItemGenre)
        val favoriteButton: ImageButton = view.findViewById(R.id.ibRadioItemFavorite)
        val unavailableView: ImageView = view.findViewById(R.id.ivRadioItemUnavailable)

        init {

            rowLayout.setOnClickListener {
                BounceAnimator.animateBounce(rowLayout, null)
                // NO_POSITION is -1, so a click on a holder that has been detached or is still
                // being laid out is ignored.
                if (this.layoutPosition > RecyclerView.NO_POSITION) itemClickListener?.invoke(getItem(this.layoutPosition))
            }

            favoriteButton.setOnClickListener {
                if (this.layoutPosition > RecyclerView.NO_POSITION) favoriteClickListener?.invoke(
                    getItem(
                        this.layoutPosition
                    )
                )
            }
        }
    }

    /**
     * Searches the list from setRadios. Returns 0 when no id matches, so the first row gets
     * refreshed in that case.
     */
    private fun indexOfRadio(id: String): Int {
        radios.forEachIndexed { i, radio ->
            if (radio.id == id) {
                return i
            }
        }
        return 0
    }

    /**
     * Example: with radios [a, b, c] and "a" selected, calling this with "b" refreshes row 1 and
     * then row 0. Passing null only clears the old highlight.
     */
    fun updateSelectedRadio(id: String?) {
        // save previous selected, if it exists
        val prevSelectedId = selectedId
        Timber.d("Timber: updating radio with id %s and %s", id, prevSelectedId)
        selectedId = id

        id?.let {
            notifyItemChanged(indexOfRadio(it))
        }
        // The old row is refreshed too so that its background goes back to the normal colour.
        prevSelectedId?.let { notifyItemChanged(indexOfRadio(it)) }
    }

    fun setRadios(radios: List<Radio>) {
        this.radios = radios
    }

    /**
     * An item whose path contains the current user id is loaded from storage with full disk
     * caching. Any other item, including any item when the id is empty, loads the bundled radio
     * icon.
     */
    override fun getPreloadRequestBuilder(item: StorageReference): RequestBuilder<*> {
        // only thumbnails below the current user id are loaded, otherwise the default icon
        if (RemoteConfigManager.uid.isNotEmpty() && item.toString()
                .contains(RemoteConfigManager.uid)
        ) {
            return requestBuilder.load(item).apply(imageOptions)
        } else {
            return requestBuilder.load(R.drawable.ic_radio)
        }
    }

    //Bind from Object(Data) to View(ViewHolder)
    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        // Glide is only asked for a thumbnail when a user id is set. Otherwise the image view
        // keeps whatever it showed before.
        if (position < 0) return

        val radio = getItem(position)
        holder.nameView.text = radio.name
        holder.genreView.text = radio.genre
        with(holder.imageView) {
            clipToOutline = true
        }
        if (radio.favorized) {
            holder.favoriteButton.setImageResource(R.drawable.ic_star)
        } else {
            holder.favoriteButton.setImageResource(R.drawable.ic_star_empty)
        }
        holder.unavailableView.visibility =
            if (radio.unavailable) View.VISIBLE else View.INVISIBLE

        // Thumbnails
        // only loaded while a user id is set
        if (RemoteConfigManager.uid.isNotEmpty()) {
            requestBuilder
                .load(ref.child(getItem(position).id + ".webp"))
                .apply(imageOptions)
                .placeholder(R.drawable.ic_radio)
                .into(holder.imageView)
        }

        // set selected
        try {
            // Any exception while setting the background is swallowed, so the row still shows its
            // other bound values.
            if (radio.id == selectedId) {
                holder.rowLayout.setBackgroundResource(R.drawable.layout_rect_round_coloraccent_smallradius)
            } else {
                holder.rowLayout.setBackgroundResource(R.drawable.layout_rect_round_colorprimary_smallradius)
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    //onCreate ViewHolder (Created when needed)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {

        val adapterLayout: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_radio_item_list,
                parent,
                false
            )

        return RadioViewHolder(adapterLayout)
    }

    /**
     * Returns at most one storage reference per position. If building it throws, the error is
     * logged and an empty list is returned, so nothing is preloaded for that position.
     */
    override fun getPreloadItems(position: Int): MutableList<StorageReference> {
        try {
            if (itemCount >= position) {
                val item = ref.child(getItem(position).id + ".webp")
                return mutableListOf(item)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return mutableListOf<StorageReference>()
    }

}
