/*
 * Shows vaults in a sticky-header list, with each vault as a header and its boxes as the rows
 * beneath it. VaultListAdapter flattens the JSON array into row positions: vaultIndexMap maps each
 * vault's first row to that vault, and floorEntry finds the vault for any row. Rows and header
 * buttons carry ClickTags ("box-select", "vault-select") to a ClickTagWrapper around the page. The
 * toolbar buttons trigger "jump-to-vault", "find-box" and "new-vault". setVaults and scrollToVault
 * run on the UI thread through the fragment's list holder.
 */
package com.jalriro.page;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.StickyListViewHolder;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class VaultListPage extends BasePage {
	VaultListFragment fragment;

	public VaultListPage() {
		fragment = new VaultListFragment();
		fragment.parent = this;
	}

	@Override
	public BaseFragment getFragment() {
		return fragment;
	}

	public void setVaults(JSONArray data) {
		EventLoop.runOnUiThread(()->{
			fragment.list.setData(data);
		});
	}

	/**
	 * Maps a vault's position in the array to its first row, then scrolls there. It returns
	 * quietly when there is no adapter, the index is out of range or there is no list view.
	 */
	public void scrollToVault(long vaultIndex) {
		EventLoop.runOnUiThread(()->{
			VaultListAdapter adapter = fragment.list.getAdapter();
			if(adapter == null) {
				return;
			}

			Integer row = adapter.getVaultRow((int)vaultIndex);
			if(row == null) {
				return;
			}

			StickyListHeadersListView list = fragment.list.getList();
			if(list == null) {
				return;
			}

			// Puts the vault's first row at the top, with an offset of 0.
			list.smoothScrollToPositionFromTop(row, 0);
		});
	}

	public static class VaultListFragment extends BaseFragment {
		VaultListPage parent = null;
		StickyListViewHolder<VaultListAdapter, JSONArray> list = new StickyListViewHolder<VaultListAdapter, JSONArray>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.page_vault_list, container, false);

			// parent is set by the page constructor before any view is created.
			root.findViewById(R.id.page_vault_list_button_jump)
				.setOnClickListener(v -> parent.trigger("jump-to-vault"));

			root.findViewById(R.id.page_vault_list_button_find_box)
				.setOnClickListener(v -> parent.trigger("find-box"));

			root.findViewById(R.id.page_vault_list_create_vault)
				.setOnClickListener(v -> parent.trigger("new-vault"));

			list
				.setProgress(root.findViewById(R.id.page_vault_list_loading))
				.setList((StickyListHeadersListView)root.findViewById(R.id.page_vault_list_listview),
					new VaultListAdapter(new ClickTag.ClickTagWrapper(parent)));

			list.getList().setFastScrollEnabled(true);
			list.getList().setFastScrollAlwaysVisible(true);
			return root;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			list.destroy();
		}
	}

	public static class VaultListAdapter extends EnBaseAdapter<JSONArray> implements StickyListHeadersAdapter {
		enum ViewType { vault, nothing }
		/**
		 * Two view types: rows that show a box, and placeholder rows for empty vaults.
		 */
		static int VIEW_TYPE_COUNT = ViewType.values().length;

		static class Vault {
			Vault(JSONObject vault) {
				this.spec = vault;
				this.boxes = vault.optJSONArray("boxes");
			}
			JSONObject spec;
			JSONArray boxes;
		}

		/**
		 * Entry i is the first row of vault i, and vaultIndexMap is keyed by the same rows.
		 * indexCount is the total row count.
		 */
		ArrayList<Integer> index_by_vault_offset = new ArrayList<>();
		TreeMap<Integer, Vault> vaultIndexMap = new TreeMap<>();
		int indexCount = 0;

		View.OnClickListener onclick;

		public VaultListAdapter(View.OnClickListener onclick) {
			super ();
			this.onclick = onclick;
		}

		@Override
		public void setData(JSONArray list) {
			index_by_vault_offset.clear();
			vaultIndexMap.clear();
			indexCount = 0;
			// Example: vaults with 3, 0 and 2 boxes start at rows 0, 3 and 4, giving indexCount 6.
			// The empty vault still takes one row for its placeholder.
			for (int i = 0; i < list.length(); i++) {
				Vault vault = new Vault(list.optJSONObject(i));
				vaultIndexMap.put(indexCount, vault);

				index_by_vault_offset.add(indexCount);
				indexCount += Math.max(1, vault.boxes.length());
			}
			notifyDataSetChanged();
		}

		private Integer getVaultRow(int index) {
			// unknown vault index: no row
			if(index < 0 || index >= index_by_vault_offset.size()) {
				return null;
			}
			return index_by_vault_offset.get(index);
		}

		@Override
		public int getCount() {
			return indexCount;
		}

		@Override
		public Map.Entry<Integer, Vault> getItem(int position) {
			// Gives the vault starting at or before the row. With the starts above, row 5 maps to
			// the entry keyed 4, which is the third vault.
			return vaultIndexMap.floorEntry(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public int getViewTypeCount() {
			return VaultListAdapter.VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int row) {
			// show "empty placeholders" for empty vaults
			return getItem(row).getValue().boxes.length() == 0?
				ViewType.nothing.ordinal() : ViewType.vault.ordinal();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view of this type is always a placeholder, so it is returned unchanged.
			if(getItemViewType(position) == ViewType.nothing.ordinal()) {
				if(convertView != null) {
					return convertView;
				}
				EnTextView v = new EnTextView(parent.getContext());
				int padding = parent.getResources().getDimensionPixelSize(R.dimen.skipLarge);
				v.setPadding(padding, padding, padding, padding);
				v.setGravity(Gravity.CENTER);
				v.setText(R.string.no_boxes);
				return v;
			}

			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater)
					parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.page_vault_list_box, parent, false);
				// The listener is attached once, when the view is created. The tag set on every
				// bind tells the wrapper which box was clicked.
				convertView.setOnClickListener(onclick);
			}

			Map.Entry<Integer, Vault> key = getItem(position);
			// Offset within the vault: row 5 minus start 4 is box 1 of the third vault.
			int boxIndex = position - key.getKey();
			JSONObject spec = key.getValue().boxes.optJSONObject(boxIndex);
			convertView.setTag(new ClickTag("box-select", spec));
			((EnTextView)convertView.findViewById(R.id.page_vault_list_box_name))
				.setText(JsEnv.nonNullString(spec, "name"));

			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater)
					parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.page_vault_list_header, parent, false);
				convertView.findViewById(R.id.page_vault_list_header_button).setOnClickListener(onclick);
			}

			Map.Entry<Integer, Vault> start = getItem(position);

			EnButton2 button = (EnButton2)convertView.findViewById(R.id.page_vault_list_header_button);
			button.setTag(new ClickTag("vault-select", start.getValue().spec));
			// isNull is true both when "action" is absent and when it is JSON null; either case
			// hides the button.
			if(!start.getValue().spec.isNull("action")) {
				button.setVisibility(View.VISIBLE);
				button.setText(JsEnv.nonNullString(start.getValue().spec, "action"));
			} else {
				button.setVisibility(View.GONE);
			}

			((EnTextView)convertView.findViewById(R.id.page_vault_list_header_label))
				.setText(JsEnv.nonNullString(start.getValue().spec, "name"));

			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The header id is the vault's first row, so every row of one vault shares a header.
			// For example, rows 0–2 all give 0.
			Map.Entry<Integer, Vault> start = getItem(position);
			return start.getKey();
		}
	}
}
