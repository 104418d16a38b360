/*
 * Lets the user pick a whole number of minutes from 1 to 999 with a NumberPicker and, on Start,
 * passes it to the parent fragment through OnTimerSetListener. Cancel only closes the dialog.
 */
package com.seldefen.radioselsalvador.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seldefen.radioselsalvador.R
import timber.log.Timber

/**
 * Dialog to set the sleep timer duration
 */
class SleepTimerDialog : DialogFragment() {

    // The settings screen shows the dialog as its child, so a restored dialog finds it again.
    private val listener get() = parentFragment as OnTimerSetListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val root = View.inflate(context, R.layout.dialog_sleep_timer, null)

        val numberPicker = root.findViewById<NumberPicker>(R.id.nbTimer)
        // Setting the minimum also lifts the picker's value to 1, so pressing Start without
        // touching it sends 1.
        numberPicker?.minValue = 1
        numberPicker?.maxValue = 999

        val builder = AlertDialog.Builder(requireActivity()).apply {
            setView(root)
        }

        builder.setPositiveButton(getString(R.string.start)) { _, _ ->
            context?.let {
                // Clearing focus makes the picker take in a number still being typed before value
                // is read.
                numberPicker.clearFocus()
                val value = numberPicker.value
                Timber.d("Timber: timer: selected value is %s", value)
                // The listener cast throws if there is no parent fragment or it does not implement
                // OnTimerSetListener.
                listener.onTimerSet(value)
            }
        }

        builder.setNegativeButton(getString(R.string.cancel), CancelClickListener)



        return builder.create()
    }

    /**
     * Dialog buttons close the dialog themselves, so this does nothing more.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // nothing
        }
    }

    interface OnTimerSetListener {
        fun onTimerSet(minutes: Int)
    }


}
