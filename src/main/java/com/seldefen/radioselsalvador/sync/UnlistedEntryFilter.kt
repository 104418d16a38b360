/*
 * Accepts a DBRadio only when its id is absent from the given list, so filtering keeps the
 * unlisted entries.
 */
package com.seldefen.radioselsalvador.sync

import com.seldefen.radioselsalvador.database.entity.DBRadio
import java.util.function.Predicate

class UnlistedEntryFilter(private val ids: MutableList<String>) : Predicate<DBRadio> {

    override fun test(entry: DBRadio): Boolean {
        return !ids.contains(entry.id)
    }

}
