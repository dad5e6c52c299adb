/*
 * Error codes sent to script, where raw is the string passed to onError.
 */
package com.jalriro.jsenv

enum class ContactServiceError(val raw: String) {
    MissingPermission("missing_permission"),
    ContactUnavailable("contact_unavailable"),
}
