package com.seldefen.radioselsalvador.sync

import com.seldefen.radioselsalvador.database.entity.DatabaseRadio
import java.util.function.IntFunction

object EntryArrayFactory : IntFunction<Array<DatabaseRadio?>> {
    override fun apply(value: Int): Array<DatabaseRadio?> {
        return arrayOfNulls(value)
    }
}
