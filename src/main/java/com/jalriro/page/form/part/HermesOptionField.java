/*
 * Form field whose layout hosts a CallbackOptionField followed by an optional card view from
 * CardsField. Configuration is forwarded to the option field and drives the card's content,
 * visibility and click callback, while the wrapper itself stores no content.
 */
package com.jalriro.page.form.part;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;

import org.json.JSONObject;

public class HermesOptionField extends Field {
    private static final String CONFIG_CARD = "card";
    private static final String CONFIG_ONCARDCLICK = "onCardClick";

    private CallbackOptionField option_field;
    private View card;

    private Thunk card_cb;

    public HermesOptionField(FormFragmentInterface fragment, ViewGroup parent, JSONObject config) {
        // The super constructor already calls configure before option_field and card are assigned,
        // so that first pass does nothing but read the root's context.
        super(fragment, parent, config);

        LinearLayout field_parent = (LinearLayout) getRoot();

        Context context = field_parent.getContext();
        // Held locally until the card is configured, so configure below skips the option field.
        CallbackOptionField option = new CallbackOptionField(fragment, field_parent, config);

        field_parent.addView(option.getRoot());

        // The card is added hidden and appears only once a card config is applied.
        card = CardsField.inflateCard(context, field_parent);

        if (card != null) {
            card.setVisibility(View.GONE);
            field_parent.addView(card);
            configure(config);
        }

        option_field = option;
    }

    @Override
    public void dispose() {
        super.dispose();

        if (card_cb != null) {
            EventLoop.disposeThunk(card_cb);
        }
    }

    /**
     * Values set through the wrapper are dropped; the option field handles its own value.
     */
    @Override
    public void setContent(Object value) {}

    @Override
    public void configure(JSONObject config) {
        // Field's configure is not called, so only the option field and card keys take effect
        // here.
        Context context = getRoot().getContext();

        if (option_field != null) option_field.configure(config);

        if (card != null) {
            // A card key holding an object fills and shows the card, any other value hides it, and
            // an absent key leaves it as it was.
            if (config.has(CONFIG_CARD)) {
                JSONObject card_config = config.optJSONObject(CONFIG_CARD);

                if (card_config != null) {
                    CardsField.convertCard(context, this.card, card_config);
                    card.setVisibility(View.VISIBLE);
                } else {
                    card.setVisibility(View.GONE);
                }
            }

            // The listener is cleared whenever onCardClick is absent from a configure call, so a
            // partial config drops the click handler.
            if (config.has(CONFIG_ONCARDCLICK)) {
                if (card_cb != null) {
                    EventLoop.disposeThunk(card_cb);
                }

                card_cb = JsEnv.nullThunk(config, CONFIG_ONCARDCLICK);

                card.setOnClickListener(v -> {
                    // The clicked view's tag is passed to the callback.
                    EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, card_cb, v.getTag());
                });
            } else {
                card.setOnClickListener(null);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.page_hermes_option_field;
    }

}
