/*
 * Holds AFD and AIS fields beside a native, class-synchronized static l.
 */
package app.asset;

public final class Loader {

	public AFD afd;
	public AIS ais;

	synchronized public static native void l(final int deadline);
}
