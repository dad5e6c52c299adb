/*
 * Turns one JSON bucket into a Bucket value, with a leniently read label, bars from a required
 * array and a tooltip read through JsEnv.nullString. As a data class, Buckets built from equal
 * fields compare equal, which BucketOptimizer uses to match drawables.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.jsenv.JsEnv

import org.json.JSONArray
import org.json.JSONObject

data class Bucket(
    val bottomLabel: String,
    val bars: List<Bar>,
    val tipToolLabel: String?
) {
    companion object {
        fun fromJson(bucket: JSONObject) : Bucket {
            return Bucket(
                bottomLabel = bucket.optString("label"),
                bars = bucket.getJSONArray("bars").let { barsFromJson(it) },
                tipToolLabel = JsEnv.nullString(bucket, "toolTipText")
            )
        }

        private fun barsFromJson(jsonBars : JSONArray) : List<Bar> {
            val bars = mutableListOf<Bar>()
            // Set when the bucket holds exactly one bar
            val layoutWeights = jsonBars.length() == 1
            for (i in 0 until jsonBars.length()) {
                val jsonBar = jsonBars.optJSONObject(i)
                // Every bar gets the same flag, which is computed from the array size before the
                // loop.
                bars.add(Bar.fromJson(jsonBar, layoutWeights))
            }

            return bars
        }
    }
}
