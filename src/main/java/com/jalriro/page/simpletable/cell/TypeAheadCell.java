/*
 * Adds type-ahead suggestions to a text field cell: the titles under "typeahead.options" are
 * ranked against the typed text and shown as pills in the page's tray. Focus or a tap on the input
 * shows the keyboard, fills the tray, blurs the page behind the field and disables scrolling.
 * Losing focus, the back key or the done action hides the keyboard and clears the tray. A text
 * watcher reruns the ranking on every change, stores the text in the model, fires
 * keyboard_tapped_trigger and posts the new matches to the tray. Each bind replaces that watcher,
 * and setInputText detaches it while text is set in code.
 */
package com.jalriro.page.simpletable.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.viewholder.DetailsViewHolder;
import com.jalriro.ui.EnEditText;
import com.jalriro.util.JSONArrayIterable;
import com.jalriro.util.StringScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeAheadCell extends TextFieldCell {

    /**
     * Option titles in model order; detailed_matches holds the latest ranking, written on each
     * text change or keyboard show and read by the runnables posted to the UI thread.
     */
    List<String> options = new ArrayList<>();
    List<PillInfo> detailed_matches = new ArrayList<>();
    String empty_message;
    /**
     * The watcher this cell last installed and the field it went on, so a later bind can detach it
     * even when the cell is bound to a different recycled field.
     */
    TextWatcher inputTextWatcher;
    EnEditText watchedInput;

    public TypeAheadCell(JSONObject pObject) {
        super(pObject);
        JSONObject pObj = pObject.optJSONObject("typeahead");
        if (pObj == null) {
            empty_message = null;
        } else {
            empty_message = JsEnv.nonNullString(pObj, "empty_message");
            // Each entry in "options" contributes its "title" to the option list.
            for (JSONObject t: new JSONArrayIterable(pObj.optJSONArray("options"))) {
                String entry = JsEnv.nonNullString(t, "title");
                options.add(entry);
            }
        }
    }

    private List<PillInfo> fuzzyRefresh(String pText, EnEditText edit) {
        List<PillInfo> results = new ArrayList<>();
        pText = pText.toLowerCase();
        for (String s: options) {
            List<Integer> matchIndices = new ArrayList<>();
            // An empty query gives every option a score of 1.0, so all options are listed;
            // otherwise options scoring under 0.1 are dropped.
            float scoreImproved = pText.length() > 0 ? (float) StringScore.score(s, pText, 0.3f) :
                    1.0f;

            if (scoreImproved < 0.1) {
                continue;
            }

            // Collect the positions in the option that match the query characters in order
            int matchCursor = 0;
            int lastMatchID = -1;
            int id = 0;
            // The scan moves along the option from just past the last match, wraps from the end
            // back to 0, and skips a query character once it comes round to the last match without
            // finding it; for option "abc" and query "ca", 'c' matches at 2, the scan wraps and
            // 'a' matches at 0, giving [2, 0], while for "ab" and "z" nothing matches and the loop
            // ends after one wrap.
            while (matchCursor < pText.length()) {
                if (lastMatchID == -1) {
                    lastMatchID = id;
                } else if (id == lastMatchID) {
                    matchCursor++;
                }

                if (!matchIndices.contains(id) && matchCursor < pText.length()) {
                    if (id >= s.length()) {
                        id = -1;
                    } else if (s.charAt(id) == pText.charAt(matchCursor)) {
                        matchIndices.add(id);
                        matchCursor++;
                        lastMatchID = id;
                    }
                }


                id++;
            }

            results.add(
                    new PillInfo(
                            s,
                            scoreImproved,
                            matchIndices,
                            edit
                    )
            );
        }

        // Sorting ascending by rank and then reversing puts the highest rank first; the sort is
        // stable, so equal ranks come out in reverse option order and an empty query lists options
        // last to first.
        Collections.sort(results, (a, b) -> Float.compare(a.rank, b.rank));
        Collections.reverse(results);

        return results;
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder pViewholder, AbstractSimpleTablePage page) {
        super.bindViewholder(pViewholder, page);
        DetailsViewHolder holder = (DetailsViewHolder) pViewholder;
        Context context = holder.background.getContext();
        AbstractSimpleTablePage.BaseSimpleTableFragment fragment = (AbstractSimpleTablePage.BaseSimpleTableFragment) page.getFragment();
        if (fragment == null) {
            return;
        }

        // The back key hides the keyboard and the tray together.
        holder.input.hideKeyboardOnBack(() -> {
            hideKeyboard(context, holder, page);
            return null;
        });

        holder.input.setOnFocusChangeListener((view, focus) -> {
            if (focus) {
                showKeyboard(context, holder, page, fragment);
            } else {
                hideKeyboard(context, holder, page);
            }
        });

        // A tap on an input that already has focus does not change focus, so clicks also show the
        // keyboard.
        holder.input.setOnClickListener(view -> showKeyboard(context, holder, page, fragment));

        // Each bind detaches the previous watcher and attaches a new one, which keeps the holder,
        // page and fragment of the latest bind.
        if (inputTextWatcher != null) {
            holder.input.removeTextChangedListener(inputTextWatcher);
            if (watchedInput != null) {
                watchedInput.removeTextChangedListener(inputTextWatcher);
            }
            inputTextWatcher = null;
        }
        if (inputTextWatcher == null) {
            inputTextWatcher = new TextWatcher() {
                @Override public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

                }

                @Override public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
                    // Matches are computed here and shown in afterTextChanged through a UI-thread
                    // post.
                    detailed_matches = fuzzyRefresh(s.toString(), holder.input);
                    try {
                        TypeAheadCell.this.spec.optJSONObject("text_field").put("text", s.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    page.trigger(keyboard_tapped_trigger, s.toString());
                }

                @Override public void afterTextChanged(Editable s) {
                    EventLoop.runOnUiThread(() -> {
                        fragment.getTrayViewHolder().setData(detailed_matches);
                        if (detailed_matches.isEmpty()) {
                            // Unlike showKeyboard, this passes empty_message as it is, even when
                            // it is null.
                            page.setTrayMessage(empty_message);
                        } else {
                            page.setTrayMessage("");
                        }
                    });
                }
            };

            holder.input.addTextChangedListener(inputTextWatcher);
            watchedInput = holder.input;
            SUBCLASS_WATCHERS.put(holder.input, inputTextWatcher);
        }
    }

    private void showKeyboard(
            Context context,
            DetailsViewHolder holder,
            @NonNull final AbstractSimpleTablePage page,
            @NonNull final AbstractSimpleTablePage.BaseSimpleTableFragment fragment) {
        // Ranks against the current text so the tray is filled before any typing.
        detailed_matches = fuzzyRefresh(holder.input.getText().toString(), holder.input);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(holder.input, InputMethodManager.SHOW_FORCED);

        EventLoop.runOnUiThread(() -> {
            fragment.getTrayViewHolder().setData(detailed_matches);

            if (detailed_matches.isEmpty()) {
                if (empty_message == null) {
                    page.setTrayMessage(context.getString(R.string.empty_message_typeahead));
                } else {
                    page.setTrayMessage(empty_message);
                }
            } else {
                page.setTrayMessage("");
            }

            // Blurs everything but the input and stops the table scrolling until hideKeyboard
            // turns it back on.
            page.setBlur(holder.background, holder.input);
            page.disableScrolling(true);
        });
    }

    private void hideKeyboard(Context context,
                              DetailsViewHolder holder,
                              @NonNull final AbstractSimpleTablePage page) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(holder.input.getWindowToken(), 0);
        }

        EventLoop.runOnUiThread(() -> {
            // The fragment is looked up again when the runnable runs instead of reusing one
            // captured at bind time.
            AbstractSimpleTablePage.BaseSimpleTableFragment fragment = (AbstractSimpleTablePage.BaseSimpleTableFragment) page.getFragment();
            if (fragment != null) {
                fragment.getTrayViewHolder().setData(new ArrayList<>());
                // Empties the tray and hides the blur overlay, undoing showKeyboard.
                fragment.getFocusBlur().withView(frameLayout -> frameLayout.setVisibility(View.GONE));
            }

            page.disableScrolling(false);
            page.setTrayMessage("");
        });
    }

    @Override
    protected void setInputText(EnEditText enEditText, String text) {
        // Detaching the watcher keeps a set made in code from rerunning matching, rewriting the
        // model or firing the trigger; during the parent's bind this is the watcher from the
        // previous bind, and it is re-added only if one exists.
        enEditText.removeTextChangedListener(inputTextWatcher);
        super.setInputText(enEditText, text);
        if (inputTextWatcher != null) {
            enEditText.addTextChangedListener(inputTextWatcher);
        }
    }

    @Override
    protected boolean onInputEditorAction(@NonNull AbstractSimpleTablePage page, Context context, DetailsViewHolder holder, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Hides the keyboard and tray before the parent fires the return trigger and hides the
            // soft input again.
            hideKeyboard(context, holder, page);
        }
        return super.onInputEditorAction(page, context, holder, v, actionId, event);
    }
}
