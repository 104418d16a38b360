/*
 * Decides, when created, whether any of the device's locales names a country from a fixed list
 * and, only then, builds a Google consent form, requests an updated consent status for the app's
 * publisher ID and starts loading the form. The form-loaded callback shows the form or not
 * depending on flags set by showConsentForm, forceShowConsentForm and the status update, which can
 * arrive in any order. When the user closes the form, the personalized-ads choice is stored in
 * shared preferences, ads are started with it, and a fresh form is loaded. The activity is held
 * weakly and re-read at each use.
 */
package com.seldefen.radioselsalvador.consent

import android.app.Activity
import android.content.Context
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.seldefen.radioselsalvador.R
import com.seldefen.radioselsalvador.advertising.AdsManager
import timber.log.Timber
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL

class ConsentManager(activity: WeakReference<Activity>) {

    private var consentInformation: ConsentInformation? = null
    private var consentForm: ConsentForm? = null
    /**
     * Set by either public show call and cleared after a choice is saved, so a form reloaded after
     * closing is not shown until asked for again.
     */
    private var showWhenReady = false
    /**
     * Becomes true on the first load and is never reset, even while a reloaded form is still
     * loading.
     */
    private var formLoaded = false
    /**
     * Once set by forceShowConsentForm it stays set, and onFormLoaded then shows the form only
     * when the status update asked for it.
     */
    private var forceShow = false
    /**
     * True only when the status update reported an EEA-or-unknown location with UNKNOWN consent;
     * cleared after a forced show or a failed update.
     */
    private var showFormOnLoad = false
    private val activityRef = activity

    init {
        activityRef.get()?.apply {

            val resources = this.applicationContext?.resources
            val configuration = resources?.configuration
            val locales = configuration?.locales

            val size = locales?.size()

            // Walks the locales from last to first and stops at the first match, so init loads the
            // form at most once.
            if (size != null && locales != null) {
                var i = size
                var inEEA = false
                while (i > 0 && !inEEA) {
                    i -= 1
                    val locale = locales[i]
                    // Each country is matched case-insensitively with an underscore appended, e.g.
                    // a locale country of "de" becomes "de_" and is found as "DE_" in the list.
                    if ("AT_BE_BG_HR_CY_CZ_DK_EE_FI_FR_DE_GR_HU_IE_IT_LV_LT_LU_MT_NL_PL_PT_RO_SK_SI_ES_SE_AL_AD_BA_FO_IM_XK_LI_MK_MD_MC_ME_NO_SM_CH_GB_VA".contains(
                            "%s_".format(locale.country), true
                        )
                    ) {
                        inEEA = true
                        loadConsentForm()
                    }
                }

            }
        }
    }

    private fun createConsentForm(): ConsentForm {

        // Stays null if the address fails to parse; the error is only logged and the builder
        // receives null.
        var privacyUrl: URL? = null

        try {
            privacyUrl = URL("https://www.app-publisher.example/privacy_en.html")
        } catch(e: MalformedURLException) {
            Timber.e(e)
        }

        val form = ConsentForm.Builder(activityRef.get(), privacyUrl)
            .withListener(object: ConsentFormListener() {
                override fun onConsentFormError(errorDescription: String) {
                    Timber.d("Timber: GDPR: could not retrieve consent: %s", errorDescription)
                }

                override fun onConsentFormLoaded() {
                    this@ConsentManager.onFormLoaded()
                }

                override fun onConsentFormOpened() {
                }

                override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
                    // Only PERSONALIZED counts as a yes; NON_PERSONALIZED or UNKNOWN both store
                    // false.
                    savePersonalizedAds(consentStatus === ConsentStatus.PERSONALIZED)
                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build()

        return form
    }

    private fun checkConsentUpdate() {

        Timber.d("Timber: GDPR: Checking for consent form update")

        val publisherId = activityRef.get()?.getString(R.string.publisher_id)

        if (publisherId != null) {

            consentInformation = ConsentInformation.getInstance(activityRef.get())

            // The answer comes back asynchronously, so showFormOnLoad may be set before or after
            // the form finishes loading; if it lands after both the load and a forced show
            // request, only a later forceShowConsentForm call shows the form.
            consentInformation?.requestConsentInfoUpdate(
                arrayOf(publisherId),
                object: ConsentInfoUpdateListener {
                    override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
                        consentInformation?.run {
                            if (this.isRequestLocationInEeaOrUnknown) {
                                if (consentStatus === ConsentStatus.UNKNOWN) {
                                    Timber.d("Timber: GDPR: consent form will have to be shown")
                                    showFormOnLoad = true
                                }
                            }

                        }

                    }

                    override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
                        Timber.d("Timber: GDPR: failed to load update: %s", errorDescription)
                        showFormOnLoad = false
                    }

                }
            )
        }
    }

    /**
     * Called from init and again after every close, so each close starts a new status request and
     * a new form load.
     */
    private fun loadConsentForm() {
        consentForm = createConsentForm()
        checkConsentUpdate()
        consentForm?.load()
    }

    /**
     * Example: after showConsentForm alone, the form shows on load; after forceShowConsentForm, it
     * shows only if showFormOnLoad is true, and clearing that flag keeps it to one showing.
     */
    private fun onFormLoaded() {

        Timber.d("Timber: GDPR consent form loaded")

        formLoaded = true

        if (showWhenReady) {

            if (forceShow) {
                if (showFormOnLoad) {
                    Timber.d("Timber: GDPR: showing form")
                    consentForm?.show()
                    showFormOnLoad = false
                }
            } else {
                Timber.d("Timber: GDPR: showing form")
                consentForm?.show()
            }
        }

    }

    private fun savePersonalizedAds(personalized: Boolean) {

        Timber.d("Timber: GDPR: writing to shared prefs personalizedads: %s", personalized)

        // The preferences file name and the key both come from string resources; if the activity
        // is gone, nothing is written and ads are not started.
        val preferences = activityRef.get()?.getSharedPreferences(activityRef.get()?.getString(R.string.sharedpref_key), Context.MODE_PRIVATE)

        preferences?.edit()?.run {
            putBoolean(activityRef.get()?.getString(R.string.sharedpref_key_personalized_ads), personalized)
            apply()

            activityRef.get()?.let { activity ->
                AdsManager.startAds(WeakReference(activity.applicationContext), personalized, false)
            }


        }

        // Cleared before reloading so the new form loads without being shown on its own.
        showWhenReady = false

        loadConsentForm()

    }

    /**
     * Later show calls then do nothing, through the safe calls on consentForm, until a new form is
     * created.
     */
    fun clearConsentForm() {
        consentForm = null
    }

    /**
     * Shows at once if a form has loaded; otherwise onFormLoaded shows it when loading finishes.
     */
    fun showConsentForm() {
        showWhenReady = true
        if (formLoaded) {
            Timber.d("Timber: GDPR: showing form")
            consentForm?.show()
        }
    }

    /**
     * Unlike showConsentForm, shows only when the status update asked for consent, and at most
     * once per such request.
     */
    fun forceShowConsentForm() {
        forceShow = true
        showWhenReady = true
        if (formLoaded && showFormOnLoad) {
            consentForm?.show()
            showFormOnLoad = false
        }
    }

}
