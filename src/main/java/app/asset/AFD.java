/*
 * An AssetFileDescriptor whose overridden accessors, stream factories, parceling and close are all
 * native methods. The superclass is built with a start offset of zero, while the caller's offset
 * is kept apart in a private field.
 */
package app.asset;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class AFD extends AssetFileDescriptor {
    // read by the native implementation
    private final long offset;

    public AFD(final ParcelFileDescriptor fd, final long pOffset,
            final long length) {
        // Only the length reaches the superclass unchanged; pOffset goes to the field set next.
        super(fd, 0L, length);
        this.offset = pOffset;
    }

    @Override
    public native void close();

    @Override
    public native FileInputStream createInputStream();

    @Override
    public native FileOutputStream createOutputStream();

    @Override
    public native int describeContents();

    @Override
    public native long getDeclaredLength();

    @Override
    public native Bundle getExtras();

    @Override
    public native FileDescriptor getFileDescriptor();

    @Override
    public native long getLength();

    @Override
    public native ParcelFileDescriptor getParcelFileDescriptor();

    @Override
    public native long getStartOffset();

    @Override
    public native String toString();

    @Override
    public native void writeToParcel(Parcel parcel, int flags);
}
