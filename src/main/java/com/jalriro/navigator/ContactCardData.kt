/*
 * Values ContactCard.setData shows; an empty photo string selects the initials avatar.
 */
package com.jalriro.navigator

data class ContactCardData (val base64EncodedPhoto: String, val name: String, val role: String, val initials: String)
