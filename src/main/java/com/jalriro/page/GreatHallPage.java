/*
 * Builds the landing screen, a logo image plus login and signup buttons, and sends each tap as a
 * named event to the owning page. The page creates the fragment and links itself as parent in its
 * constructor, and the fragment's trigger forwards every event to that parent: the logo sends
 * server-switch, login sends show-login and signup sends show-signup.
 */
package com.jalriro.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalriro.R;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;

public class GreatHallPage extends BasePage {
    GreatHallPageFragment fragment = new GreatHallPageFragment();

    public GreatHallPage() {
        fragment.setParent(this);
    }


    @Override
    public BaseFragment getFragment() {
        return this.fragment;
    }

    public static class GreatHallPageFragment extends BaseFragment {
        private GreatHallPage parent = null;
        public GreatHallPageFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_great_hall, container, false);

            ImageView logo = (ImageView) view.findViewById(R.id.page_great_hall_image);
            logo.setImageResource(R.drawable.splash_jalriro);
            logo.setOnClickListener((v) -> trigger("server-switch"));

            View login = view.findViewById(R.id.page_great_hall_button_login);
            login.setOnClickListener((v) -> trigger("show-login"));

            View signup = view.findViewById(R.id.page_great_hall_button_signup);
            signup.setOnClickListener((v) -> trigger("show-signup"));

            return view;
        }

        public void setParent(GreatHallPage parent) {
            this.parent = parent;
        }

        /**
         * Depends on setParent having been called, which GreatHallPage's constructor does.
         */
        public void trigger(String event) {
            parent.trigger(event);
        }
    }
}
