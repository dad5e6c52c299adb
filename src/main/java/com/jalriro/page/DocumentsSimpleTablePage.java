/*
 * Shows documents in a simple table, with a filter bar above it and a row of action buttons below,
 * and turns taps into named events on the page. The page passes its fragment to the superclass
 * constructor, and its setters apply changes to the fragment's view holders through
 * EventLoop.runOnUiThread. The fragment inflates the layout and wires the table and a horizontal
 * tray recycler view to adapters built with the parent page. It exposes its holders through the
 * SimpleTableFragment getters. Button taps raise each button's "trigger" string, the filter bar
 * raises "sort", and a chosen file goes to EnFileManager.copyFile.
 */
package com.jalriro.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.jsenv.EnFileManager;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.simpletable.SimpleTableAdapter;
import com.jalriro.page.simpletable.SimpleTableFragment;
import com.jalriro.page.simpletable.SimpleTableTrayAdapter;
import com.jalriro.page.simpletable.cell.PillInfo;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnButtonIntentColor;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.JalriroError;
import com.jalriro.util.PendoKt;
import com.jalriro.util.document_import.DocumentImportRequest;
import com.jalriro.util.viewholder.RecyclerViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentsSimpleTablePage extends AbstractSimpleTablePage<DocumentsSimpleTablePage.DocumentsSimpleTableFragment> {
	public static final String TAG = "DocumentsSimplePage";

	/**
	 * JSON keys read from the objects passed to setButtons and setFilterBar; featureID is read
	 * with nullString, so it may be absent.
	 */
	private static final String TITLE = "title";
	private static final String SUBTITLE = "subtitle";
	private static final String BUTTON_TRIGGER = "trigger";
	private static final String BUTTON_LABEL = "label";
	private static final String BUTTON_INTENT = "intent";
	private static final String FEATURE_ID = "featureID";

	public DocumentsSimpleTablePage() {
		super(new DocumentsSimpleTableFragment());
	}

    @Override
    public Integer getBottomInsetColor(){
        return Color.WHITE;
    }

	public void setLoading(final boolean set) {
		EventLoop.runOnUiThread(() -> {
			fragment.getRecyclerViewHolder().showLoading(set);
		});
	}

    public void setButtons(final JSONArray array) {
        EventLoop.runOnUiThread(() -> {
            fragment.footer.withView(linearLayout -> {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                int medium = linearLayout.getContext().getResources().getDimensionPixelSize(R.dimen.skipMedium);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);

                for (int i = 0; i < array.length(); i++) {
                    if (i == 0) {
                        // The first button gets no margins and each later one gets half the medium
                        // gap on both sides; with a medium of 16 px, buttons 2 and later get 8 px
                        // left and right.
                        params.setMargins(0,0,0,0);
                    } else {
                        params.setMargins(medium/2,0,medium/2,0);
                    }

                    EnButton2 enButton2 = new EnButton2(linearLayout.getContext());
                    // Each button gets its own copy of params, so changing the margins on the next
                    // pass leaves earlier buttons as they were.
                    enButton2.setLayoutParams(new LinearLayout.LayoutParams(params));
                    JSONObject jsonObject = array.optJSONObject(i);
                    // A non-object entry still adds a blank button with no listener, keeping its
                    // slot in the row.
                    if (jsonObject != null) {
                        enButton2.setText(JsEnv.nonNullString(jsonObject, BUTTON_LABEL));
                        // The intent must exactly name an EnButtonIntentColor constant; a missing or
                        // unknown one gives a neutral button.
                        EnButtonIntentColor color;
                        try {
                            color = EnButtonIntentColor.valueOf(JsEnv.nonNullString(jsonObject, BUTTON_INTENT));
                        } catch (IllegalArgumentException e) {
                            color = EnButtonIntentColor.neutral;
                        }
                        enButton2.setColor(color.getButtonColor());
                        enButton2.setFont(EnButton2.Button2Font.base_bold);
                        // The trigger string is read from the captured object when the button is
                        // tapped.
                        enButton2.setOnClickListener(v -> trigger(JsEnv.nonNullString(jsonObject, BUTTON_TRIGGER)));
                        PendoKt.addFeatureId(enButton2, JsEnv.nullString(jsonObject, FEATURE_ID));
                    }
                    linearLayout.addView(enButton2);
                }
                // With an empty array the footer collapses completely.
                linearLayout.setVisibility(array.length() > 0 ? View.VISIBLE : View.GONE);
            });
        });
    }

	public void setFilterBar(JSONObject data) {
		// Values are read before posting, so the runnable only sets text; a missing feature id
		// stays null.
		final String title = JsEnv.nonNullString(data, TITLE);
		final String subtitle = JsEnv.nonNullString(data, SUBTITLE);
		final String featureId = JsEnv.nullString(data, FEATURE_ID);
		EventLoop.runOnUiThread(() -> {
			fragment.filter_bar_title.withView(title_view -> title_view.setText(title));
			fragment.filter_bar_subtitle.withView(subtitle_view -> subtitle_view.setText(subtitle));
			fragment.filter_bar.withView(view -> PendoKt.addFeatureId(view ,featureId));
		});
	}

	public void openFileChooser() {
		DocumentImportRequest.openFilePicker(fragment);
	}

	public static class DocumentsSimpleTableFragment extends BaseFragment implements SimpleTableFragment {
		/**
		 * This is null until setParent runs, and onCreateView hands its current value to both
		 * adapters, so setParent must come before the view is created for the adapters to get the
		 * page.
		 */
		private AbstractSimpleTablePage parent = null;
		private RecyclerViewHolder<JSONArray, RecyclerView.ViewHolder, SimpleTableAdapter> recyclerView =
			new RecyclerViewHolder<>();
		private RecyclerViewHolder<List<PillInfo>, RecyclerView.ViewHolder, SimpleTableTrayAdapter> trayView =
			new RecyclerViewHolder<>();
		private ViewHolder<FrameLayout> message = new ViewHolder<>();
		private ViewHolder<FrameLayout> tray_message = new ViewHolder<>();
		private ViewHolder<FrameLayout> focus_blur = new ViewHolder<>();
		ViewHolder<RelativeLayout> filter_bar = new ViewHolder<>();
		ViewHolder<EnTextView> filter_bar_title = new ViewHolder<>();
		ViewHolder<EnTextView> filter_bar_subtitle = new ViewHolder<>();
        ViewHolder<LinearLayout> footer = new ViewHolder<>();
		RecyclerView.SimpleOnItemTouchListener disable_scrolling;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.page_documents_simple_table, container, false);

			final RecyclerView recycleView = view.findViewById(R.id.page_simple_table_recycler_view);
			configureRecyclerView(recycleView, getContext());
			recyclerView.setProgress(view.findViewById(R.id.page_simple_table_progressbar));
			recyclerView.setRecyclerView(recycleView, new SimpleTableAdapter(parent));

			final RecyclerView trayRecyclerView = view.findViewById(R.id.page_simple_table_tray_view);
			// The tray lays its items out in one horizontal line.
			trayRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			trayView.setRecyclerView(trayRecyclerView, new SimpleTableTrayAdapter(parent));

			message.setView((FrameLayout) view.findViewById(R.id.page_simple_table_message));
			tray_message.setView((FrameLayout) view.findViewById(R.id.page_simple_table_tray_message));
			focus_blur.setView((FrameLayout) view.findViewById(R.id.page_simple_table_focus_blur));

			filter_bar.setView((RelativeLayout) view.findViewById(R.id.page_documents_simple_table_header_filter_bar));
			filter_bar_title.setView((EnTextView) view.findViewById(R.id.page_documents_simple_table_header_filter_bar_title));
			filter_bar_subtitle.setView((EnTextView) view.findViewById(R.id.page_documents_simple_table_header_filter_bar_subtitle));
            // The listener reads parent when the bar is tapped rather than when it is set, so a
            // parent set later still receives "sort".
            filter_bar.withView(view2 -> view2.setOnClickListener(v -> parent.trigger("sort")));
            footer.setView((LinearLayout) view.findViewById(R.id.page_documents_simple_table_footer));

			// This claims touch events while the list is being dragged, so item views don't react
			// to a drag in progress; the base class's onTouchEvent then does nothing with them.
			disable_scrolling = new RecyclerView.SimpleOnItemTouchListener() {
				@Override
				public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
					return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
				}
			};

			return view;
		}

		@Override
		public void onDestroyView() {
			// Every holder set in onCreateView gets destroy here, matching each setView or
			// setRecyclerView call.
			super.onDestroyView();
			message.destroy();
			tray_message.destroy();
			focus_blur.destroy();
			filter_bar.destroy();
			filter_bar_title.destroy();
			filter_bar_subtitle.destroy();
            footer.destroy();
			recyclerView.destroy();
			trayView.destroy();
		}

		public void setParent(final AbstractSimpleTablePage parent) {
			this.parent = parent;
		}

		@Override
		public RecyclerViewHolder<JSONArray, RecyclerView.ViewHolder, SimpleTableAdapter> getRecyclerViewHolder() {
			return recyclerView;
		}

		@Override
		public RecyclerViewHolder<List<PillInfo>, RecyclerView.ViewHolder, SimpleTableTrayAdapter> getTrayViewHolder() {
			return trayView;
		}

		@Override
		public ViewHolder<FrameLayout> getMessage() {
			return message;
		}

		@Override
		public ViewHolder<FrameLayout> getTrayMessage() {
			return tray_message;
		}

		@Override
		public ViewHolder<FrameLayout> getFocusBlur() {
			return focus_blur;
		}

		@Override
		public RecyclerView.SimpleOnItemTouchListener getDisableScrolling() {
			return disable_scrolling;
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

			// Unlike the list page, this does not check getActivity(), so the copy goes ahead
			// after detachment, with parent passed as the page.
			Uri uri = data.getData();
			// The app's resolver serves a result that arrives while this fragment is detached.
			EnFileManager.copyFile(JalriroApp.getSingleton().getAppContext().getContentResolver(), uri, parent);
		}
	}
}
