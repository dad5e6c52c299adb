/*
 * An InputStream whose reading, skipping, marking and closing are native and work on the handle
 * given at construction. fetchChar separately maps an int offset to a char: it loads a class
 * through ClassVault, looks up its static method k(int), caches that Method in
 * ClassVault.methodCache under a fixed key, and calls it.
 */
package app.asset;

import android.telephony.cdma.CdmaCellLocation;
import android.widget.ExpandableListView;

import com.guard.runtime.ClassVault;

import java.io.InputStream;
import java.lang.reflect.Method;

final public class AIS extends InputStream {

	// read by the native implementation
	private final long handle;

	public AIS(final long handle) {
		this.handle = handle;
	}

	public static char fetchChar(final int offset) {
		try {
			try {
				Object[] args = {offset};
				// the decoding method is resolved once and then taken from the cache
				Object cached = ClassVault.methodCache.get(-1554999871);
				if (cached == null) {
					long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
					double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
					long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
					// Each platform result is reduced to its sign, -1, 0 or 1, before it shifts a
					// loadClass argument.
					cached = ((Class) ClassVault.loadClass((char) ((packedPositionForChild < 0L ? -1
							: packedPositionForChild == 0L ? 0 : 1) + 1),
							23906
							- (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
							(packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1) + 20))
							.getMethod("k", int.class);
					ClassVault.methodCache.put(-1554999871, cached);
				}
				return (Character) ((Method) cached).invoke(null, args);
			} catch (Throwable e) {
				// Method.invoke wraps what k throws, so rethrowing the cause gives callers the
				// original throwable.
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable thrown) {
			// rethrow always throws, so this throw is never reached; it only satisfies the
			// compiler.
			throw rethrow(thrown);
		}
	}

	@Override
	public native int available();

	@Override
	public native void close();

	@Override
	public native void mark(int readLimit);

	@Override
	public native boolean markSupported();

	@Override
	public native int read();

	@Override
	public native int read(byte[] out, int dStart, int length);

	@Override
	public native void reset();

	@Override
	public native long skip(long skip);

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
