package com.jalriro.build;

import android.graphics.Color;

/***
 * <p>Jalriro's whitelabel product build configurations.</p>
 */
public class JalriroProduct {

    public static final String URI_SCHEME = null;

    /** Play Store address used for custom deployments */
    public static final String PLAY_STORE_URI = "https://play.google.com/store/apps/details?id=com.jalriro";

    /** Indicates if internal nav-bar swipe back is enabled */
    public static final boolean SWIPE_BACK = false;

    /**
     * Color.rgb always sets alpha to 255, so (252, 77, 0) packs to the opaque int 0xFFFC4D00.
     */
    public static final int PRIMARY_COLOR = Color.rgb(252, 77, 0);
    public static final int HIGHLIGHT_COLOR = Color.rgb(238, 132, 85);
}
