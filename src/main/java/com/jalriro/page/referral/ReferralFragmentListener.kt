/*
 * Lets the referral fragment report a failed widget load to its owner.
 */
package com.jalriro.page.referral

interface ReferralFragmentListener {
    fun onWidgetFailure()
}
