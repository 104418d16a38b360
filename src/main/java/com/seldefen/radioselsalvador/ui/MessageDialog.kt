package com.seldefen.radioselsalvador.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.seldefen.radioselsalvador.R

class MessageDialog(
    private val title: String,
    private val message: String
) : DialogFragment() {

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
