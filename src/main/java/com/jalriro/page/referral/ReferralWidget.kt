/*
 * Program, widget key and user for one referral widget upsert.
 */
package com.jalriro.page.referral

interface ReferralWidget {
    val key: String
    val program: String
    val user: ReferralUser
}
