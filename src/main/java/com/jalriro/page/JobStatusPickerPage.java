/*
 * Shows a list of sections, each a header row followed by sub-rows, in which the user checks one
 * row, and that row and its section header take a color. The page's setters post to the UI thread
 * and hand the work to JobStatusPickerFragment. The fragment flattens JobStatusPickerSection
 * objects into one list of JobStatusPickerEntry rows for a RecyclerView with sticky headers. It
 * keeps the selected section, row and color, and on each change it clears the old entry's color,
 * sets the new one and refreshes only those rows. A tap reports "selected" with the section and
 * row to the page, then moves the selection locally.
 */
package com.jalriro.page;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.ViewHolder;

import io.doist.recyclerviewext.sticky_headers.StickyHeaders;
import io.doist.recyclerviewext.sticky_headers.StickyHeadersLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobStatusPickerPage extends BasePage {
    private final static String TAG = "JobStatusPickerPage";
    /**
     * Colors a picker row by state. getSelectedColor gives the strong color used for the check
     * mark and the selected label, and getHighlightColor gives a row background that is white
     * blended 10% toward that color. The constant names are the exact, case-sensitive strings that
     * setSelectedColor accepts.
     */
    public enum JobStatusColor {
        /**
         * The default for every entry. Its highlight is plain white rather than a blend, and its
         * selected color is the gray used for unselected labels.
         */
        unselected {
            @Override
            public int getSelectedColor(Resources res) {
                return res.getColor(R.color.enGray2);
            }

            @Override
            public int getHighlightColor(Resources res) {
                return res.getColor(R.color.enWhite);
            }
        },
        mitigation {
            @Override
            public int getSelectedColor(Resources res) {
                return res.getColor(R.color.enSectionClaimMitigation);
            }
        },
        drying {
            @Override
            public int getSelectedColor(Resources res) {
                return res.getColor(R.color.enSectionClaimDrying);
            }
        },
        contents {
            @Override
            public int getSelectedColor(Resources res) {
                return res.getColor(R.color.enSectionClaimContents);
            }
        },
        rebuild {
            @Override
            public int getSelectedColor(Resources res) {
                return res.getColor(R.color.enSectionClaimRebuild);
            }
        },
        moisture {
            @Override
            public int getSelectedColor(Resources res) {
                return res.getColor(R.color.enSectionClaimMoisture);
            }
        },
        /**
         * Reuses the rebuild color, so job_status and rebuild draw the same.
         */
        job_status {
            @Override
            public int getSelectedColor(Resources res) {
                return res.getColor(R.color.enSectionClaimRebuild);
            }
        },;
        private final static float TRANSPARENCY = 0.1f;
        public abstract int getSelectedColor(Resources res);
        /**
         * blendARGB with ratio 0.1 keeps 90% of white and takes 10% of the selected color, giving
         * a light tint of it.
         */
        public int getHighlightColor(Resources res) {
            return ColorUtils.blendARGB(res.getColor(R.color.enWhite), getSelectedColor(res), TRANSPARENCY);
        }
    }

    public static class JobStatusPickerFragment extends BaseFragment {
        private JobStatusPickerPage parent = null;
        private final JobStatusPickerAdapter entryAdapter = new JobStatusPickerAdapter();
        /**
         * Rebuilt whole on every setData; positions in this list are the section indices stored in
         * each entry.
         */
        private final ArrayList<JobStatusPickerSection> sections = new ArrayList<>();
        /**
         * Flat adapter position of each section's header, filled by updateListView; for sections
         * of 3 and 4 rows it holds [0, 3].
         */
        private final ArrayList<Integer> headerIndices = new ArrayList<>();
        /**
         * Selected section and row both start at 0; row 0 means the section's header itself.
         */
        private int selectedSection;
        private int selectedRow;
        /**
         * Null until setSelectedColor gets a valid name; setData reapplies the selection only once
         * this is set.
         */
        private JobStatusColor selectedColor;
        private final ViewHolder<View> rootHolder = new ViewHolder<>();
        private final ViewHolder<RecyclerView> listViewHolder = new ViewHolder<>();

        private static class JobStatusEntryViewHolder extends RecyclerView.ViewHolder {
            private final ImageView checkView;
            private final EnTextView labelView;
            private final View divider;

            private JobStatusEntryViewHolder(View v) {
                super(v);
                checkView = v.findViewById(R.id.job_status_check);
                labelView = v.findViewById(R.id.job_status_item_label);
                divider = v.findViewById(R.id.job_status_item_divider);
            }
        }

        /**
         * Shows the flattened rows and marks header positions as sticky, so each section header
         * pins to the top while its rows scroll.
         */
        private class JobStatusPickerAdapter
            extends EnBaseRecyclerViewAdapter<ArrayList<JobStatusPickerEntry>, JobStatusEntryViewHolder>
            implements StickyHeaders
        {
            private ArrayList<JobStatusPickerEntry> entries = new ArrayList<>();

            @Override
            public void setData(ArrayList<JobStatusPickerEntry> data) {
                // Keeps the list it is given rather than a copy, and redraws all rows.
                entries = data;
                notifyDataSetChanged();
            }

            @Override
            public JobStatusEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.page_job_status_picker_entry, parent, false);
                JobStatusEntryViewHolder viewHolder = new JobStatusEntryViewHolder(itemView);
                // The entry is read back from the view tag set in onBindViewHolder, so the
                // listener stays correct when the holder is reused for another row. The page is
                // told first, then the local check mark moves.
                viewHolder.itemView.setOnClickListener(v -> {
                    JobStatusPickerEntry entry = (JobStatusPickerEntry) v.getTag();
                    JobStatusPickerFragment.this.parent.trigger("selected", entry.sectionIndex, entry.rowIndex);
                    setSelectedCell(entry.sectionIndex, entry.rowIndex);
                });
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(JobStatusEntryViewHolder holder, int position) {
                Resources res = holder.itemView.getResources();
                JobStatusPickerEntry entry = entries.get(position);
                holder.itemView.setTag(entry);
                final int headerColor = entry.displayColor.getSelectedColor(res);
                final int headerColorDefault = JobStatusColor.unselected.getSelectedColor(res);
                final int bgColor = entry.displayColor.getHighlightColor(res);
                final int bgColorDefault = JobStatusColor.unselected.getHighlightColor(res);

                // A null header marks the entry as a section header. Headers use the smaller base
                // text and the default white background, while rows use medium text and their own
                // highlight, so only a row whose color was set is tinted.
                if (entry.header == null) {
                    holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.textMedium));
                    holder.itemView.setBackgroundColor(bgColor);
                    if (position == 0) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.textBase));
                    holder.itemView.setBackgroundColor(bgColorDefault);
                    holder.divider.setVisibility(View.GONE);
                }

                holder.labelView.setText(entry.text);
                // Only the one selected position shows the check mark, tinted with the entry's
                // selected color. Every other row gets an invisible check, which keeps its space,
                // and the gray label.
                if (position == getSelectedEntryPosition()) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setColorFilter(headerColor);
                    holder.labelView.setTextColor(headerColor);
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                    holder.labelView.setTextColor(headerColorDefault);
                }
            }

            @Override
            public int getItemCount() {
                return entries.size();
            }

            @Override
            public boolean isStickyHeader(int position) {
                // A linear search of headerIndices, which holds one position per section.
                return headerIndices.contains(position);
            }
        }

        private void setParent(JobStatusPickerPage parent) {
            this.parent = parent;
        }

        /**
         * Concatenates each section's entries, recording where each header lands before adding it;
         * for sections of 3 and 4 entries the result has 7 rows and headerIndices [0, 3].
         */
        private void updateListView() {
            headerIndices.clear();
            ArrayList<JobStatusPickerEntry> allEntries = new ArrayList<>();
            for (JobStatusPickerSection section : sections) {
                headerIndices.add(allEntries.size());
                allEntries.addAll(section.entries);
            }
            entryAdapter.setData(allEntries);
        }

        /**
         * Takes the selection as it was before the change. When it moved, the old entry is reset
         * to unselected, which also resets its section header, and both rows are redrawn. Then the
         * current entry and its header take selectedColor and are redrawn. The header needs its
         * own notice because it sits at a different position than the row; when the row is 0 they
         * are the same position, so only one notice is sent.
         */
        private void updateSelection(int previousSection, int previousRow) {
            listViewHolder.withView(listView -> {
                // When only the color changed and the cell is the same, nothing is cleared; the
                // entry is just recolored below.
                if (previousSection != selectedSection || previousRow != selectedRow) {
                    sections.get(previousSection).deselect(previousRow);
                    entryAdapter.notifyItemChanged(headerIndices.get(previousSection));
                    if (previousRow != 0) {
                        entryAdapter.notifyItemChanged(headerIndices.get(previousSection) + previousRow);
                    }
                }
                sections.get(selectedSection).selectEntry(selectedRow, selectedColor);
                entryAdapter.notifyItemChanged(headerIndices.get(selectedSection));
                if (selectedRow > 0) {
                    entryAdapter.notifyItemChanged(getSelectedEntryPosition());
                }
            });
        }

        /**
         * Replaces all sections from the JSON array, one JobStatusPickerSection per element, then
         * rebuilds the flat list. The stored selection survives a reload and is reapplied when a
         * color is set and the section index still fits the new data. The row is not range-checked
         * here, but selectEntry ignores an out-of-range row.
         */
        public void setData(JSONArray data) {
            rootHolder.withView(root -> {
                sections.clear();
                for (int i = 0; i < data.length(); i++) {
                    sections.add(new JobStatusPickerSection(i, data.optJSONObject(i)));
                }
                updateListView();
                if (selectedColor != null && selectedSection < sections.size()) {
                    updateSelection(selectedSection, selectedRow);
                }
            });
        }

        private void setSelectedColor(String color) {
            try {
                // valueOf throws IllegalArgumentException for a name with no matching constant;
                // the previous color is then kept and the selection is not redrawn.
                selectedColor = JobStatusColor.valueOf(color);
                updateSelection(selectedSection, selectedRow);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, color + " is not a valid job status color");
            }
        }

        /**
         * Saves the old cell before overwriting it so that updateSelection can clear that entry's
         * color.
         */
        private void setSelectedCell(int section, int row) {
            int previousSection = selectedSection;
            int previousRow = selectedRow;
            selectedSection = section;
            selectedRow = row;
            updateSelection(previousSection, previousRow);
        }

        /**
         * Header position plus row: with headerIndices [0, 3], section 1 row 2 is position 5.
         * Requires selectedSection to be a valid index into headerIndices.
         */
        private int getSelectedEntryPosition() {
            return headerIndices.get(selectedSection) + selectedRow;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The root and the list are built in code rather than inflated, and both fill the
            // parent.
            RelativeLayout root = new RelativeLayout(container.getContext());
            ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(rootLayoutParams);
            rootHolder.setView(root);

            Context context = root.getContext();
            RecyclerView entryList = new RecyclerView(context);
            entryList.setLayoutParams(rootLayoutParams);
            entryList.setLayoutManager(new StickyHeadersLinearLayoutManager<>(context));
            entryList.setAdapter(entryAdapter);
            root.addView(entryList);
            listViewHolder.setView(entryList);

            RecyclerView.LayoutManager entryListLayoutManager = entryList.getLayoutManager();
            // When data arrived before the view was created, the list opens scrolled to the
            // selected entry; the size check skips this when no sections are loaded.
            if (entryListLayoutManager != null && selectedSection < headerIndices.size()) {
                entryListLayoutManager.scrollToPosition(getSelectedEntryPosition());
            }
            return root;
        }
    }

    private static class JobStatusPickerSection {
        private final ArrayList<JobStatusPickerEntry> entries = new ArrayList<>();

        private JobStatusPickerSection(int sectionIndex, JSONObject sectionObject) {
            // Row 0 of each section is the header, built from "bucket_name", with no header of its
            // own.
            JobStatusPickerEntry header = new JobStatusPickerEntry(sectionIndex, JsEnv.nonNullString(sectionObject, "bucket_name"));
            entries.add(header);

            JSONArray subentriesArray = sectionObject.optJSONArray("subentries");
            if (subentriesArray != null) {
                for (int i = 0; i < subentriesArray.length(); i++) {
                    // Subentry i becomes row i + 1 and points at the section header; a missing or
                    // null value at index 2 is shown as "Item 3". A missing "subentries" array
                    // leaves the section with only its header.
                    JobStatusPickerEntry entry = new JobStatusPickerEntry(header, sectionIndex, i + 1, subentriesArray.optString(i, "Item " + (i + 1)));
                    entries.add(entry);
                }
            }
        }

        private void selectEntry(int entryIndex, JobStatusColor color) {
            // Indices outside the section are ignored, so a bad row number changes nothing.
            if (entryIndex >= 0 && entryIndex < entries.size()) {
                JobStatusPickerEntry entry = entries.get(entryIndex);
                entry.setDisplayColor(color);
            }
        }

        private void deselect(int entryIndex) {
            // Resets the entry to unselected, which through setDisplayColor also resets the
            // header.
            selectEntry(entryIndex, JobStatusColor.unselected);
        }
    }

    private static class JobStatusPickerEntry {
        /**
         * Null for a section header; for a row, it is the header entry of its section.
         */
        private final JobStatusPickerEntry header;
        private final String text;
        private final int sectionIndex;
        private final int rowIndex;
        private JobStatusColor displayColor = JobStatusColor.unselected;

        private JobStatusPickerEntry(JobStatusPickerEntry header, int sectionIndex, int rowIndex, String text) {
            this.header = header;
            this.sectionIndex = sectionIndex;
            this.rowIndex = rowIndex;
            this.text = text;
        }

        private JobStatusPickerEntry(int sectionIndex, String text) {
            this (null, sectionIndex, 0, text);
        }

        // The section header takes on the color of its row
        private void setDisplayColor(JobStatusColor color) {
            displayColor = color;
            // Because the header follows its row, deselecting a row also returns the header to
            // unselected.
            if (header != null) {
                header.displayColor = color;
            }
        }
    }

    /**
     * Created with the page, so the setters below can post to it before its view exists.
     */
    private final JobStatusPickerFragment fragment = new JobStatusPickerFragment();
    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    public JobStatusPickerPage() {
        super();
        fragment.setParent(this);
    }

    public void setItems(JSONArray items) {
        // Each setter posts to the UI thread through EventLoop, so the fragment changes its lists
        // and views there.
        EventLoop.runOnUiThread(() -> fragment.setData(items));
    }

    public void setSelectedColor(String color) {
        EventLoop.runOnUiThread(() -> fragment.setSelectedColor(color));
    }

    public void setSelectedCell(long section, long row) {
        // The long section and row values are narrowed to int by a cast.
        EventLoop.runOnUiThread(() -> fragment.setSelectedCell((int) section, (int) row));
    }
}
