/*
 * Runs a typeahead screen with a text input, a filtered result list, a loading indicator and an
 * optional button. Page setters post to the UI thread, store values in the fragment's spec fields
 * and call the matching update method, which applies them only while the views exist. onCreateView
 * reapplies every stored spec, so values set before the view is built still take effect. User
 * actions go back through parent.trigger as "select-result", "longpress-result",
 * "select-placeholder" or "button". Typing filters the rows by their "name" key, either at once or
 * after the configured delay.
 */
package com.jalriro.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.adapter.AutoCompleteAdapter;
import com.jalriro.adapter.JSONArrayAdapter;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.util.PendoKt;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeaheadPage extends BasePage {

	private static final String FEATURE_ID = "featureID";
	private static final String BUTTON_TEXT = "text";

	public static class TypeaheadPageFragment extends BaseFragment {
		private static final String FILTER = "name";

		private TypeaheadPage parent;

		private ListView list = null;
		/**
		 * Scroll position saved in onDestroyView and restored by the next onCreateView; both stay
		 * null until a view has been destroyed once.
		 */
		private Integer list_index = null;
		private Integer list_top = null;
		private View loading = null;

		private JSONArray data = null;
		private com.jalriro.adapter.AutoCompleteAdapter<?> adapter = null;

		private EditText input = null;
		/**
		 * The spec_ fields outlive the views, which is what lets a recreated view pick up earlier
		 * setter calls.
		 */
		private String spec_needle = null;
		private String spec_input_feature_id = null;
		/**
		 * Zero or less filters on every keystroke; a positive value debounces the filter by that
		 * many milliseconds.
		 */
		private long spec_delay_ms = 0;
		private Handler handler = new Handler(Looper.getMainLooper());
		private Runnable delayedFilter = null;
		private boolean spec_immediate_focus = true;
		private String spec_hint = null;

		private String spec_button = null;
		private String spec_button_feature_id = null;
		private Button button = null;

		public void setParent(TypeaheadPage parent) {
			this.parent = parent;
		}

		/**
		 * Subclasses can override this to supply a different adapter; the default filters JSON
		 * objects by their "name" field.
		 */
		protected AutoCompleteAdapter<?> createAdapter(LayoutInflater inflater) {
			return new AutoCompleteAdapter<>(new JSONArrayAdapter(FILTER));
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.page_typeahead, container, false);

			this.loading = view.findViewById(R.id.page_typeahead_loading);

			adapter = createAdapter(inflater);

			list = (ListView)view.findViewById(R.id.page_typeahead_list);
			list.setAdapter(adapter);
			// Restores the first visible row and its pixel offset captured when the previous view
			// was torn down.
			if(list_index != null && list_top != null) {
				list.setSelectionFromTop(list_index, list_top);
			}
			// The clicked row view's tag is the event payload.
			list.setOnItemClickListener((adapterView, view1, i, l) -> {
				if(parent != null)
					parent.trigger("select-result", view1.getTag());
			});
			list.setOnItemLongClickListener((adapterView, view1, i, l) -> {
				// The long press is consumed only when a parent is set; returning false otherwise
				// leaves default handling in place.
				if(parent != null) {
					parent.trigger("longpress-result", view1.getTag());
					return true;
				}
				return false;
			});
			// This runs before input is looked up, so it filters with null text; updateNeedle
			// below then refilters with the real text.
			updateList();

			input = (EditText)view.findViewById(R.id.page_typeahead_input);
			input.setOnEditorActionListener((textView, actionId, keyEvent) -> {
				if(JalriroPlatform.matchEditorAction(keyEvent, actionId, EditorInfo.IME_ACTION_DONE)) {
					parent.trigger("select-placeholder", textView.getText().toString());
					return true;
				}
				return false;
			});
			input.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {}

				public void beforeTextChanged(CharSequence sq, int start,
					int count, int after) {}

				public void onTextChanged(final CharSequence text, int start,
					int before, int count) {
					if(adapter != null) {
						// Each change cancels the pending filter and schedules a new one, so with
						// a 300 ms delay, typing "abc" within 300 ms filters once, for "abc".
						if(spec_delay_ms > 0) {
							if(delayedFilter != null)
								handler.removeCallbacks(delayedFilter);
							delayedFilter = () -> {
								// Checked again because the view may be destroyed before the
								// delayed filter runs.
								if(adapter != null)
									adapter.getFilter().filter(text);
							};
							handler.postDelayed(delayedFilter, spec_delay_ms);
						} else {
							adapter.getFilter().filter(text);
						}
					}
				}
			});
			// setText here fires the watcher above, so a stored needle also filters the list.
			updateNeedle();
			updateHint();
			updateInputFeatureID();

			button = (Button)view.findViewById(R.id.page_typeahead_button);
			button.setOnClickListener((v) -> {
				if(input != null)
					parent.trigger("button", input.getText().toString());
			});
			updateButton();

			return view;
		}

		@Override
		public void onAppear(Jalriro jalriro) {
			// With immediate focus on, the base handling is skipped and onResume focuses the input
			// instead.
			if(!spec_immediate_focus) {
				super.onAppear(jalriro);
			}
		}

		@Override
		public void onResume() {
			super.onResume();

			if(spec_immediate_focus) {
				if(input.requestFocus()) {
					// Showing the keyboard is posted until after focus settles; the context check
					// covers a fragment detached in the meantime.
					handler.post(() -> {
						if(getContext() != null) {
							InputMethodManager immv = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							immv.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
						}
					});
				}
			}
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();

			// Captured before the views are cleared; the top offset falls back to 0 when the list
			// has no children.
			list_index = list.getFirstVisiblePosition();
			View v = list.getChildAt(0);
			list_top = (v == null)? 0 : v.getTop();

			// clear all of the views
			loading = null;
			list = null;
			adapter = null;
			input = null;
			button = null;
		}

		private void updateNeedle() {
			if(input != null && spec_needle != null) {
				input.setText(spec_needle);
			}
		}

		private void updateHint() {
			if(input != null && spec_hint != null) {
				input.setHint(spec_hint);
			}
		}

		private void updateInputFeatureID() {
			if(input != null && spec_input_feature_id != null) {
				PendoKt.addFeatureId(input, spec_input_feature_id);
			}
		}

		private void updateButton() {
			if(button == null) {
				return;
			}

			if(spec_button != null) {
				button.setText(spec_button);
				button.setVisibility(ListView.VISIBLE);
				PendoKt.addFeatureId(button, spec_button_feature_id);
			} else {
				button.setVisibility(ListView.GONE);
			}
		}

		/**
		 * With data and an adapter, loads the data and refilters with the current input text. The
		 * list is revealed with a fade only when it is hidden, so the animation plays once per
		 * reveal. Without data, the loading view is shown instead.
		 */
		private void updateList() {
			if(data != null && adapter != null) {
				adapter.setData(data);

				CharSequence text = null;
				if(input != null)
					text = input.getText();
				adapter.getFilter().filter(text);

				if(loading != null && list != null
					&& list.getVisibility() == ListView.GONE) {
					loading.setVisibility(ListView.GONE);
					list.setVisibility(ListView.VISIBLE);
					list.setAnimation(Jalriro.fadeInAnimation());
				}
			} else {
				if(loading != null && list != null) {
					loading.setVisibility(ListView.VISIBLE);
					list.setVisibility(ListView.GONE);
				}
			}
		}
	}

	/**
	 * Built in the constructor through createFragment, which subclasses may override to supply
	 * their own fragment.
	 */
	protected TypeaheadPageFragment fragment;

	public TypeaheadPage() {
		createFragment();
	}

	protected void createFragment() {
		fragment = new TypeaheadPageFragment();
		fragment.setParent(this);
	}

	@Override
	public BaseFragment getFragment() {
		return this.fragment;
	}

	@Override
	public Integer getBottomInsetColor() {
		return Color.WHITE;
	}

	public void setNeedle(String needle) {
		EventLoop.runOnUiThread(()-> {
			fragment.spec_needle = needle;
			fragment.updateNeedle();
		});
	}

	public void setInputFeatureID(final String featureID) {
		EventLoop.runOnUiThread(()-> {
			fragment.spec_input_feature_id = featureID;
			fragment.updateInputFeatureID();
		});
	}

	public void setResults(JSONArray results) {
		EventLoop.runOnUiThread(()->{
			fragment.data = results;
			fragment.updateList();
		});
	}

	/**
	 * Both values are read before posting; a null text hides the button.
	 */
	public void setButton(JSONObject buttonSpec) {
		final String text = JsEnv.nullString(buttonSpec, BUTTON_TEXT);
		final String featureID = JsEnv.nullString(buttonSpec, FEATURE_ID);
		EventLoop.runOnUiThread(() -> {
			fragment.spec_button = text;
			fragment.spec_button_feature_id = featureID;
			fragment.updateButton();
		});
	}

	public void setHint(String needle) {
		EventLoop.runOnUiThread(()-> {
			fragment.spec_hint = needle;
			fragment.updateHint();
		});
	}

	/**
	 * Read only in onAppear and onResume, so a change takes effect the next time the page appears
	 * or resumes.
	 */
	public void setImmediateFocus(boolean flag) {
		EventLoop.runOnUiThread(()-> fragment.spec_immediate_focus = flag);
	}

	/**
	 * Read per keystroke, so the new delay applies from the next text change.
	 */
	public void setFilterDelay(long ms) {
		EventLoop.runOnUiThread(()-> fragment.spec_delay_ms = ms);
	}
}
