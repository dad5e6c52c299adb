/*
 * Shows one confirmation dialog at a time from a custom layout, filling its title and info text
 * from a ScanDialog entry. The open dialog is kept in one shared field, which both the guard
 * against a second dialog and the button handlers read.
 */
package cubi.casa.cubicapture

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import cubi.casa.cubicapture.databinding.CcDialogLayoutBinding

object ScanDialogHelper {

    private var scanDialog: AlertDialog? = null

    fun showDialog(context: Context, dialog: ScanDialog, onPositiveButtonClick: () -> Unit) {
        val activity = context as Activity

        // Returns early if the activity is closing or an earlier dialog is still showing.
        if (activity.isFinishing || activity.isDestroyed || this.scanDialog?.isShowing == true) {
            return
        }

        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.cc_dialog_layout, null)
        val binding = CcDialogLayoutBinding.bind(view)

        binding.titleTextView.text = context.getText(dialog.titleResId)
        binding.infoTextView.text = context.getText(dialog.infoResId)

        this.scanDialog = builder.setView(view).show()
        this.scanDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding.negativeButton.setOnClickListener { this.scanDialog?.dismiss() }
        // Runs the caller's action before dismissing the dialog.
        binding.positiveButton.setOnClickListener {
            onPositiveButtonClick()
            this.scanDialog?.dismiss()
        }
    }

}
