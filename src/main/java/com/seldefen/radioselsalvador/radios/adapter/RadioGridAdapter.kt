/*
 * Shows radios as a grid of cards, highlighting one selected radio, marking favorites and
 * unavailable stations, and loading each logo from Firebase Storage under the remote-config uid's
 * fullsize folder through the injected Glide request builder. The ListAdapter with
 * RadioDiffCallback holds the displayed list, while the separate radios property is used only to
 * turn a selected id into a position. Glide's ListPreloader asks getPreloadItems for a position's
 * storage reference and getPreloadRequestBuilder for how to load it, and both use the same path as
 * binding. Taps are passed to the onItemClick and onFavoriteClick callbacks set by the owner.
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
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.animation.BounceAnimator
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import timber.log.Timber

class RadioGridAdapter(
    private val requestBuilder: RequestBuilder<Drawable>,
) : ListAdapter<Radio, RadioGridAdapter.GridViewHolder>(RadioDiffCallback()),
  ListPreloader.PreloadModelProvider<StorageReference> {

  /**
   * Id of the highlighted radio, or null for none; setSelectedRadioId changes it and rebinds the
   * affected rows.
   */
  private var selectedRadioId: String? = null

  /**
   * Separate from the ListAdapter's list and read only by indexOfRadio, so the owner must keep it
   * in the same order as the submitted list for the notified rows to be the right ones.
   */
  var radios: List<Radio> = listOf()
  var onItemClick: ((radio: Radio) -> Unit)? = null
  var onFavoriteClick: ((radio: Radio) -> Unit)? = null
  private val uid: String = RemoteConfigManager.uid
  /**
   * Built once from the uid read at construction, so later uid changes do not move this folder.
   */
  private val ref = Firebase.storage.getReference().child("$uid/fullsize/")

  fun indexOfRadio(radioId: String): Int {
    radios.forEachIndexed { index, radio ->
      if (radio.id == radioId) {
        return index
      }
    }
    // An unknown id maps to position 0, so the first row is rebound instead of an error being
    // raised.
    return 0
  }

  /**
   * Both the new and the previous row are rebound so the old highlight is cleared; passing the
   * same id again just notifies that row twice.
   */
  fun setSelectedRadioId(id: String?) {
    val oldRadioId = selectedRadioId
    selectedRadioId = id
    Timber.d("Timber: updating radio with id %s and %s", id, oldRadioId)

    if (id != null) {
      notifyItemChanged(indexOfRadio(id))
    }
    if (oldRadioId != null) {
      notifyItemChanged(indexOfRadio(oldRadioId))
    }
  }

  override fun getPreloadRequestBuilder(item: StorageReference): RequestBuilder<*> {
    // A reference is loaded only when a uid exists and appears in its path, as it does for
    // references built from ref; otherwise the ic_radio drawable is preloaded.
    return if (RemoteConfigManager.uid.isNotEmpty() && item.toString().contains(RemoteConfigManager.uid)) {
      requestBuilder.load(item)
    } else {
      requestBuilder.load(R.drawable.ic_radio)
    }
  }

  override fun getPreloadItems(position: Int): MutableList<StorageReference> {
    // Any exception, such as getItem receiving an index outside the list, is logged, and the empty
    // list returned means nothing is preloaded.
    try {
      if (itemCount >= position) {
        val ref: StorageReference = ref.child(getItem(position).id + ".webp")
        return mutableListOf(ref)
      }
    } catch (e: Exception) {
      Timber.e(e)
    }
    return mutableListOf()
  }

  inner class GridViewHolder(view: View) : RecyclerView.ViewHolder(view),
    BounceAnimator.BounceListener {
    val itemLayout: ConstraintLayout = view.findViewById(R.id.clRadioItem)
    val nameView: TextView = view.findViewById(R.id.tvRadioItemName)
    val imageView: ImageView = view.findViewById(R.id.ivRadioItemImage)
    val unavailableIcon: ImageView = view.findViewById(R.id.ivRadioItemUnavailable)
    val favoriteButton: ImageButton = view.findViewById(R.id.ibRadioItemFavorite)

    init {
      // A tap only starts the bounce; onItemClick fires later from onBounceFinished.
      itemLayout.setOnClickListener {
        BounceAnimator.animateBounce(itemLayout, this)
      }
      favoriteButton.setOnClickListener {
        val position = adapterPosition
        // adapterPosition is NO_POSITION (-1) once the holder is no longer bound to a row, so such
        // clicks are dropped.
        if (position > RecyclerView.NO_POSITION) {
          onFavoriteClick?.invoke(getItem(position))
        }
      }
    }

    override fun onBounceFinished() {
      // The position is read when the animation ends, so the radio reported is the one the row
      // shows at that moment.
      val position = adapterPosition
      if (position > RecyclerView.NO_POSITION) {
        onItemClick?.invoke(getItem(position))
      }
    }
  }

  override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
    if (position < 0) {
      return
    }
    val radio = getItem(position)
    try {
    // The selected radio gets the accent background and every other radio gets the primary one,
    // which also clears highlights left on recycled holders.
    if (radio.id == selectedRadioId) {
      holder.itemLayout.setBackgroundResource(R.drawable.layout_rect_round_coloraccent_smallradius)
    } else {
      holder.itemLayout.setBackgroundResource(R.drawable.layout_rect_round_colorprimary_smallradius)
    }
    } catch (exception: Exception) {
    }

    holder.nameView.text = radio.name
    holder.imageView.clipToOutline = true
    if (radio.favorized) {
      holder.favoriteButton.setImageResource(R.drawable.ic_star)
    } else {
      holder.favoriteButton.setImageResource(R.drawable.ic_star_empty)
    }

    holder.unavailableIcon.visibility = if (radio.unavailable) {
      View.VISIBLE
    } else {
      View.INVISIBLE
    }
    // The path is <uid>/fullsize/<radio id>.webp, with ic_radio shown until it loads.
    if (RemoteConfigManager.uid.isNotEmpty()) {
      requestBuilder.load(ref.child("${getItem(position).id}.webp"))
        .placeholder(R.drawable.ic_radio)
        .into(holder.imageView)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.layout_radio_item_grid, parent, false)
    return GridViewHolder(view)
  }
}
