package com.jalriro.data.requests.base

enum class HttpMethod {
    GET, POST, PUT, DELETE;

    /**
     * Returns the enum name, so POST gives "POST".
     */
    fun value() = toString()
}
