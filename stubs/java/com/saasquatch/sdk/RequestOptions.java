// Stand-in for SaaSquatch's RequestOptions (not served): per-request options; none are used here.
package com.saasquatch.sdk;

public final class RequestOptions {
}
