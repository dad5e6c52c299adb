package com.jalriro.page.referral

import org.json.JSONObject

interface ReferralJSBridge {

    /**
     * Load widget from JSON arguments
     * @param args JSON object with the widget key, program and user
     */
    fun loadWidgetWithArgs(args: JSONObject)
}
