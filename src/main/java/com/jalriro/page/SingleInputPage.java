/*
 * Shows one text field with a hint and a message line, and reports the typed text as a 'done'
 * event when the keyboard's done action fires. Hint and message are stored in the fragment's spec
 * fields on the UI thread. They are copied into the views whenever those exist: at once by the
 * setters, or in onCreateView for values set earlier. onDestroyView drops the views, so setters
 * called while no view exists only store their value.
 */
package com.jalriro.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

public class SingleInputPage extends BasePage {

	private SingleInputFragment fragment;

	public SingleInputPage() {
		fragment = new SingleInputFragment();
		fragment.parent = this;
	}

	@Override
	public BaseFragment getFragment() {
		return fragment;
	}
	
	public void setHint(String hint) {
		EventLoop.runOnUiThread(() -> {
			fragment.spec_hint = hint;
			fragment.updateInput();
		});
	}

	public void setMessage(String message) {
		EventLoop.runOnUiThread(() -> {
			fragment.spec_message = message;
			fragment.updateMessage();
		});
	}

	public static class SingleInputFragment extends BaseFragment {

		private SingleInputPage parent;
		private String spec_hint = null;
		private String spec_message = null;
		private EnEditText input = null;
		private EnTextView message = null;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.page_singleinput, container, false);
			
			input = (EnEditText) view.findViewById(R.id.page_singleinput_input);
			input.setOnEditorActionListener((v, actionId, event) -> {
				// Returning true consumes the done action; any other action is left to default
				// handling.
				if (JalriroPlatform.matchEditorAction(event, actionId, EditorInfo.IME_ACTION_DONE)) {
					parent.trigger("done", input.getText().toString());
					return true;
				}
				return false;
			});
			updateInput();
			
			message = (EnTextView) view.findViewById(R.id.page_singleinput_message);
			updateMessage();

			return view;
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			
			input = null;
			message = null;
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// On every resume the field takes focus and the soft keyboard is forced open, so the
			// page is ready for typing as soon as it shows.
			input.requestFocus();
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
		}
		
		private void updateInput() {
			if (input != null) {
				input.setHint(spec_hint);
			}
		}
		
		private void updateMessage() {
			if (message != null) {
				message.setText(spec_message);
			}
		}

		@Override
		public void onAppear(Jalriro en) {
			// do nothing...
		}

	}
}
