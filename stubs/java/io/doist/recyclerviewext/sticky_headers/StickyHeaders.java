// Stand-in for Doist RecyclerViewExtensions' StickyHeaders (not served): an adapter says which
// positions are headers.
package io.doist.recyclerviewext.sticky_headers;

public interface StickyHeaders {
    boolean isStickyHeader(int position);
}
