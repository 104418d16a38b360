/*
 * Shows radios as a vertical list with a native ad row after every four radios, so adapter
 * positions and radio indexes differ and are translated both ways. The ListAdapter still holds
 * only radios: getItemCount adds the ad rows and getItemViewType marks them. getRadioSkippingAds
 * maps a row back to its radio, while indexOfRadioWithAds maps a radio id to its row for selection
 * updates. Radio rows bind name, genre, favorite star, unavailable mark and a thumbnail from
 * Firebase Storage; ad rows load their own native ad when their holder is created. Because ad rows
 * shift positions, any list change rebinds all rows.
 */
package com.seldefen.radioselsalvador.radios.adapter

import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.animation.BounceAnimator
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.sync.RemoteConfigManager
import timber.log.Timber

class RadioListAdapter(
  private val requestBuilder: RequestBuilder<Drawable>
) : ListAdapter<Radio, RecyclerView.ViewHolder>(RadioDiffCallback()),
  ListPreloader.PreloadModelProvider<StorageReference> {

  private var selectedRadioId: String? = null

  /**
   * Read only by indexOfRadioWithAds, so it must match the submitted list's order for the notified
   * row to be the right one.
   */
  var radios: List<Radio> = listOf()
  var onItemClick: ((radio: Radio) -> Unit)? = null
  var onFavoriteClick: ((radio: Radio) -> Unit)? = null
  private val uid: String = RemoteConfigManager.uid
  /**
   * Thumbnails are read from <uid>/thumbnails/<radio id>.webp, with the uid taken once at
   * construction.
   */
  private val ref: StorageReference = Firebase.storage.reference.child("$uid/thumbnails/")

  /**
   * Every fifth row is an ad, so each ad follows adInterval - 1 = 4 radios; all position mappings
   * below depend on this value.
   */
  private val adInterval = 5

  private fun indexOfRadioWithAds(radioId: String): Int {
    for (i in radios.indices) {
      if (radios[i].id == radioId) {
        Timber.d("original position: %s, new position: %s", i, (i / (adInterval - 1)) + i)
        // Adds one row for each full group of four radios before index i: index 3 stays row 3,
        // index 4 becomes row 5 because the ad sits at row 4, and index 8 becomes row 10.
        return i + (i / (adInterval - 1))
      }
    }
    // An unknown id maps to row 0.
    return 0
  }

  private fun getRadioSkippingAds(position: Int): Radio {
    // Counts the ad rows up to and including this row: row 6 has (6+1)/5 = 1, giving radio index
    // 5. An ad row such as 4 also counts itself and maps to the radio just before it, index 3.
    val adsBefore = (position + 1) / adInterval
    val offsettedIndex = position - adsBefore
    return getItem(offsettedIndex)
  }

  fun setSelectedRadioId(id: String?) {
    val oldRadioId = selectedRadioId
    selectedRadioId = id
    Timber.d("Timber: updating radio with id %s and %s", id, oldRadioId)

    if (id != null) {
      notifyItemChanged(indexOfRadioWithAds(id))
    }
    if (oldRadioId != null) {
      notifyItemChanged(indexOfRadioWithAds(oldRadioId))
    }
  }

  override fun getPreloadRequestBuilder(item: StorageReference): RequestBuilder<*> {
    return if (RemoteConfigManager.uid.isNotEmpty() && item.toString().contains(RemoteConfigManager.uid)) {
      requestBuilder.load(item)
    } else {
      requestBuilder.load(R.drawable.ic_radio)
    }
  }

  override fun getPreloadItems(position: Int): MutableList<StorageReference> {
    try {
      // Any exception from an index outside the list is logged, and the empty list returned means
      // nothing is preloaded.
      if (itemCount >= position) {
        val ref: StorageReference = ref.child(getRadioSkippingAds(position).id + ".webp")
        return mutableListOf(ref)
      }
    } catch (e: Exception) {
      Timber.e(e)
    }

    return mutableListOf()
  }

  override fun getItemViewType(position: Int): Int {
    // Type 1 marks ad rows 4, 9, 14 and so on, and type 0 marks radio rows; onCreateViewHolder and
    // onBindViewHolder branch on these values.
    return if ((position + 1) % adInterval == 0) 1 else 0
  }

  // Rows for all radios plus the ad rows between them
  override fun getItemCount(): Int {
    val radioCount = super.getItemCount()
    // Ads fall only between groups, never after the last radio: 4 radios give 4 rows, 5 give 6,
    // and 9 give 11 with ads at rows 4 and 9.
    return if (radioCount == 0) 0 else radioCount + (radioCount - 1) / (adInterval - 1)
  }

  // The list's own updates name radio positions, which the ad rows shift: rebind every row
  override fun onCurrentListChanged(previousList: MutableList<Radio>, currentList: MutableList<Radio>) {
    notifyDataSetChanged()
  }

  inner class ListViewHolder(view: View) : RecyclerView.ViewHolder(view), BounceAnimator.BounceListener {
    val itemLayout: ConstraintLayout = view.findViewById(R.id.clRadioItem)
    val nameView: TextView = view.findViewById(R.id.tvRadioItemName)
    val imageView: ImageView = view.findViewById(R.id.ivRadioItemImage)
    val genreView: TextView = view.findViewById(R.id.tvRadioItemGenre)
    val favoriteButton: ImageButton = view.findViewById(R.id.ibRadioItemFavorite)
    val unavailableIcon: ImageView = view.findViewById(R.id.ivRadioItemUnavailable)

    init {
      itemLayout.setOnClickListener {
        BounceAnimator.animateBounce(itemLayout, this)
      }
      favoriteButton.setOnClickListener {
        val position = adapterPosition
        if (position > RecyclerView.NO_POSITION) {
          // The adapter position counts ad rows, so it is mapped back to a radio first.
          onFavoriteClick?.invoke(getRadioSkippingAds(position))

          // Refresh the row shortly after the favorite state has changed
          object : CountDownTimer(300L,300L) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
              notifyItemChanged(position)
            }
          }.start()
        }
      }
    }

    override fun onBounceFinished() {
      val position = adapterPosition
      if (position > RecyclerView.NO_POSITION) {
        // The position is read when the bounce ends and mapped past the ad rows before being
        // reported.
        onItemClick?.invoke(getRadioSkippingAds(position))
      }
    }
  }

  /**
   * Each holder starts one ad request when it is created. Ad rows return early from
   * onBindViewHolder, so a recycled holder keeps showing the ad it already loaded.
   */
  class NativeAdViewHolder(
    view: View,
    nativeAdId: String
  ): RecyclerView.ViewHolder(view) {
    init {
      val adLoader = AdLoader.Builder(view.context, nativeAdId)
        .forNativeAd { ad : NativeAd ->
          onNativeAdLoaded(ad)
          // The root of the inflated ad layout must be a NativeAdView, or this cast throws.
          val adView = view as NativeAdView
          populateAdView(ad, adView)
        }
        .withNativeAdOptions(
          NativeAdOptions.Builder().build()
        )
        .build()

      // A default request with no extra options.
      val adRequest = AdRequest.Builder().build()
      adLoader.loadAd(adRequest)

    }

    fun onNativeAdLoaded(ad: NativeAd) {

    }

    private fun populateAdView(nativeAd: NativeAd, adView: NativeAdView) {
      // Set ad assets.
      adView.headlineView = adView.findViewById(R.id.ad_headline)
      // Registering the views on the ad view tells the SDK which child holds the headline, the
      // button and the icon.
      adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
      adView.iconView = adView.findViewById(R.id.ad_app_icon)

      (adView.headlineView as TextView).text = nativeAd.headline

      // Call to action and icon may be missing, so check before displaying them.
      if (nativeAd.callToAction == null) {
        // INVISIBLE keeps the button's space, whereas a missing icon below is set to GONE and its
        // space collapses.
        adView.callToActionView?.visibility = View.INVISIBLE
      } else {
        adView.callToActionView?.visibility = View.VISIBLE
        (adView.callToActionView as Button).text = nativeAd.callToAction
      }

      if (nativeAd.icon == null) {
        adView.iconView?.visibility = View.GONE

      } else {
        (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
        // Clips the icon to its view outline, as is done for the radio images.
        adView.iconView?.clipToOutline = true
        adView.iconView?.visibility = View.VISIBLE
      }

      // This method tells the Google Mobile Ads SDK that you have finished populating your
      // native ad view with this native ad.
      adView.setNativeAd(nativeAd)

    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (position < 0) {
      return
    }
    // Mapped before the type check, so an ad row also resolves the radio before it, and the value
    // goes unused.
    val radio = getRadioSkippingAds(position)

    // Ad rows are filled by their own holder
    if (holder.itemViewType > 0) {
      return
    }
    // Type 0 rows are always created as ListViewHolder, so this cast holds for every row that
    // reaches it.
    val listHolder = holder as ListViewHolder
    try {
    // The selected radio gets the accent background and every other radio the primary one, which
    // clears highlights on recycled holders.
    if (radio.id == selectedRadioId) {
      listHolder.itemLayout.setBackgroundResource(R.drawable.layout_rect_round_coloraccent_smallradius)
    } else {
      listHolder.itemLayout.setBackgroundResource(R.drawable.layout_rect_round_colorprimary_smallradius)
    }
    } catch (exception: Exception) {

    }

    listHolder.nameView.text = radio.name
    listHolder.genreView.text = radio.genre
    listHolder.imageView.clipToOutline = true
    if (radio.favorized) {
      listHolder.favoriteButton.setImageResource(R.drawable.ic_star)
    } else {
      listHolder.favoriteButton.setImageResource(R.drawable.ic_star_empty)
    }
    listHolder.unavailableIcon.visibility = if (radio.unavailable) View.VISIBLE else View.INVISIBLE

    if (RemoteConfigManager.uid.isNotEmpty()) {
      // Uses the same thumbnails reference that getPreloadItems builds for this row, with ic_radio
      // shown until it loads.
      requestBuilder.load(ref.child("${getRadioSkippingAds(position).id}.webp"))
        .placeholder(R.drawable.ic_radio)
        .into(listHolder.imageView)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Radio rows inflate the list item layout; any other type inflates the native ad layout and
    // reads the ad unit id from string resources.
    return if (viewType == 0) {
      val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.layout_radio_item_list, parent, false)
      ListViewHolder(view)
    } else {
      val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.ad_native, parent, false)
      val adId = parent.context.getString(R.string.native_ad_id)
      NativeAdViewHolder(view, adId)
    }
  }
}
