/*
 * Identity fields that sign writes into the signed user claim.
 */
package com.jalriro.page.referral

interface ReferralUser {
    val email: String
    val firstName: String?
    val lastName: String?
}
