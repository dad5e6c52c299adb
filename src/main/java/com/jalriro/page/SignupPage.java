/*
 * Shows the signup form and passes user actions to its page as named events. SignupPage owns one
 * SignupPageFragment and links it back to itself when built, so widget callbacks can call
 * parent.trigger. The fragment inflates the layout and wires the password watcher, the signup
 * button, the Done key on the password confirmation field and three clickable legal links.
 * Strength updates travel the other way, from setPasswordIndicator to the password field on the UI
 * thread.
 */
package com.jalriro.page;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnClickableSpan;
import com.jalriro.ui.EnPasswordStrengthEditText;
import com.jalriro.util.viewholder.ViewHolder;

public class SignupPage extends BasePage {

	/**
	 * Built with the page and linked back in the initializer, so parent is set before any fragment
	 * callback can call trigger.
	 */
	private SignupPageFragment fragment = new SignupPageFragment(); {
		fragment.setParent(this);
	}

	@Override
	public BaseFragment getFragment() {
		return fragment;
	}

	public void setPasswordIndicator(final long strength, final String strengthText ) {
		// The long strength is cast to int, and EnPasswordStrengthEditText ignores values outside
		// 0 to 5. Posting to the UI thread lets callers on other threads update the view.
		EventLoop.runOnUiThread(()-> fragment.password_view_holder.withView(password_view->password_view.setStrength( (int) strength, strengthText)));
	}


	public static class SignupPageFragment extends BaseFragment {

		private EditText email = null;
		private EditText email_confirm = null;
		private Button signup = null;
		private SignupPage parent = null;
		private EnPasswordStrengthEditText password = null;
		/**
		 * Holds the password field for setPasswordIndicator; onCreateView fills it once the field
		 * exists.
		 */
		private ViewHolder<EnPasswordStrengthEditText> password_view_holder = new ViewHolder<>(0);
		private EditText password_confirm = null;
		private EnCheckBox marketing_opt_in_cb;

		private TextWatcher getTextWatcher(final String message) {
			return new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Sends the named event with the field's full current text after every edit,
					// not just the changed part.
					parent.trigger(EventLoop.ThunkMode.INCLUSIVE,message, editable.toString());
				}
			};
		}

		@Override
		public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
			View view = inflater.inflate( R.layout.page_signup, container, false );
			email = view.findViewById( R.id.page_signup_email );
			email_confirm = view.findViewById( R.id.page_signup_email_confirm );
			password = (EnPasswordStrengthEditText) view.findViewById( R.id.page_signup_password );
			password_confirm = view.findViewById( R.id.page_signup_password_confirm );
			signup = view.findViewById( R.id.page_signup_button_signup );
			marketing_opt_in_cb = view.findViewById(R.id.marketing_opt_in_checkbox);
			password_view_holder.setView(password);

			// Only the password field reports edits, as passwordChange events, and these are what
			// lead to strength updates coming back through setPasswordIndicator.
			password.addTextChangedListener(getTextWatcher("passwordChange"));
			signup.setOnClickListener( v -> triggerSignup() );
			password_confirm.setOnEditorActionListener( (v, actionId, event) -> {
				// Done on the confirmation field submits like the button. Returning true consumes
				// the action; false leaves other actions to default handling.
				if ( JalriroPlatform.matchEditorAction( event, actionId, EditorInfo.IME_ACTION_DONE ) ) {
					triggerSignup();
					return true;
				}
				return false;
			} );
			createLegalese(view);
			return view;
		}

		public void createLegalese(View view){
			Resources  res = view.getContext().getResources();
			//Substrings
			String aup = res.getString(R.string.page_signup_aup);
			String tos = res.getString(R.string.page_signup_tos);
			String privacy = res.getString(R.string.page_signup_privacy);
			//Text with substrings embedded
			String legaleseWithSubstrings =String.format(res.getString(R.string.page_signup_legalese), aup, tos, privacy);

			//Get index of substrings
			int aupIndex = legaleseWithSubstrings.indexOf(aup);
			// Each phrase must occur in the formatted text, because a missing one gives -1 and
			// setSpan rejects a negative start. Only the first occurrence is linked: for example,
			// aup at index 32 with length 18 yields the span 32 to 50.
			int tosIndex = legaleseWithSubstrings.indexOf(tos);
			int privacyIndex = legaleseWithSubstrings.indexOf(privacy);


			// Each span gets the activity's assets and, when tapped, fires its own show event on
			// the page.
			AssetManager assets = getActivity().getAssets();
            com.jalriro.ui.EnClickableSpan aupSpan = new com.jalriro.ui.EnClickableSpan( assets ) {

				@Override
				public void onClick(View view) {
					parent.trigger("show-aup");
				}
			};
            com.jalriro.ui.EnClickableSpan tosSpan = new com.jalriro.ui.EnClickableSpan( assets ) {

				@Override
				public void onClick(View view) {
					parent.trigger("show-tos");
				}
			};
            com.jalriro.ui.EnClickableSpan privacySpan = new com.jalriro.ui.EnClickableSpan( assets ){
				@Override
				public void onClick(View view) {
					parent.trigger("show-privacy");
				}
			};

			//Create spannable string from legalese with clickable text.
			SpannableStringBuilder legaleseWithClickableLinks = new SpannableStringBuilder(legaleseWithSubstrings);
			legaleseWithClickableLinks.setSpan(aupSpan, aupIndex, aupIndex+aup.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			legaleseWithClickableLinks.setSpan(tosSpan, tosIndex, tosIndex+tos.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			legaleseWithClickableLinks.setSpan(privacySpan, privacyIndex,privacyIndex+privacy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			//Add spannable string to UI
			TextView legalese = view.findViewById( R.id.page_signup_legalese);
			legalese.setText(legaleseWithClickableLinks);
			// Without LinkMovementMethod the TextView does not pass taps on to the clickable
			// spans.
			legalese.setMovementMethod(LinkMovementMethod.getInstance());
		}


		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Once these are cleared, triggerSignup finds a null field and sends nothing, so taps
			// that arrive after the view is gone are dropped.
			email = null;
			password = null;
			password_confirm = null;
			signup = null;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Relies on onCreateView having set email. It focuses that field and forces the soft
			// keyboard open so typing can start at once.
			email.requestFocus();
			( (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE ) ).showSoftInput(
					email, InputMethodManager.SHOW_FORCED );
		}

		@Override
		public void onAppear( Jalriro jalriro ) {

		}

		public void setParent( SignupPage parent ) {
			this.parent = parent;
		}

		public void triggerSignup() {
			// Sends one signup event with both emails, both passwords and the opt-in flag; no
			// matching or validation happens here.
			if ( null != email && null != email_confirm && null != password && null != password_confirm && null != marketing_opt_in_cb ) {
				parent.trigger( "signup",
						email.getText().toString(), email_confirm.getText().toString(), password.getText().toString(),
						password_confirm.getText().toString(), marketing_opt_in_cb.isChecked() );
			}
		}

	}

}
