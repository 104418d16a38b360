package com.seldefen.radioselsalvador.audioplayer

import android.view.View

internal object UnavailableClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        //does nothing; replaces the previous click listener
    }
}
