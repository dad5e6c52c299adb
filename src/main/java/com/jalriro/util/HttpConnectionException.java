package com.jalriro.util;

/**
 * An HTTP reply with an unexpected status code.
 */
public class HttpConnectionException extends Exception {

    public final String url;
    public final int code;

    public HttpConnectionException(String url, int code) {
        super("HTTP " + code + " from " + url);
        this.url = url;
        this.code = code;
    }
}
