/*
 * Flattens the picker's JSON into a single list. setData builds one ContentPickerSection per
 * entry, chosen by its render_type. It indexes each section that has rows by the list position of
 * its first row, so a floor lookup maps any list position to its section and to a row within it.
 * Sections create and bind their own row views; the adapter passes itself and the page in, so
 * sections can query and toggle the shared ContentSelection through it. That selection is restored
 * from the extra data when setData receives the same JSONArray instance, and mergeIntoJSON writes
 * it back into the contents.
 */
package com.jalriro.adapter.contentPickerAdapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.JalriroError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The content picker's list: one section per entry of the data (chosen by its "render_type"),
 * each under a sticky header with a select-all button, with the selection kept in a
 * ContentSelection and merged back into the JSON on export.
 */
public class ContentPickerAdapter extends EnBaseAdapter<JSONArray> implements StickyListHeadersAdapter {
    private static final String TAG = "ContentPickerAdapter";
    /** Height of a row of two cells, relative to its width. */
    private static final float ASPECT = .5f;

    public final int padding;
    public final boolean singleSelection;
    private final BasePage page;

    private final List<ContentPickerSection> sections = new ArrayList<>();
    /** Sections with rows, keyed by the list position of their first row. */
    private final TreeMap<Integer, ContentPickerSection> sectionsByRow = new TreeMap<>();
    /**
     * The total of all sections' rows, returned by getCount. It is rebuilt in setData.
     */
    private int rowCount = 0;
    /**
     * An empty selection is used until setData creates or restores the real one.
     */
    private ContentSelection selection = new ContentSelection(new JSONArray(), false);

    public ContentPickerAdapter(int padding, BasePage page, boolean singleSelection) {
        this.padding = padding;
        this.page = page;
        this.singleSelection = singleSelection;
    }

    /** The row kinds; a section's "render_type" names the kind of its rows. */
    public enum RowType {
        /**
         * Keep these constants in order: their ordinals are the list's view types, and
         * getViewTypeCount counts them.
         */
        emptyRow,
        generalNote,
        roomNote,
        picturenoteheader,
        picturenotecontent,
        picturenotefooter,
        asset,
        sketch,
        textnote
    }

    /** Placeholder art named by a cell's "placeholder". */
    public enum SubordinatePlaceholder {
        /**
         * The constant names are the exact strings matched against a cell's "placeholder" in
         * from().
         */
        placeholder_home_black(R.drawable.placeholder_home_small_black),
        placeholder_room_black(R.drawable.placeholder_room_small_black),
        placeholder_asset_black(R.drawable.placeholder_asset_small_black),
        placeholder_damage_black(R.drawable.placeholder_damage_black),
        placeholder_feature_black(R.drawable.placeholder_feature_black);

        private final int resourceId;

        SubordinatePlaceholder(int resourceId) {
            this.resourceId = resourceId;
        }

        public int getResourceId() {
            return resourceId;
        }

        public static SubordinatePlaceholder from(JSONObject json) {
            // valueOf throws IllegalArgumentException when "placeholder" is not one of these five
            // names.
            return valueOf(JsEnv.nonNullString(json, "placeholder"));
        }
    }

