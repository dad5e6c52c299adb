/*
 * Holds one public int, long and boolean, and maps a key and a length to a char through
 * lookupChar. That method loads a class via ClassVault once, caches its static method j(int, int)
 * in ClassVault.methodCache under a fixed key, and invokes it.
 */
package app.asset;

import android.media.AudioTrack;
import android.view.ViewConfiguration;

import com.guard.runtime.ClassVault;

import java.lang.reflect.Method;

public final class Value {
	public int i;
	public long j;
	public boolean z;

	public static char lookupChar(final int key, final int length) {
		try {
			try {
				Object[] args = new Object[2];
				// The slots match j's parameter order: key first, length second.
				args[1] = length;
				args[0] = key;
				// the decoding method is resolved once and then taken from the cache
				Object cached = ClassVault.methodCache.get(364753439);
				if (cached == null) {
					float maxVolume = AudioTrack.getMaxVolume();
					cached = ((Class) ClassVault.loadClass((char) (31297 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
							23968 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
							(ViewConfiguration.getDoubleTapTimeout() >> 16) + 30)).getMethod("j", int.class, int.class);
					ClassVault.methodCache.put(364753439, cached);
				}
				return (Character) ((Method) cached).invoke(null, args);
			} catch (Throwable e) {
				// The cause of invoke's wrapper is rethrown so callers see what j threw.
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
				throw e;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
