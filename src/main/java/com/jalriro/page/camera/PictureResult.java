/*
 * Immutable pair of a picture Uri and the PictureHelp status found for it.
 */
package com.jalriro.page.camera;

import android.net.Uri;

public class PictureResult {
    public final Uri uri;
    public final PictureHelp.PictureStatus status;

    public PictureResult(Uri uri, PictureHelp.PictureStatus status) {
        this.uri = uri;
        this.status = status;
    }
}
