package com.jalriro.util.viewholder;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The EditText equivalent of a {@link HandleHolder}. This class simply
 * makes managing an EditText, getting the string and setting the string
 * similar to the way android works
 */
public class EditTextHolder {
	
	/**
	 * Interface to notify of the text being edited.
	 *
	 */
	public interface OnDirty {
		void onDirty();
	}
	
	/**
	 * Set false while update() writes the text, so programmatic changes do not report dirty.
	 */
	boolean watcher_enabled = true;
	EditText view = null;
	String text = null;
	final TextWatcher watcher;
	
	/**
	 * Constructor
	 * 
	 * Creates delegate for notification
	 * 
	 * @param d : Called when the text is edited, may be null
	 */
	public EditTextHolder(final OnDirty d) {
		if(d == null)
			watcher = null;
		else {
			// With no delegate the watcher stays null, and nothing is attached to the view.
			watcher = new TextWatcher() {
				public void afterTextChanged(Editable s) {
					if(watcher_enabled)
						d.onDirty();
				}

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) { }

				public void onTextChanged(CharSequence s, int start, int before, int count) { }
			};
		}
	}
	
	/**
	 * Setter. Stores the EditText, attaches the watcher and applies any
	 * buffered text
	 * 
	 * @param hdl : The EditText to manage
	 * @return The input value for convenience methods
	 */
	public EditText setView(EditText hdl) {
		// The watcher is moved from any previous view to the new one.
		if(view != null && watcher != null)
			view.removeTextChangedListener(watcher);
		view = hdl;
		if(watcher != null)
			view.addTextChangedListener(watcher);
		// The buffered text, which may be null, replaces whatever the EditText holds.
		update();
		return hdl;
	}
	
	/**
	 * Getter. This returns the EditText
	 * 
	 * @return hdl
	 */
	public EditText getView() {
		return view;
	}
	
	/**
	 * Setter. This sets the string in the EditText. If there is no 
	 * EditText stored, the text is buffered until the EditText is set
	 * @param text : The text to be set
	 */
	public void setText(String text) {
		this.text = text;
		update();
	}

	/**
	 * Buffers the current text so the next setView restores the user's edits. A view must have
	 * been set.
	 */
	public void destroy() {
		text = view.getText().toString();
		if(watcher != null)
			view.removeTextChangedListener(watcher);
		view = null;
	}
	
	void update() {
		if(view != null) {
			watcher_enabled = false;
			view.setText(text);
			watcher_enabled = true;
		}
	}
}
