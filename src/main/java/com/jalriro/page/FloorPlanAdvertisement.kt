/*
 * Builds a full-width dialog anchored to the bottom of the screen that advertises floor plans with
 * three lines of text and two buttons. onCreateDialog inflates the layout and configures the
 * dialog window. It fills each info line through formatAdString, wires one button to open a web
 * page and the other to dismiss the dialog. formatAdString inserts one string resource into
 * another and makes the inserted text bold.
 */
package com.jalriro.page

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

import com.jalriro.R
import com.jalriro.ui.EnButton2
import com.jalriro.ui.EnTextView

class FloorPlanAdvertisement : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The hosting activity is the context, and the dialog uses a borderless style.
        val alertDialogBuilder = AlertDialog.Builder(activity, R.style.JalriroNoBorderDialog)
        // Get the layout inflater
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.floor_plan_advertisement, null)
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        alertDialogBuilder.setView(view)
        val alertDialog = alertDialogBuilder.create()
        // Both the back button and a tap outside the dialog close it.
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)
        // Window settings are applied after create() and are skipped when the dialog has no
        // window.
        alertDialog.window?.setGravity(Gravity.BOTTOM)
        alertDialog.window?.setBackgroundDrawableResource(R.color.enRoyalBlue)

        // The dialog spans the full screen width, and its height follows its content.
        alertDialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val firstAdInfo = view.findViewById<EnTextView>(R.id.floor_plan_advertisement_info1)
        firstAdInfo.text = formatAdString(
            alertDialog.context,
            R.string.capture_an_entire_property_in_arg,
            R.string.one_scan_video
        )

        val secondAdInfo = view.findViewById<EnTextView>(R.id.floor_plan_advertisement_info2)
        secondAdInfo.text = formatAdString(
            alertDialog.context, R.string.receive_your_floor_plan_in_arg,
            R.string.ninety_minutes_on_average
        )

        val thirdAdInfo = view.findViewById<EnTextView>(R.id.floor_plan_advertisement_info3)
        thirdAdInfo.text = formatAdString(alertDialog.context, R.string.start_your_estimate_arg, R.string.on_day_one)

        val learnMoreButton = view.findViewById<EnButton2>(R.id.floor_plan_advertisement_learn_more_button)
        learnMoreButton.setOnClickListener {
            // With ACTION_VIEW and a web address, the system chooses the app that opens the page.
            val myIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.company.example/product-walkthrough-floor-plan")
            )
            startActivity(myIntent)
        }

        val closeButton = view.findViewById<EnButton2>(R.id.floor_plan_advertisement_close_button)
        closeButton.setOnClickListener { alertDialog.dismiss() }

        return alertDialog
    }

    private fun formatAdString(
        context: Context,
        @StringRes baseStringId: Int,
        @StringRes argStringId: Int
    ): SpannableStringBuilder {
        val baseString = context.getString(baseStringId)
        val argString = context.getString(argStringId)
        // The argument string fills the format specifier of the base string.
        val adString = String.format(baseString, argString)

        // Takes the first match; for example, base "Get %s now" with argument "more" yields "Get
        // more now", start 4, and bolds characters 4 to 8.
        val start = adString.indexOf(argString)
        val spannable = SpannableStringBuilder(adString)
        // INCLUSIVE_INCLUSIVE makes text inserted at either edge of the span bold as well.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD), start, start + argString.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        return spannable
    }

}
