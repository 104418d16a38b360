/*
 * Shows a banner in the binding's container once the ads manager publishes an ad request. The
 * first request creates one AdView, sized from remote config bannerType, with unknown values using
 * the smart size. Each later request reloads that same view. The observer is tied to
 * viewLifecycleOwner, and onDestroyView drops the view and the binding, so a recreated view builds
 * a fresh AdView.
 */
package com.seldefen.radioselsalvador.advertising

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.databinding.BannerPlaceholderBinding
import com.seldefen.radioselsalvador.sync.RemoteConfigManager

/**
 * The banner area: shows a banner ad, sized by remote config, once ads are started.
 */
class BannerFragment : Fragment() {
    private var binding: BannerPlaceholderBinding? = null
    private var adView: AdView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BannerPlaceholderBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData hands over its current value on observe, so a view created after ads started
        // loads at once. reloadAds re-posting the same request triggers another load.
        AdsManager.adRequest.observe(viewLifecycleOwner, Observer { request ->
            val banner = adView ?: AdView(view.context).apply {
                setAdSize(when (RemoteConfigManager.bannerType) {
                    "BANNER" -> AdSize.BANNER
                    "LARGE_BANNER" -> AdSize.LARGE_BANNER
                    else -> AdSize.SMART_BANNER
                })
                setAdUnitId(getString(R.string.banner_id))
                binding?.container?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            adView = banner
            banner.loadAd(request)
        })
    }

    override fun onDestroyView() {
        adView = null
        binding = null
        super.onDestroyView()
    }
}
