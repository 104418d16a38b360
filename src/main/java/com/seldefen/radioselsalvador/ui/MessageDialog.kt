/*
 * Shows a title and message, passed in through fragment arguments, in an alert dialog with one OK
 * button that dismisses it.
 */
package com.seldefen.radioselsalvador.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.seldefen.radioselsalvador.R

class MessageDialog() : DialogFragment() {

    /**
     * Values go into arguments rather than fields so they survive when the system recreates the
     * fragment through the no-argument constructor.
     */
    constructor(title: String, message: String) : this() {
        arguments = bundleOf("title" to title, "message" to message)
    }

    /**
     * Read on each access; requireArguments throws if the fragment was built without arguments.
     */
    private val title get() = requireArguments().getString("title")
    private val message get() = requireArguments().getString("message")

    override fun onCreateDialog(savedInstanceBundle: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireActivity()).setTitle(title)

        builder.setMessage(message)

        builder.setPositiveButton(getString(R.string.ok)) { _ , _ ->
            context?.let {
                dismiss()
            }
        }
        return builder.create()
    }

}
