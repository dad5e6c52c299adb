// Stand-in for Doist RecyclerViewExtensions' StickyHeadersLinearLayoutManager (not served): a
// vertical LinearLayoutManager; headers scroll with the list instead of sticking.
package io.doist.recyclerviewext.sticky_headers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaders>
        extends LinearLayoutManager {
    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }
}
