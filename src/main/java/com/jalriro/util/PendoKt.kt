/*
 * Labels views through their content description: the Jalriro root view gets "<id> (Page ID)" and
 * any other view gets "<id> (Feature ID)". A null or empty id gives an empty description.
 */
@file:JvmName("PendoKt")

package com.jalriro.util

import android.view.View
import com.jalriro.Jalriro
import com.jalriro.R

fun Jalriro.addPendoID(id: String?) {
    val pendoDescription = if (id.isNullOrEmpty()) {
        ""
    } else {
        "$id (Page ID)"
    }

    findViewById<View>(R.id.jalriro_root_view)?.contentDescription = pendoDescription
}

fun View.addFeatureId(id: String?) {
    // addPendoID writes the root view's description, so a feature label is refused there.
    if (this.id == R.id.jalriro_root_view) {
        throw IllegalArgumentException("Feature ID cannot be set on the root view")
    }
    contentDescription = if (id.isNullOrEmpty()) {
        ""
    } else {
        "$id (Feature ID)"
    }
}
