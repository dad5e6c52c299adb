package com.jalriro.jsenv

import org.json.JSONObject

/**
 * Defines a database used to store and query the data used by the application
 */
interface DataStore {

    /**
     * "Open" the data store, configure the columns and column attributes.
     */
    fun initialize(definitions: JSONObject)
}
