package com.jalriro.jsenv

/**
 * A contact picked on the device, as ContactUtils reads it and ContactServiceBridge hands it to JS.
 */
data class NativeContact(
    val id: String?,
    val photo: String?,
    val firstName: String,
    val lastName: String,
    val companyName: String?,
    val emails: List<NativeContactEmail>?,
    val phoneNumbers: List<NativeContactPhone>?,
)

data class NativeContactEmail(val type: String, val address: String?, val isPrimary: Boolean)

data class NativeContactPhone(val type: String, val number: String?, val isPrimary: Boolean)
