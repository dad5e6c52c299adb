package com.jalriro.util.viewholder;

/**
 * Solving a catch 22 of WidgetHandle and widget nodes, this class allows
 * widget data to be set before the widget is actually loaded from the layout.
 * 
 * This is a very basic use case for asynchronous UI initialization, and it is
 * likely there is a cleaner implementation
 */
public class HandleHolder<H> {
	
	/**
	 * Interfaces. This is used to allow the delegate to forget the type
	 * of the view it is assigning to.
	 *
	 */
	public interface OnHandleSet<W> {
		void onHandleSet(W handle);
	}
	
	H handle = null;
	OnHandleSet<H> listener;
	
	/**
	 * Setter
	 * 
	 * @param hdl : The handle to set
	 * @return The input value for convenience methods
	 */
	public H setHandle(H hdl) {
		handle = hdl;
		update();
		return hdl;
	}
	
	/**
	 * Getter. This returns the handle
	 * 
	 * @return hdl The handle
	 */
	public H getHandle() {
		return handle;
	}
	
	/**
	 * Assigns a delegate that will be called immediately if a handle has
	 * been set already or reserved for the setting of a handle.
	 * 
	 * @param delegate : The delegate to be called following the set of a handle
	 */
	public void withHandle(OnHandleSet<H> delegate) {
		// Replaces any earlier delegate, so only one is kept.
		listener = delegate;
		update();
	}
	
	/**
	 * Updator. This event updates the delegate if both a handle has been set
	 * and a delegate has been assigned.
	 */
	public void update() {
		// Runs on every setHandle and withHandle once both are present, not just the first time.
		if(handle != null && listener != null)
			listener.onHandleSet(handle);
	}

	/**
	 * The listener is kept, so a later setHandle fires it again with the new handle.
	 */
	public void destroy() {
		handle = null;
	}
}
