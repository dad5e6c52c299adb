/*
 * Pairs an abstract page with its fragment, which inflates the interstitial layout and fills the
 * two images, the text and the button from overridable hooks. The button and the page background
 * each report a separate event to the owning page through trigger. The page constructor links the
 * fragment back to itself, which the click handlers depend on.
 */
package com.jalriro.page.internal;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

/**
 * Helper Page superclass for a reusable modal interstitial showing two photos, a text and a button.
 * Touching the button or anywhere on the page proceeds.
 */
public abstract class ModalInterstitial extends BasePage
{
    private ModalInterstitialFragment fragment;

    public ModalInterstitial(ModalInterstitialFragment fragment)
    {
        this.fragment = fragment;
        // The click listeners read parent only when a click happens, so it must be set before any
        // click can occur.
        this.fragment.setParent(this);
    }

    @Override
    public BaseFragment getFragment()
    {
        return fragment;
    }

    public abstract static class ModalInterstitialFragment extends BaseFragment
    {
        private ModalInterstitial parent;

        public void setParent(ModalInterstitial parent)
        {
            this.parent = parent;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View         view             = inflater.inflate(R.layout.page_modal_interstitial, container,  false);
            ImageView    photo1           = view.findViewById(R.id.page_modal_interstitial_photo1);
            ImageView    photo2           = view.findViewById(R.id.page_modal_interstitial_photo2);
            TextView     text             = view.findViewById(R.id.page_modal_interstitial_text);
            EnButton2 button           = view.findViewById(R.id.page_modal_interstitial_button);

            photo1.setImageResource(getPhoto1());
            photo2.setImageResource(getPhoto2());
            text.setText(getText(view.getContext().getResources()));
            button.setText(getButtonText());
            // Setting a click listener makes the button clickable, so it consumes its own taps: a
            // tap on it sends only proceed-button, never proceed-page.
            button.setOnClickListener(v -> parent.trigger("proceed-button"));

            view.setOnClickListener(v -> parent.trigger("proceed-page"));

            return view;
        }

        /**
         * Drawable resource IDs passed straight to setImageResource.
         */
        abstract public int getPhoto1();
        abstract public int getPhoto2();

        /**
         * Receives Resources so overrides can build styled text from string resources; the default
         * empty text leaves the view blank.
         */
        public CharSequence getText(Resources resources)
        {
            return "";
        }

        public int getButtonText()
        {
            return R.string.action_proceed;
        }
    }
}
