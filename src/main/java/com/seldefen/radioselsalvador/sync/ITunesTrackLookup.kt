/*
 * Looks up a playing Track through the iTunes search API and hands the chosen song to a callback.
 * fetchTrack throttles requests with canRequest and a five-second timer, trims featured artists,
 * builds a normalised query and enqueues an OkHttp call. handleResponse parses the JSON body with
 * Gson, and findBestMatch takes the first song whose artist and title are within edit distance 4
 * of the stream's. The callback field is read only when the response arrives, so clearCallback
 * stops pending results from being delivered.
 */
package com.seldefen.radioselsalvador.sync

import android.os.CountDownTimer
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.seldefen.radioselsalvador.util.StringUtils
import com.seldefen.radioselsalvador.domain.ITunesResponse
import com.seldefen.radioselsalvador.domain.ITunesTrack
import com.seldefen.radioselsalvador.domain.Track
import com.seldefen.radioselsalvador.domain.emptyITunesTrack
import timber.log.Timber
import java.io.IOException
import java.text.Normalizer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ITunesTrackLookup {
    private val httpClient = OkHttpClient()
    /**
     * Cleared when a request is sent, and set back to true by any timer fetchTrack started once
     * its five seconds pass.
     */
    private var canRequest = true
    private var callback: TrackLookupCallback? = null

    interface TrackLookupCallback {
        fun onTrackFound(track: ITunesTrack)
    }

    /**
     * Example: artist "José  Pérez" and title "Té, Café!" become "jose+perez+te+cafe": accents are
     * stripped, punctuation is dropped, the double space is collapsed, and spaces turn into plus
     * signs.
     */
    private fun buildSearchUrl(track: Track): String {
        val parameter = collapseSpaces(simplify(removeUnreadableWords(track.artist))).replace(" ", "+") +
                "+" +
                collapseSpaces(simplify(track.title)).replace(" ", "+")
        Timber.d("Timber: trackmeta: using param: %s", parameter)

        // The host comes from the itunes.search.base system property when it is set, and the query
        // asks for up to five music tracks sorted by popularity.
        return "${System.getProperty("itunes.search.base", "https://itunes.apple.com")}/search?entity=musicTrack&term=$parameter&sort=popular&limit=5"
    }

    private fun handleResponse(resultCallback: TrackLookupCallback?, httpResponse: String?, track: Track) {
        if (httpResponse.isNullOrEmpty()) return

        Timber.d("Timber: trackmeta httpresponse: %s", httpResponse)

        val resp = httpResponse
            .replace("\n", "")
        // Only a body that starts as a JSON object once newlines are removed reaches Gson, and
        // anything else ends the lookup without a callback.
        if (!resp.startsWith("{")) return

        val data: ITunesResponse = Gson().fromJson(resp, ITunesResponse::class.java)

        // When nothing qualifies, this is emptyITunesTrack(), and that empty track is still passed
        // to the callback.
        val bestTrackResult = findBestMatch(data.results, track)

        Timber.d("Timber: trackmeta: BEST RESULT FOUND: %s", bestTrackResult)

        resultCallback?.onTrackFound(bestTrackResult)
    }

    /**
     * Example: "¡Ñandú, Sí!" is lowercased and decomposed, then loses its marks and symbols,
     * becoming "nandu si".
     */
    private fun simplify(s: String): String {
        return stripAccents(s.lowercase())
            .trim()
            .replace(Regex("[^A-Za-z0-9 ]"), "") // remove character like .,-:;?!
    }

    // Cuts off featured artists ("ft.", "feat.", "feat", "featuring")
    private fun stripFeaturedArtists(artist: String): String {
        // Only the first marker matched in this order is cut, along with everything after it, so
        // "A feat. B" becomes "A". A marker needs a space on both sides.
        if (artist.contains(" ft. "))
            return artist.substring(0, artist.indexOf(" ft. "))
        else if (artist.contains(" feat. "))
            return artist.substring(0, artist.indexOf(" feat. "))
        else if (artist.contains(" feat "))
            return artist.substring(0, artist.indexOf(" feat "))
        else if (artist.contains(" featuring "))
            return artist.substring(0, artist.indexOf(" featuring "))
        return artist
    }

    private fun removeSpaces(s: String): String {
        return s.replace(" ", "")
    }

    private fun stripAccents(sequence: CharSequence): String {
        val regex = Regex("\\p{InCombiningDiacriticalMarks}+")
        val temp = Normalizer.normalize(sequence, Normalizer.Form.NFD)
        return regex.replace(temp, "")
    }

    private fun collapseSpaces(text: String): String {
        var collapsed = text
        // Each pass turns a run of n spaces into ceil(n/2), so eleven passes reduce any run of up
        // to 2048 spaces to one.
        for (i in 0..10) {
            collapsed = collapsed.replace("  ", " ")
        }
        return collapsed
    }

    private fun findBestMatch(results: List<ITunesTrack>, track: Track): ITunesTrack {

        var bestResult: ITunesTrack = emptyITunesTrack()
        for (result in results) {

            Timber.d("Timber: trackmeta: result found: %s", result)


            if (result.kind != "song") {
                Timber.d("Timber: trackmeta:no song result, skipping")
                continue
            } else if (result.artistName.isNullOrBlank()) {
                Timber.d("Timber: trackmeta: empty artist name, skipping")
                continue
            } else if (result.trackName.isNullOrBlank()) {
                Timber.d("Timber: trackmeta: empty track name, skipping")
                continue
            } else if (result.toString().lowercase().contains("vol.")) {
                Timber.d("Timber: trackmeta: best of, skipping")
                continue
            } else if (result.toString().lowercase().contains("en vivo")) {
                Timber.d("Timber: trackmeta: live album, skipping")
                continue
            } else if (result.toString().lowercase().contains("in concert")) {
                Timber.d("Timber: trackmeta: live album, skipping")
                continue
            } else if (result.toString().lowercase().contains(" best of")) {
                Timber.d("Timber: trackmeta: best of album, skipping")
                continue
            } else if (result.toString().lowercase().contains(" colecci\u00f3n")) {
                Timber.d("Timber: trackmeta: best of album, skipping")
                continue
            } else if (result.toString().lowercase().contains(" (live)")) {
                Timber.d("Timber: trackmeta: live album, skipping")
                continue
            } else {
                // Both the artist+title and the title+artist orders are compared, so a stream that
                // reports the two fields swapped still matches. Spaces are removed before the
                // distance is measured.
                val artistCheckNormal = removeSpaces(simplify(result.artistName!!)) + removeSpaces(simplify(result.trackName!!))
                val artistCheckReverse = removeSpaces(simplify(result.trackName!!)) + removeSpaces(simplify(result.artistName!!))
                val streamCheckNormal = removeSpaces(simplify(track.artist)) + removeSpaces(simplify(track.title))

                val artistDistance =
                    StringUtils.levenshteinDistance(artistCheckNormal, streamCheckNormal)
                val artistDistanceReverse =
                    StringUtils.levenshteinDistance(artistCheckReverse, streamCheckNormal)

                // Example: a result of "Ana Luz"/"Mar Azul" gives "analuzmarazul". A stream title
                // of "Mar Azul (Remix)" adds "remix", so the distance is 5 and the result is
                // rejected.
                if (artistDistance <= 4 || artistDistanceReverse <= 4) {
                    Timber.d("Timber: trackmeta: found match, breaking")
                    bestResult = result
                    break
                } else {
                    Timber.d("Timber: trackmeta: no good match between track and artist")
                    continue
                }
            }
        }

        return bestResult
    }

    // Drops words containing the Unicode replacement character
    private fun removeUnreadableWords(name: String): String {
        var newName = ""

        for (word in name.split(" ")) {
            if (word.contains("\uFFFD")) {
            } else {
                newName += "$word "
            }
        }

        return if (newName.length < 3) name
        else newName.trim()
    }


    fun fetchTrack(listener: TrackLookupCallback, track: Track?) {
        // A new one-shot timer starts on every call, including throttled ones.
        object : CountDownTimer(5000, 5000) {

            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                canRequest = true
            }
        }.start()

        if (!canRequest) return

        canRequest = false
        callback = listener
        // A null track still uses up the throttle and replaces the callback, but no request is
        // sent.
        if (track == null) return

        track.artist = stripFeaturedArtists(track.artist)

        val request = Request.Builder()
            .url(buildSearchUrl(track))
            .build()
        // The Firebase Performance wrapper times the call. OkHttp delivers the result on a
        // background thread, so the callback runs off the main thread.
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), object : Callback {

            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                // Passes the field rather than listener, so a later fetchTrack or clearCallback
                // changes who receives this result.
                handleResponse(callback, response.body?.string(), track)
            }
        })
    }

    fun clearCallback() {
        callback = null
    }
}
