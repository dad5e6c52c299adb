/*
 * Maps each kind of simple-table row to the code that builds its view holder: each constant
 * inflates its own row layout into the RecyclerView parent and wraps it in the matching holder
 * class. SimpleTableAdapter reports a cell's constant ordinal as the view type and turns that
 * number back into a constant with values()[viewType]. The position of a constant in this list is
 * therefore the view-type number RecyclerView sees. The holder built here is the one later handed
 * to that cell's bind method.
 */
package com.jalriro.page.simpletable;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.page.simpletable.viewholder.DetailsViewHolder;
import com.jalriro.page.simpletable.viewholder.HeaderViewHolder;
import com.jalriro.page.simpletable.viewholder.LargeButtonViewHolder;
import com.jalriro.page.simpletable.viewholder.NoteViewHolder;
import com.jalriro.page.simpletable.viewholder.PermissionsViewHolder;
import com.jalriro.page.simpletable.viewholder.PolicyholderLinkViewHolder;
import com.jalriro.page.simpletable.viewholder.SegmentBarViewHolder;
import com.jalriro.page.simpletable.viewholder.SegmentCircleViewHolder;
import com.jalriro.page.simpletable.viewholder.TitleViewHolder;

/**
 * Adding a row kind means adding a constant here with its own createViewholder body. The adapter
 * needs no change, because it looks the constant up by ordinal; for example, a cell of type title
 * reports 2, and values()[2] builds a TitleViewHolder.
 */
public enum CellViewType {
    header {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params while leaving it detached. RecyclerView adds holder views to itself, so
            // attaching here would give the view a parent twice.
            return new HeaderViewHolder(inflater.inflate(R.layout.page_simple_table_header_cell, parent, false ));
        }
    },
    note {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new NoteViewHolder( inflater.inflate(R.layout.page_simple_table_note_cell, parent, false ));
        }
    },
    title {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TitleViewHolder( inflater.inflate(R.layout.page_simple_table_title_cell, parent, false ));
        }
    },
    details {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new DetailsViewHolder( inflater.inflate(R.layout.page_simple_table_details_cell, parent, false ));
        }
    },
    permissions {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new PermissionsViewHolder( inflater.inflate(R.layout.page_simple_table_permissions_cell, parent, false ));
        }
    },
    segment_circle {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new SegmentCircleViewHolder( inflater.inflate(R.layout.page_simple_table_segment_circle_cell, parent, false ));
        }
    },
    segment_bar {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new SegmentBarViewHolder( inflater.inflate(R.layout.page_simple_table_segment_bar_cell, parent, false ));
        }
    },
    large_button {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new LargeButtonViewHolder( inflater.inflate(R.layout.page_simple_table_large_button_cell, parent, false ));
        }
    },
    policyholderLinkBanner  {
        public RecyclerView.ViewHolder createViewholder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new PolicyholderLinkViewHolder( inflater.inflate(R.layout.page_simple_table_policyholder_link_cell, parent, false ));
        }
    };
    /**
     * Each constant overrides this. The parent is the RecyclerView asking for a new row and
     * supplies the Context used to inflate.
     */
    public abstract RecyclerView.ViewHolder createViewholder(ViewGroup parent);

}
