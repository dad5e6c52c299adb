/*
 * Shows an email and password form that reports login and forgot-password requests as events to
 * the owning page. Tapping login and pressing Done in the password field both go through
 * triggerLogin, which sends login with the two field texts. The fragment drops its view references
 * in onDestroyView so a late trigger sends nothing. On resume the email field takes focus and the
 * soft keyboard is forced open.
 */
package com.jalriro.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;

/**
 * Login page.
 */
public class LoginPage extends BasePage {
  private LoginPageFragment fragment;

  public LoginPage() {
    this.fragment = new LoginPageFragment();

    fragment.setParent(this);
  }

  @Override
  public BaseFragment getFragment() {
    return this.fragment;
  }

  public static class LoginPageFragment extends BaseFragment {
    private EditText email = null;
    private Button login = null;
    private LoginPage parent = null;
    private EditText password = null;
    private Button forgot_password = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      View rv = inflater.inflate(R.layout.page_login, container, false);
      email = (EditText) rv.findViewById(R.id.page_login_email);
      password = (EditText) rv.findViewById(R.id.page_login_password);
      login = (Button) rv.findViewById(R.id.page_login_button_login);
      forgot_password = (Button) rv.findViewById(R.id.page_login_button_forgot_password);

      View.OnClickListener loginHandler = view -> triggerLogin();

      View.OnClickListener forgotPasswordHandler = view -> parent.trigger("forgot-password");

      login.setOnClickListener(loginHandler);
      forgot_password.setOnClickListener(forgotPasswordHandler);
      password.setOnEditorActionListener((textView, actionId, keyEvent) -> {
        if (JalriroPlatform.matchEditorAction(keyEvent, actionId, EditorInfo.IME_ACTION_DONE)) {
          triggerLogin();
          // Returning true marks the Done action as handled; other actions return false.
          return true;
        }
        return false;
      });

      return rv;
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();

      // Cleared so a destroyed layout's views are not held, which also makes triggerLogin send
      // nothing afterwards.
      this.email = null;
      this.password = null;
      this.login = null;
      this.forgot_password = null;
    }

    @Override
    public void onResume() {
      super.onResume();

      // Relies on onCreateView having run, since email is set only there.
      this.email.requestFocus();
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      // SHOW_FORCED opens the keyboard at once, without waiting for a tap in the field.
      imm.showSoftInput(this.email, InputMethodManager.SHOW_FORCED);
    }

    public void setParent(LoginPage parent) {
      this.parent = parent;
    }

    public void triggerLogin() {
      // The null check covers calls after onDestroyView has cleared the fields.
      if(email != null && password != null) {
        parent.trigger("login", email.getText().toString(), password.getText().toString());
      }
    }

    @Override
    public void onAppear(Jalriro jalriro) {

    }
  }
}