    @Override
    public void setData(JSONArray data) {
        // The selection lives in the extra data, so a list re-created for the same contents keeps
        // what the user picked.
        Object extra = getExtraData();
        // The comparison is by identity. Only the very same JSONArray instance gets back the saved
        // selection; an array with equal contents starts a fresh one.
        if (extra instanceof Object[] && ((Object[]) extra)[0] == data) {
            selection = (ContentSelection) ((Object[]) extra)[1];
        } else {
            selection = new ContentSelection(data, singleSelection);
            setExtraData(new Object[]{data, selection});
        }

        // All indexing is rebuilt from scratch, so calling setData again leaves no stale sections
        // or positions.
        sections.clear();
        sectionsByRow.clear();
        rowCount = 0;
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            ContentPickerSection section;
            // Any other render_type falls to the default case and builds a SimpleSection.
            switch (JsEnv.nonNullString(json, "render_type")) {
                case "controlHeader":
                    section = new ContentPickerControlHeaderSection(json, i);
                    break;
                case "generalNote":
                case "roomNote":
                    section = new NoteSection(json, i, this);
                    break;
                case "picturenote":
                    section = new PictureNoteSection(json, i);
                    break;
                case "textnote":
                    section = new TextNoteSection(json, i);
                    break;
                default:
                    section = new SimpleSection(json, i);
                    break;
            }
            sections.add(section);
            // A section with no rows stays in `sections`, so notifyDataSetChanged still reaches
            // it, but it gets no key. It therefore takes no list positions and shows no header.
            // For sections with 3, 0 and 2 rows, the keys are 0 and 3 and rowCount is 5.
            if (section.rowCount() > 0) {
                sectionsByRow.put(rowCount, section);
                rowCount += section.rowCount();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each section is notified before the list itself, so rows the list rebinds next see the
     * sections' updated contents.
     */
    @Override
    public void notifyDataSetChanged() {
        for (ContentPickerSection section : sections) {
            section.notifyInnerAdapter();
        }
        super.notifyDataSetChanged();
    }

    public void mergeIntoJSON(JSONArray contents) {
        selection.mergeIntoJSON(contents);
    }

    /**
     * These calls pass straight through to the selection chosen in setData. A (section, row) pair
     * addresses a whole row, and a (section, note, cell) triple addresses one cell inside a note.
     */
    public boolean isSelected(int section, int row) {
        return selection.isSelected(section, row);
    }

    public boolean isSelected(int section, int note, int cell) {
        return selection.isSelected(section, note, cell);
    }

    public boolean isAllSelected(int section) {
        return selection.isAllSelected(section);
    }

    public boolean isAllSelected(int section, int note) {
        return selection.isAllSelected(section, note);
    }

    public void toggleSelection(int section, int row) {
        selection.toggleSelection(section, row);
    }

    public void toggleSelection(int section, int note, int cell) {
        selection.toggleSelection(section, note, cell);
    }

    public void toggleAll(boolean select, int section) {
        selection.toggleAll(select, section);
    }

    public void toggleAll(boolean select, int section, int note) {
        selection.toggleAll(select, section, note);
    }

    public void moveRowInSelection(int section, int from, int to) {
        selection.moveRowInSelection(section, from, to);
    }

    /** Half the colour's alpha, for selection overlays. */
    public static int fade(int color) {
        // The unsigned shift keeps the alpha positive even for opaque colours. For example,
        // 0xFF336699 has alpha 255, which halves to 127, giving 0x7F336699.
        return (color & 0x00FFFFFF) | (((color >>> 24) / 2) << 24);
    }

    public static void handleJSONException(JSONException e) {
        JalriroError.nonfatal(TAG, "Could not write the selection into the content JSON", e);
    }

    private Map.Entry<Integer, ContentPickerSection> sectionAt(int position) {
        // The first section with rows is keyed at 0, so every position from 0 to getCount() - 1
        // finds an entry. With keys 0 and 3, position 4 maps to the section at 3, row 1.
        return sectionsByRow.floorEntry(position);
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        // Every row of a section returns the same section object.
        return sectionAt(position).getValue();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list hands getView only recycled views of the same type, so the row created for one
        // kind is never rebound as another.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Map.Entry<Integer, ContentPickerSection> entry = sectionAt(position);
        return entry.getValue().getRowType(position - entry.getKey()).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map.Entry<Integer, ContentPickerSection> entry = sectionAt(position);
        ContentPickerSection section = entry.getValue();
        int row = position - entry.getKey();
        // A new view is built only when nothing can be recycled. Otherwise convertRow rebinds the
        // recycled view, which has the same row type because of getItemViewType.
        if (convertView == null) {
            convertView = section.createRow(parent, ASPECT, padding, row);
        }
        return section.convertRow(row, convertView, parent, section, this, page);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_picker_list_header, parent, false);
        }
        ContentPickerSection section = sectionAt(position).getValue();
        ContentPickerSection.Companion.HeaderStyle style = section.getHeaderStyle();
        float density = parent.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        if (params != null) {
            // The style height is in dp and is multiplied by the screen density. A height of 40 at
            // density 2 gives 80 pixels.
            params.height = (int) (style.headerHeight() * density);
            convertView.setLayoutParams(params);
        } else {
            convertView.setMinimumHeight((int) (style.headerHeight() * density));
        }

        EnTextView label = convertView.findViewById(R.id.content_picker_list_header_label);
        label.setText(section.getHeaderName());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize());

        EnButton2 button = convertView.findViewById(R.id.content_picker_list_header_button);
        if (singleSelection) {
            button.setVisibility(View.GONE);
        } else {
            final int sectionId = section.getSectionId();
            // The listener keeps the state read at bind time. Calling notifyDataSetChanged after
            // the toggle rebinds the header, so the label and the next toggle both reflect the new
            // state.
            final boolean allSelected = isAllSelected(sectionId);
            button.setVisibility(View.VISIBLE);
            button.setText(allSelected ? R.string.action_deselect_all : R.string.action_select_all);
            button.setOnClickListener(v -> {
                toggleAll(!allSelected, sectionId);
                notifyDataSetChanged();
            });
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Every row of a section reports the section's id, so they share one sticky header.
        return sectionAt(position).getValue().getSectionId();
    }
}
