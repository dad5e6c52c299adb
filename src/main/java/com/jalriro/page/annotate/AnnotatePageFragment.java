/*
 * Adds a column of text inputs to a picture viewer page, one table row per entry of a JSON input
 * spec, with optional aside views on the left and right of each input. Each spec's content_type
 * picks an InputMode that creates the input and later reads its value. The mode and the aside kind
 * and view are stored as tags on the input, and each row's tag is its input. serialize walks those
 * rows in spec order to build the array passed with every event, so each event carries the current
 * form contents.
 */
package com.jalriro.page.annotate;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.adapter.AutoCompleteAdapter;
import com.jalriro.adapter.JSONArrayAdapter;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.pictureviewer.PictureViewerFragment;
import com.jalriro.ui.EnAutoCompleteTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnotatePageFragment extends PictureViewerFragment implements TextView.OnEditorActionListener {

    private static final String TAG = "AnnotatePageFragment";
    private static final String INPUT_TEXT = "text";
    private static final String SPEC_CONTENT_TYPE = "content_type";
    private static final String SPEC_ASIDE_TYPE = "type";
    private static final String FILTER = "name";
    private static final String INPUT_COMPLETION = "completion";

    /**
     * Aside views add their thunks here through createAside; dispose releases them through
     * EventLoop, and updateInputs empties the list before rebuilding.
     */
    ArrayList<Thunk> thunks_to_dispose = new ArrayList<>();
    TableLayout input_layout;
    JSONArray spec_inputs = null;
    /**
     * Autocomplete data keyed by row index. It outlives the rows, so data set before a row exists
     * is applied when that row is built.
     */
    SparseArray<JSONArray> spec_autocomplete = new SparseArray<>();
    /**
     * Starts true, so onAppear skips the superclass handling unless setKeyboardUp(false) or
     * setInputs(inputs, false) is called.
     */
    boolean keyboard_up = true;
    /**
     * The first input of a set built with keyboard_up true; onResume focuses it and opens the soft
     * keyboard.
     */
    private View input_to_focus = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.page_annotate, container, false);
        input_layout = root.findViewById(R.id.page_annotate_inputs);
        updateInputs();
        return super.onCreateView(inflater, container, savedInstanceState, root);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        input_layout = null;
        input_to_focus = null;
    }

    @Override
    public void onAppear(Jalriro jalriro) {
        // While the keyboard is expected to be up, the superclass's appearance handling is skipped
        // entirely.
        if (keyboard_up) {
            return;
        } else {
            super.onAppear(jalriro);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (input_to_focus != null) {
            input_to_focus.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is closed explicitly.
            imm.showSoftInput(input_to_focus, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        triggerEvent("done", null);
        return true;
    }

    @Override
    public boolean onBack() {
        triggerEvent("back", null);
        return true;
    }

    /**
     * Builds one object per spec entry from the input stored in each row's tag: its text read
     * through the InputMode, the completion tag if one is set, and a left or right entry for each
     * aside that serializes to non-null. For example, two inputs where only the second has a right
     * aside give [{text}, {text, right}]. On a JSONException the rest of that item is lost, but
     * the item is still appended, so positions stay aligned with the spec.
     */
    public JSONArray serialize() {
        JSONArray result = new JSONArray();
        for (int i = 0; spec_inputs != null && i < spec_inputs.length(); i++) {
            EnAutoCompleteTextView input = (EnAutoCompleteTextView) input_layout.getChildAt(i).getTag();
            JSONObject item = new JSONObject();
            try {
                String value = ((InputMode) input.getTag(R.id.page_annotate_input_mode)).getValue(input);
                item.put(INPUT_TEXT, value);
                JSONObject completion = (JSONObject) input.getTag(R.id.page_annotate_input_completion);
                if (completion != null) {
                    item.put(INPUT_COMPLETION, completion);
                }
                for (AsideLocation location : AsideLocation.VALUES) {
                    Aside aside = (Aside) input.getTag(location.getAsideTagID());
                    if (aside == null) {
                        continue;
                    }
                    Object serialized = aside.serialize((View) input.getTag(location.getViewTagID()));
                    if (serialized != null) {
                        item.put(location.getKey(), serialized);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "error serializing input", e);
            }
            result.put(item);
        }
        return result;
    }

    @Override
    protected void triggerEvent(final String name, final JSONArray args) {
        if (input_layout == null) {
            return;
        }
        super.triggerEvent(name, serialize());
    }

    public void setKeyboardUp(boolean value) {
        this.keyboard_up = value;
    }

    /**
     * Disposes the old aside thunks first, then rebuilds at once if the view exists; otherwise
     * onCreateView builds from the stored spec.
     */
    public void setInputs(final JSONArray inputs, boolean keyboard_up) {
        dispose();
        spec_inputs = inputs;
        this.keyboard_up = keyboard_up;
        updateInputs();
    }

    private void updateInputs() {
        if (input_layout == null) {
            return;
        }
        input_layout.removeAllViews();
        thunks_to_dispose.clear();
        if (spec_inputs == null) {
            input_layout.setVisibility(View.GONE);
            return;
        } else {
            Resources resources = input_layout.getContext().getResources();
            // Used as the vertical margin above and below each row.
            int skip = resources.getDimensionPixelSize(R.dimen.skipSmall);
            final int INPUT_FRACTION = 3;

            for (int i = 0; i < spec_inputs.length(); i++) {
                JSONObject spec = spec_inputs.optJSONObject(i);
                // valueOf throws for a content_type that names no InputMode.
                InputMode mode = InputMode.valueOf(JsEnv.nonNullString(spec, SPEC_CONTENT_TYPE));
                EnAutoCompleteTextView input = mode.createInput(getActivity(), spec);
                input.setTag(R.id.page_annotate_input_mode, mode);
                input.setTag(R.id.page_annotate_input_spec, spec);

                input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                input.setOnEditorActionListener(this);
                input.addTextChangedListener(new AutoCompleteTextWatcher(this, input));
                input.setOnItemClickListener(new AutoCompleteItemClickListener(input));
                input.setAdapter(new AutoCompleteAdapter(new JSONArrayAdapter(
                    FILTER
                )));
                // Suggestions start after one typed character.
                input.setThreshold(1);
                TableRow row = new TableRow(getActivity());
                row.setGravity(Gravity.CENTER_VERTICAL);
                JSONObject left = spec.optJSONObject(AsideLocation.LEFT.getKey());
                JSONObject right = spec.optJSONObject(AsideLocation.RIGHT.getKey());
                TableRow.LayoutParams input_params1 = new TableRow.LayoutParams();
                // The input spans 3 columns minus one for each aside, so an input with both asides
                // spans 1 column and one with no aside spans 3.
                input_params1.span = INPUT_FRACTION - (left == null ? 0 : 1) - (right == null ? 0 : 1);
                if (left != null) {
                    Pair<View, TableRow.LayoutParams> view_params = createAside(input, AsideLocation.LEFT, left);
                    row.addView(view_params.first, view_params.second);
                }
                row.addView(input, input_params1);
                if (right != null) {
                    Pair<View, TableRow.LayoutParams> view_params = createAside(input, AsideLocation.RIGHT, right);
                    row.addView(view_params.first, view_params.second);
                }
                row.setTag(input);
                TableLayout.LayoutParams input_params = new TableLayout.LayoutParams();
                input_params.setMargins(0, skip, 0, skip);
                input_layout.addView(row, input_params);

                // Applies any autocomplete data already stored for this index now that the row
                // exists.
                updateAutocomplete(i);

                // Only row 0 is picked for focus, and only when keyboard_up was set before the
                // rebuild.
                if (i == 0 && keyboard_up) {
                    input_to_focus = input;
                }
            }
        }
    }

    /**
     * The aside kind comes from the spec's type field. The kind and the created view are stored on
     * the input under tags specific to the location, which lets serialize find them, and the view
     * fills its cell with the location's side margins.
     */
    private Pair<View, TableRow.LayoutParams> createAside(EnAutoCompleteTextView input, AsideLocation location, JSONObject value) {
        final Aside aside = Aside.valueOf(JsEnv.nonNullString(value, SPEC_ASIDE_TYPE));
        final View view = aside.createView(this, input, value, thunks_to_dispose);
        input.setTag(location.getAsideTagID(), aside);
        input.setTag(location.getViewTagID(), view);
        Resources resources = input.getResources();
        TableRow.LayoutParams params = new TableRow.LayoutParams(
            TableRow.LayoutParams.MATCH_PARENT,
            TableRow.LayoutParams.MATCH_PARENT
        );
        params.setMargins(
            location.getMarginLeft(resources),
            0,
            location.getMarginRight(resources),
            0
        );
        return new Pair<>(view, params);
    }

    public void setAutocomplete(int line, JSONArray value) {
        // Stores the data before applying it, so data for a line whose row isn't built yet is kept
        // until the row exists.
        spec_autocomplete.put(line, value);
        updateAutocomplete(line);
    }

    private void updateAutocomplete(int line) {
        if (input_layout == null || input_layout.getChildAt(line) == null) {
            return;
        }
        // A line without a row yet gets its data when the row is built.
        EnAutoCompleteTextView input = (EnAutoCompleteTextView) input_layout.getChildAt(line).getTag();
        JSONArray items = spec_autocomplete.get(line);
        if (input != null && items != null) {
            ((AutoCompleteAdapter) input.getAdapter()).setData(items);
        }
    }

    public void dispose() {
        // Releases every thunk created by the current asides and empties the list; a second call
        // finds nothing to dispose.
        for (Thunk thunk: thunks_to_dispose) {
            EventLoop.disposeThunk(thunk);
        }
        thunks_to_dispose.clear();
    }

}
