/*
 * Shows a list of documents from a JSON array and turns user actions into named events on the
 * page. The page owns its fragment and links it back in the constructor. setDocuments hands new
 * data to the fragment's list holder through EventLoop.runOnUiThread, and the adapter binds each
 * JSONObject to a row. Row clicks raise "click-document", and the upload and create buttons raise
 * "uploadDocument" and "create", all through page.trigger. A file picked from the chooser goes,
 * with the page, to EnFileManager.copyFile.
 */
package com.jalriro.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EnFileManager;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.JalriroError;
import com.jalriro.util.document_import.DocumentImportRequest;
import com.jalriro.util.viewholder.ListViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentListPage extends BasePage {
	public static final String TAG = "DocumentListPage";
	DocumentListFragment fragment;

	/**
	 * The fragment needs this back-reference before its views exist, since every click listener it
	 * sets calls page.trigger.
	 */
	public DocumentListPage() {
		fragment = new DocumentListFragment();
		fragment.page = this;
	}

	@Override
	public BaseFragment getFragment() {
		return fragment;
	}

	public void setDocuments(final JSONArray data) {
		// The list update is posted through EventLoop.runOnUiThread rather than applied on the
		// calling thread.
		EventLoop.runOnUiThread(() -> {
			fragment.list.setData(data);
		});
	}

	public void openFileChooser() {
		DocumentImportRequest.openFilePicker(fragment);
	}

	public static class DocumentListFragment extends BaseFragment {
		DocumentListPage page;
		ListViewHolder<DocumentListAdapter, JSONArray> list = new ListViewHolder<>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.page_document_list, container, false);

			list.setProgress(v.findViewById(R.id.page_document_list_loading));
			list.setList((ListView) v.findViewById(R.id.page_document_list_listview), new DocumentListAdapter())
				.setOnItemClickListener((parent, view, position, id) -> {
					RowTag tag = (RowTag)view.getTag();
					// The row's JSONObject is read back from the title view, where getView stored
					// it, so the event carries the document itself rather than its position.
					page.trigger("click-document", tag.title.getTag());
				});

			v.findViewById(R.id.page_document_list_upload).setOnClickListener(view -> { page.trigger("uploadDocument"); });

			v.findViewById(R.id.page_document_list_create).setOnClickListener(view -> { page.trigger("create"); });

			return v;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			list.destroy();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// request code 1 is the file picker
			if ((requestCode & 0xFFFF) != 1) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			if (resultCode != Activity.RESULT_OK) {
				JalriroError.nonfatal(TAG, "File Picker gave with a non-OK result", null);
				return;
			}
			if (data == null) {
				JalriroError.nonfatal(TAG, "No files selected from File Picker", null);
				return;
			}
			// The content resolver comes from the activity, so a detached fragment drops the
			// result.
			if (getActivity() == null) return;

			Uri uri = data.getData();
			EnFileManager.copyFile(getActivity().getContentResolver(), uri, page);
		}
	}

	static class DocumentListAdapter extends EnBaseAdapter<JSONArray> {
		JSONArray data = null;

		@Override
		public void setData(JSONArray data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Before setData runs, the list shows no rows rather than failing on a null array.
			if (data == null) return 0;
			return data.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return data.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			JSONObject document = getItem(position);

			// Only a fresh row is inflated and given a RowTag; recycled rows reuse the view
			// lookups already held in their tag.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(R.layout.page_document_list_item, parent, false);
				view.setTag(new RowTag(
					(EnTextView) view.findViewById(R.id.page_document_list_item_title),
					(EnTextView) view.findViewById(R.id.page_document_list_item_subtitle),
					view.findViewById(R.id.page_document_list_item_separator)
				));
			}

			RowTag tag = (RowTag) view.getTag();

			tag.title.setText(JsEnv.nonNullString(document, "title"));
			tag.subtitle.setText(JsEnv.nonNullString(document, "subtitle"));
			// The first row shows no separator while rows 1 and up do, so lines fall only between
			// entries.
			tag.separator.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			tag.title.setTag(document);
			return view;
		}
	}

	static class RowTag {
		final EnTextView title, subtitle;
		final View separator;

		RowTag(EnTextView title, EnTextView subtitle, View separator) {
			this.title = title;
			this.subtitle = subtitle;
			this.separator = separator;
		}
	}
}
