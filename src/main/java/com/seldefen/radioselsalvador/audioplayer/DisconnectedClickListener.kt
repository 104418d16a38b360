package com.seldefen.radioselsalvador.audioplayer

import android.view.View

internal object DisconnectedClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
        //does nothing; replaces the previous click listener
    }
}
