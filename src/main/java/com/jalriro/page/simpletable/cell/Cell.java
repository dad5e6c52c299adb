/*
 * Turns a JSON cell spec into a table cell object and binds it onto a RecyclerView holder.
 * fromJSON picks a subclass from the spec's "type" string and otherwise falls back to this plain
 * cell, which renders as an empty note on the spec's background color. Every cell pairs
 * getCellViewType with bindViewholder, so the view type it reports decides which holder class its
 * binding casts to.
 */
package com.jalriro.page.simpletable.cell;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.CellViewType;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.NoteViewHolder;
import com.jalriro.util.PendoKt;

import org.json.JSONObject;

public class Cell {

	final JSONObject spec;

	final String background_color;

	final String featureID;

	public Cell(JSONObject spec) {
		this.spec = spec;
		this.background_color = JsEnv.nonNullString(spec, "background_color", "white");
		this.featureID = JsEnv.nullString(spec, "featureID");
	}

	public static Cell fromJSON(final JSONObject spec) {
		final String type = JsEnv.nonNullString(spec, "type");
		// A null type and any unrecognized type both yield the base Cell, so an unknown spec
		// renders as a blank note instead of failing.
		if (type == null) {
			return new Cell(spec);
		}
		switch (type) {
		case "text_field":
			return new TextFieldCell(spec);
		case "segment_circle":
			return new SegmentCircleCell(spec);
		case "segment_bar":
			return new SegmentBarCell(spec);
		case "permission":
			return new PermissionCell(spec);
		case "note":
			return new NoteCell(spec);
		case "event":
			return new EventCell(spec);
		case "title":
			return new TitleCell(spec);
		case "typeahead":
			return new TypeAheadCell(spec);
		case "event_button":
			return new EventButtonCell(spec);
		case "document":
			return new DocumentCell(spec);
		case "event_option":
			return new EventOptionCell(spec);
		case "event_toggle":
			return new EventToggleCell(spec);
		case "details":
			return new DetailsCell(spec);
		case "large_button":
			return new LargeButtonCell(spec);
		case "policyholderLinkBanner":
			return new PolicyholderLinkCell(spec);
		default:
			return new Cell(spec);
		}
	}

	public CellViewType getCellViewType() {
		return CellViewType.note;
	}

	public void bindViewholder(
			RecyclerView.ViewHolder _holder, final AbstractSimpleTablePage page) {
		// The cast holds only for holders of CellViewType.note, so a subclass that changes
		// getCellViewType must also override this method. The text is cleared because holders are
		// recycled and may still show an earlier cell's note.
		final NoteViewHolder holder = (NoteViewHolder) _holder;
		holder.noteText.setText("");
		holder.background.setBackgroundColor(
				SimpleTableUtil.getColor(background_color, holder.background.getContext()));
		PendoKt.addFeatureId(holder.background, this.featureID);
	}
}
