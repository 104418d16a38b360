/*
 * Builds an alert dialog from a layout whose OK button sends the user to the system battery
 * optimization screen for this app, and whose Later button does nothing beyond closing the dialog.
 */
package com.seldefen.radioselsalvador.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seldefen.radioselsalvador.R

/**
 * Dialog that leads the user to the battery optimization settings
 */
class BatteryOptimizationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireActivity())

        val root = View.inflate(context, R.layout.dialog_battery_optimization, null)

        builder.setView(root)

        // Runs only while the fragment still has a context.
        builder.setPositiveButton(getString(R.string.ok_show)) { _ , _ ->
            context?.let {
                openBatterySettings(it)
            }
        }

        // AlertDialog buttons close the dialog themselves, so this listener needs no body.
        builder.setNegativeButton(getString(R.string.later), LaterClickListener)

        return builder.create()
    }

    private object LaterClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // nothing
        }
    }

    private fun openBatterySettings(context: Context) {

        // fall back to the plain settings screen if the package specific one can't be opened
        try {
            // Asks the system to exempt this package directly; any exception from starting that
            // screen leads to the general settings list below.
            startActivity(
                Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + context.packageName))
            )
        }
        catch (e: Exception) {

            // This second start is not guarded, so a failure here propagates to the caller.
            val intent = Intent()
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            context.startActivity(intent)
        }
    }


}
