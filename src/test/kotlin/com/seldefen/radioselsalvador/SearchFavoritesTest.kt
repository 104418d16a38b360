/*
 * Runs the main screen offline under Robolectric on the station list seeded from the bundled
 * radiostations.json. It checks how typing or the search button reorders the All and Favorites
 * tabs, and how a star on a row or grid cell changes both the stored isFavorite flag and the
 * adapter's favorized item. Expected orders come from sorting that file independently, and each
 * step polls through waitFor, because the list changes only after host.run has advanced the app.
 */
package com.seldefen.radioselsalvador

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ListAdapter
import com.google.gson.Gson
import com.seldefen.radioselsalvador.domain.Radio
import com.seldefen.radioselsalvador.network.entities.NetworkRadio
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search ordering in both tabs, and the favorite stars of rows, grid cells and the Favorites tab. */
@RunWith(RobolectricTestRunner::class)
class SearchFavoritesTest : AppTestBase() {

    /**
     * Rebuilds the seeded order apart from the app: endorsements are parsed as Int (toInt throws
     * on a non-number), so "1475" ranks above "200", which string order would not; equal counts
     * fall back to name order.
     */
    private fun byLikesThenName(): List<String> =
        Gson().fromJson(app.assets.open("radiostations.json").reader(), Array<NetworkRadio>::class.java)
            .sortedWith(compareByDescending<NetworkRadio> { it.endorsements.toInt() }.thenBy { it.name }).map { it.name }

    /**
     * Reads the flag from the database, not the adapter; an id that isn't stored fails on the !!.
     */
    private fun favorite(id: String) = runBlocking { database.radioDao().findById(id)!!.isFavorite }

    /**
     * Looks at the adapter's current list, so it holds even for rows that aren't laid out.
     */
    private fun listedAsFavorite(activity: MainActivity, name: String) =
        (list(activity).adapter as ListAdapter<*, *>).currentList.any { (it as Radio).name == name && it.favorized }

    /**
     * row throws NoSuchElementException unless a laid-out row shows the name, so callers first
     * wait for it in shownNames.
     */
    private fun star(activity: MainActivity, name: String) =
        row(activity, name).findViewById<View>(R.id.ibRadioItemFavorite).performClick()

    private fun click(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun searchPutsMatchingStationsFirstInBothTabsIgnoringAccentsAndCase() {
        val activity = launch(online = false)
        val all = byLikesThenName()
        waitFor("the list") { listedNames(activity) == all }
        // Ids 1 and 12 become favorites so the Favorites tab has two stations to reorder; the
        // later checks show these are Radio Volcán FM and Alegría 105.
        runBlocking { listOf("1", "12").forEach { database.radioDao().run { update(findById(it)!!.apply { isFavorite = true }) } } }
        activity.findViewById<EditText>(R.id.etSearch).setText("USULUTAN")
        // Case and accents are ignored, so USULUTAN matches Usulután, and also Alegría 105, whose
        // name lacks the word; the rest keep the bundled order.
        val matches = listOf("Tropical Usulután", "Alegría 105")
        waitFor("the matches first") { listedNames(activity) == matches + (all - matches) }
        click(activity, R.id.bFavoriteRadios)
        // The non-matching favorite stays in the tab, after the match.
        waitFor("the matching favorite first") { listedNames(activity) == listOf("Alegría 105", "Radio Volcán FM") }

        activity.findViewById<EditText>(R.id.etSearch).setText("IZ")
        click(activity, R.id.ibSearch)
        waitFor("the favorites by likes") { listedNames(activity) == listOf("Radio Volcán FM", "Alegría 105") }
        click(activity, R.id.bAllRadios)
        val izMatches = listOf("Radio Izalco", "Radio Pipil")
        // The search term carries over to All, so the IZ matches lead there.
        waitFor("the search button's matches first") { listedNames(activity) == izMatches + (all - izMatches) }
    }

    @Test
    fun theStarOnARowTogglesTheStoredFavoriteListedInTheFavoritesTab() {
        val activity = launch(online = false)
        val all = byLikesThenName()
        waitFor("the rows") { shownNames(activity).contains("Radio Volcán FM") }
        star(activity, "Radio Volcán FM")
        waitFor("the stored favorite") { favorite("1") && listedAsFavorite(activity, "Radio Volcán FM") }
        click(activity, R.id.bFavoriteRadios)
        waitFor("the Favorites tab") { shownNames(activity) == listOf("Radio Volcán FM") }

        star(activity, "Radio Volcán FM")
        // Unstarring inside the Favorites tab empties that tab.
        waitFor("the favorite removed") { !favorite("1") && listedNames(activity).isEmpty() }
        click(activity, R.id.bAllRadios)
        // Favoriting and unfavoriting leave the All order unchanged.
        waitFor("the station listed as before") { listedNames(activity) == all && !listedAsFavorite(activity, "Radio Volcán FM") }
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    fun theStarOnAGridCellTogglesTheStoredFavorite() {
        val activity = launch(online = false)
        waitFor("the cells") { shownNames(activity).contains("Cumbia Lempa") }
        star(activity, "Cumbia Lempa")
        waitFor("the stored favorite") { favorite("6") && listedAsFavorite(activity, "Cumbia Lempa") }
        star(activity, "Cumbia Lempa")
        waitFor("the favorite removed") { !favorite("6") && !listedAsFavorite(activity, "Cumbia Lempa") }
    }
}
