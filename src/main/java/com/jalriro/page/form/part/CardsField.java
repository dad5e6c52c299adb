/*
 * Shows a list of cards rendered from markup, plus an optional action button, and forwards clicks
 * to JS thunks from the config. The action button's thunk gets no argument; a card's thunk gets
 * that card's JSON object. configure brings the card views in line with the "cards" array by
 * adding or removing views at the end and rebinding each one in place. inflateCard and convertCard
 * are static and use no field state. The field stores no value and passes focus on to the next
 * field.
 */
package com.jalriro.page.form.part;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.util.EnMarkup;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class CardsField extends Field {

    /*
     *  JSON configurable
     */
    private static final String CONFIG_ACTION_LABEL = "actionLabel";
    private static final String CONFIG_ACTION_ONCLICK = "onActionClick";
    private static final String CONFIG_CARDS = "cards";
    /**
     * Not private, so code in this package can read the same key.
     */
    static final String CONFIG_CARD_ONCLICK = "onCardClick";

    /*
     *  Private data members
     */

    private Button action;
    private LinearLayout cardContainer;
    /**
     * One listener shared by every card view; it reads the card from the view's tag.
     */
    private View.OnClickListener cardClickListener;

    private Thunk onActionClick;
    private Thunk onCardClick;

    /*
     * Constructor
     */

    public CardsField(@NonNull FormFragmentInterface form_fragment_interface, @NonNull ViewGroup parent, @NonNull JSONObject config) {
        super(form_fragment_interface, parent, config);
    }

    /*
     *  Override: Field
     */

    @Override
    protected void postInflation() {
        super.postInflation();

        action = getRoot().findViewById(R.id.page_form_cards_field_action);
        action.setOnClickListener(view -> EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, onActionClick));

        cardContainer = getRoot().findViewById(R.id.page_form_cards_field_cards);
        // onCardClick is read at click time, so replacing it affects cards that already exist.
        cardClickListener = view -> EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, onCardClick, view.getTag());

        // Stays hidden until configure supplies a label.
        action.setVisibility(View.GONE);
    }

    @Override
    public void configure(@NonNull JSONObject config) {
        super.configure(config);

        if (config.has(CONFIG_ACTION_LABEL)) {
            String action_label = JsEnv.nonNullString(config, CONFIG_ACTION_LABEL);
            // A null label hides the button; otherwise the text is set and the button shown.
            if (action_label != null) {
                action.setText(action_label);
                action.setVisibility(View.VISIBLE);
            }
            else {
                action.setVisibility(View.GONE);
            }
        }
        if (config.has(CONFIG_ACTION_ONCLICK)) {
            setOnActionClick(JsEnv.nullThunk(config, CONFIG_ACTION_ONCLICK));
        }
        if (config.has(CONFIG_CARD_ONCLICK)) {
            setOnCardClick(JsEnv.nullThunk(config, CONFIG_CARD_ONCLICK));
        }

        Context ctx = getRoot().getContext();
        if (config.has(CONFIG_CARDS)) {
            JSONArray cards = config.optJSONArray(CONFIG_CARDS);

            // Add/remove cards as necessary to match config
            while (cardContainer.getChildCount() < cards.length()) {
                View card = inflateCard(ctx, cardContainer);
                cardContainer.addView(card);
            }
            while (cardContainer.getChildCount() > cards.length()) {
                cardContainer.removeViewAt(cardContainer.getChildCount() - 1);
            }

            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.optJSONObject(i);
                View cardView = cardContainer.getChildAt(i);
                // The card JSON becomes the tag that the shared listener passes to onCardClick.
                cardView.setTag(card);
                cardView.setOnClickListener(cardClickListener);
                convertCard(ctx, cardView, card);
            }
        }
    }

    public static View inflateCard(Context ctx, LinearLayout parent) {
        // Passing false for attachToRoot returns the card unattached, so the caller adds it.
        return LayoutInflater.from(ctx).inflate(R.layout.page_form_cards_field_card, parent, false);
    }

    public static void convertCard(Context ctx, View cardView, JSONObject card) {
        TextView textView = cardView.findViewById(R.id.page_form_cards_field_card_textview);
        // The card's "markup" array is built into styled text by EnMarkup.
        textView.setText(EnMarkup.build(ctx, card.optJSONArray("markup")));
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_cards_field;
    }

    @Override
    public void focus() {
        // Holds no editable content, so focus passes on to the next field if there is one.
        Field next = getNextField();
        if (next != null) next.focus();
    }

    @Override
    public void setContent(Object v) { /* pass, this doesn't actually store any state */ }

    @Override
    public void dispose() {
        super.dispose();
        // Passing null through the setters releases both thunks and leaves the fields empty.
        setOnActionClick(null);
        setOnCardClick(null);
    }

    /**
     * Releases the thunk held before storing the new one, so each slot keeps at most one handle.
     */
    private void setOnActionClick(Thunk onActionClick) {
        if (this.onActionClick != null) EventLoop.disposeThunk(this.onActionClick);
        this.onActionClick = onActionClick;
    }

    private void setOnCardClick(Thunk onCardClick) {
        if (this.onCardClick != null) EventLoop.disposeThunk(this.onCardClick);
        this.onCardClick = onCardClick;
    }
}
