/*
 * Parses a referral widget's key, program and nested user from JSON, throwing if any of them is
 * missing.
 */
package com.jalriro.page.referral

import org.json.JSONObject

internal class ImpactWidget(json: JSONObject) : ReferralWidget {
    override val key = json.getString("key")
    override val program = json.getString("program")
    override val user: ReferralUser = ImpactUser(json.getJSONObject("user"))
}
