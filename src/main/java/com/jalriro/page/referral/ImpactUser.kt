/*
 * Reads a referral user's email and optional first and last names from a JSON object.
 */
package com.jalriro.page.referral

import com.jalriro.jsenv.JsEnv

import org.json.JSONObject

class ImpactUser(json: JSONObject) : ReferralUser {
    override val email = json.optString("email")
    override val firstName: String? = JsEnv.nullString(json, "firstName")
    override val lastName: String? = JsEnv.nullString(json, "lastName")
}
