/*
 * Reads a single contact from the Android Contacts provider and builds a NativeContact from it.
 * getContactFromUri takes the first row of the given URI and reads its _ID and DISPLAY_NAME. It
 * then runs separate queries keyed by that id for the photo, the organization, the emails and the
 * phone numbers. The photo bytes are returned Base64-encoded, and the display name is split into a
 * first name and the remainder. Each query closes its cursor through use, and a missing row yields
 * null or an empty list.
 */
package com.jalriro.jsenv

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.util.Base64

class ContactUtils(private val contentResolver: ContentResolver, private val context: Context) {

    @SuppressLint("Range")
    fun getContactFromUri(uri: Uri): NativeContact? {
        // The query has no projection, so every column comes back; only the first row is used. A
        // null cursor skips this block and reaches the final return null.
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Every helper query is keyed by the same _ID string from this row, so all parts
                // describe one contact.
                return NativeContact(
                    id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)),
                    photo = getContactPhotoBase64(
                        contentResolver,
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    ),
                    firstName = splitName(
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                    ).first,
                    lastName = splitName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)))
                        .second,
                    companyName = getCompanyName(
                        contentResolver,
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    ),
                    emails = getEmails(
                        contentResolver,
                        context,
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    ),
                    phoneNumbers = getPhoneNumbers(
                        contentResolver,
                        context,
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    ),
                )
            }
            // The cursor exists but has no rows.
            return null
        }
        return null
    }

    private fun getContactPhotoBase64(contentResolver: ContentResolver, contactId: String): String? {
        // No contact row, or a null PHOTO_URI, returns null before any stream is opened.
        val photoUriString = getPhotoUriString(contentResolver, contactId) ?: return null

        val photoUri = Uri.parse(photoUriString)
        // Any exception thrown while opening or reading the photo stream becomes null, so a bad
        // photo never stops the contact from being returned.
        return try {
            contentResolver.openInputStream(photoUri)?.use { inputStream ->
                val photoBytes = inputStream.readBytes()
                // NO_WRAP produces one line with no newline characters.
                Base64.encodeToString(photoBytes, Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Looks up only the PHOTO_URI column for this _ID; the value read from that column may itself
     * be null.
     */
    private fun getPhotoUriString(contentResolver: ContentResolver, contactId: String): String? {
        val cursor = contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts.PHOTO_URI),
            ContactsContract.Contacts._ID + "=?",
            arrayOf(contactId),
            null
        )

        return cursor?.use {
            if (it.moveToFirst()) {
                return@use it.getString(it.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI))
            } else {
                return@use null
            }
        }
    }

    /**
     * Examples: "Ada Mary King" gives ("Ada", "Mary King"), "Cher" gives ("Cher", "") and null
     * gives ("", "").
     */
    private fun splitName(name: String?): Pair<String, String> {
        val nameParts = name?.split(" ") ?: listOf("")
        val firstName = nameParts.firstOrNull() ?: ""
        val lastName = if (nameParts.size > 1) {
            nameParts.drop(1).joinToString(" ")
        } else {
            ""
        }
        return Pair(firstName, lastName)
    }

    @SuppressLint("Range")
    private fun getCompanyName(contentResolver: ContentResolver, contactId: String): String? {
        val organizationUri = ContactsContract.Data.CONTENT_URI
        // The Data table holds rows of every kind, so the MIME type argument keeps only
        // Organization rows for this contact. DATA1 on those rows is the company name, and only
        // the first matching row is used.
        val organizationQuery = "${ContactsContract.Data.CONTACT_ID}=? AND ${ContactsContract.Data.MIMETYPE}=?"
        val organizationArgs =
            arrayOf(contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)

        contentResolver.query(organizationUri, arrayOf(ContactsContract.Data.DATA1), organizationQuery, organizationArgs, null)
            .use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1))
                }
                return null
            }
    }

    @SuppressLint("Range")
    private fun getEmails(contentResolver: ContentResolver, context: Context, contactId: String): MutableList<NativeContactEmail> {
        val emails = mutableListOf<NativeContactEmail>()
        val emailCursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Email.DATA1,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY
            ),
            ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", arrayOf(contactId), null
        )
        // A null cursor leaves the list empty. Otherwise each Email row for the contact adds one
        // entry, in cursor order.
        emailCursor?.use { cursor ->
            val emailIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA1)
            val typeIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE)
            val isPrimaryIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.IS_PRIMARY)

            while (cursor.moveToNext()) {
                val email = cursor.getString(emailIndex)
                val typeId = cursor.getInt(typeIndex)
                // Maps the numeric TYPE to a localized label from the context's resources; the
                // empty string is the custom-label argument.
                val typeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.resources, typeId, "").toString()
                // Only the value 1 counts as primary; every other value gives false.
                val isPrimary = cursor.getInt(isPrimaryIndex) == 1
                emails.add(NativeContactEmail(typeLabel, email, isPrimary))
            }
        }
        return emails
    }

    @SuppressLint("Range")
    private fun getPhoneNumbers(contentResolver: ContentResolver, context: Context, contactId: String): MutableList<NativeContactPhone> {
        val phones = mutableListOf<NativeContactPhone>()
        val phoneCursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.IS_PRIMARY
            ),
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", arrayOf(contactId), null
        )
        // Works the same way as getEmails, but reads NUMBER from the Phone rows.
        phoneCursor?.use { cursor ->
            val typeIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE)
            val phoneIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val isPrimaryIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY)

            while (cursor.moveToNext()) {
                val number = cursor.getString(phoneIndex)
                val typeId = cursor.getInt(typeIndex)
                val typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.resources, typeId, "").toString()
                // As with emails, only 1 marks the primary number.
                val isPrimary = cursor.getInt(isPrimaryIndex) == 1
                phones.add(NativeContactPhone(typeLabel, number, isPrimary))
            }
        }
        return phones
    }
}
