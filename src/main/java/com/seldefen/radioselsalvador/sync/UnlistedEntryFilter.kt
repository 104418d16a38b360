package com.seldefen.radioselsalvador.sync

import com.seldefen.radioselsalvador.database.entity.DatabaseRadio
import java.util.function.Predicate

class UnlistedEntryFilter<T>(private val names: MutableList<String>) : Predicate<DatabaseRadio> {

    override fun test(entry: DatabaseRadio): Boolean {
        return !names.contains(entry.name)
    }

}
