/*
 * Flattens a JSON array of sections into one list of Cell rows and serves them to a RecyclerView.
 * setData builds the list, and getItemViewType and onCreateViewHolder pick a holder through
 * CellViewType ordinals. onBindViewHolder then lets each cell fill its holder, passing along the
 * owning page.
 */
package com.jalriro.page.simpletable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.cell.Cell;
import com.jalriro.page.simpletable.cell.HeaderCell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleTableAdapter extends EnBaseRecyclerViewAdapter<JSONArray, RecyclerView.ViewHolder> {

    private List<Cell> data;
    private AbstractSimpleTablePage parent;

    public SimpleTableAdapter(AbstractSimpleTablePage parent)  {
        this.data = null;
        this.parent = parent;
    }

    /**
     * Sets data to the adapter from JSONArray
     * @param arr JSONArray
     */
    public void setData( JSONArray arr ) {
        // Builds a fresh list on each call, so earlier rows are replaced, not merged; arr must not
        // be null. Example: sections [{header, items:[a,b]}, {items:[c]}] become four rows:
        // header, a, b, c.
        data = new ArrayList<Cell>();

        for ( int i=0; i<arr.length(); i++ ) {
            JSONObject sectionObj = arr.optJSONObject(i);

            if ( sectionObj != null ) {
                // isNull is true for a missing key as well as for JSON null, so a header row is
                // added only when the section holds a real header value. The whole section object
                // goes to HeaderCell.
                if (!sectionObj.isNull("header")) {
                    HeaderCell hCell = new HeaderCell(sectionObj);
                    data.add(hCell);
                }

                JSONArray itemsArr = sectionObj.optJSONArray("items");
                if (itemsArr != null) {

                    for (int j = 0; j < itemsArr.length(); j++) {
                        JSONObject item = itemsArr.optJSONObject(j);
                        data.add(Cell.fromJSON(item));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Here parent is the RecyclerView argument, which hides the page field of the same name.
        return CellViewType.values()[viewType].createViewholder(parent);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position ) {
        Cell cell = data.get(position);
        cell.bindViewholder( viewHolder, parent );
    }

    @Override
    public int getItemCount() {

        // Before the first setData the list is null and the table shows no rows, so RecyclerView
        // asks for no positions to bind.
        if (this.data == null) {
            return 0;
        }

        return this.data.size();
    }

    @Override
    public int getItemViewType( int position ) {
        return data.get(position).getCellViewType().ordinal();
    }

}
