package com.seldefen.radioselsalvador.radios.adapter

import androidx.recyclerview.widget.DiffUtil
import com.seldefen.radioselsalvador.domain.Radio

/** Rows are the same station when their ids match, and unchanged when all fields are equal. */
class RadioDiffCallback : DiffUtil.ItemCallback<Radio>() {
    override fun areItemsTheSame(oldItem: Radio, newItem: Radio) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Radio, newItem: Radio) = oldItem == newItem
}
