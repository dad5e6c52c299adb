/*
 * Lets script code pick one contact from the device. getContact checks the READ_CONTACTS
 * permission and launches the system contact picker. It then resolves the returned URI through
 * ContactUtils and reports a JSON object or an error string through the injected runThunk
 * callback.
 */
package com.jalriro.jsenv

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import androidx.core.app.ActivityCompat
import com.jalriro.en8.Thunk
import com.jalriro.util.IntentDispatcher
import org.json.JSONArray
import org.json.JSONObject

private fun NativeContactPhone.toJSONObject() = JSONObject().apply {
    put("type", type)
    put("number", number)
    put("isPrimary", isPrimary)
}

private fun NativeContactEmail.toJSONObject() = JSONObject().apply {
    put("type", type)
    put("address", address)
    put("isPrimary", isPrimary)
}

private fun NativeContact.toJSONObject() = JSONObject().apply {
    put("id", id)
    put("photo", photo)
    put("firstName", firstName)
    put("lastName", lastName)
    put("companyName", companyName)
    // Null phone or email lists become empty JSON arrays, so script receives arrays in both cases.
    put("phoneNumbers",
        JSONArray((phoneNumbers?.map { it.toJSONObject() } ?: emptyList<JSONObject>()))
    )
    put("emails",
        JSONArray((emails?.map { it.toJSONObject() } ?: emptyList<JSONObject>()))
    )
}

/**
 * runThunk defaults to running thunks on the EventLoop in INCLUSIVE mode, and another function can
 * be passed in to receive the results instead.
 */
class ContactServiceBridge @JvmOverloads constructor(
    private val context: Context,
    private val runThunk: (Thunk?, Any) -> Unit = { thunk, data ->
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, thunk, data)
    },
) {
    private val contentResolver = context.contentResolver
    private val contactUtils = ContactUtils(contentResolver, context)

    fun getContact(callbacks: JSONObject) {
        val onSuccess = JsEnv.nullThunk(callbacks, "onSuccess")
        val onError = JsEnv.nullThunk(callbacks, "onError")

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
            == PackageManager.PERMISSION_GRANTED
        ) {
            val intent = Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Returning a picker result needs an Activity, so any other context fails at once with
            // contact_unavailable.
            if (context is Activity) {
                IntentDispatcher.startActivityForResult(
                    context, intent
                ).done { result ->
                    val contact = result?.data?.let {
                        getContactFromUri(it)
                    }
                    if (contact != null) {
                        runThunk(onSuccess, contact.toJSONObject())
                    } else {
                        runThunk(onError, ContactServiceError.ContactUnavailable.raw)
                    }
                }
            } else {
                runThunk(onError, ContactServiceError.ContactUnavailable.raw)
            }
        } else {
            // Without the permission no picker is shown, and the permission is not requested here.
            runThunk(onError, ContactServiceError.MissingPermission.raw)
        }
    }

    private fun getContactFromUri(uri: Uri): NativeContact? {
        return contactUtils.getContactFromUri(uri)
    }
}
