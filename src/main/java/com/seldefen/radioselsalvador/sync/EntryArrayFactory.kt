/*
 * Creates DBRadio arrays of a requested size for array-generator callers such as Stream.toArray,
 * with every slot starting null.
 */
package com.seldefen.radioselsalvador.sync

import com.seldefen.radioselsalvador.database.entity.DBRadio
import java.util.function.IntFunction

object EntryArrayFactory : IntFunction<Array<DBRadio>> {
    override fun apply(size: Int): Array<DBRadio> {
        @Suppress("UNCHECKED_CAST")
        return arrayOfNulls<DBRadio>(size) as Array<DBRadio>
    }
}
