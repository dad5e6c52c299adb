/*
 * Edits the title and description of a picture note. The fragment shows a section pager of
 * pictures, a title field, a link-enabled description field and a bottom bar with positive and
 * negative buttons. The script side fills these views through setters posted to the UI thread.
 * Edits fire "dirty", the negative button fires "negative", and saving reads both fields and fires
 * "save" with the title and the description. serialize passes the current texts to a callback
 * thunk and then disposes of that thunk.
 */
package com.jalriro.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.adapter.PicturePagerRecyclerAdapter;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnSectionPagerView;
import com.jalriro.util.viewholder.EditTextHolder;
import com.jalriro.util.viewholder.HandleHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimPictureNotePage extends BasePage {

    public static class ClaimPictureNotePageFragment extends BaseFragment {
        /**
         * These are child indices into the bottom bar, so the layout must order its children as
         * negative button, spacer, positive button.
         */
        final static int NEGATIVE_BUTTON = 0;
        final static int SPACER = 1;
        final static int POSITIVE_BUTTON = 2;
        ClaimPictureNotePage page;
        private EnSectionPagerView pager;

        /**
         * Both text holders share this listener, so an edit in either the title or the description
         * sends the same "dirty" event.
         */
        EditTextHolder.OnDirty ondirty = new EditTextHolder.OnDirty() {
            @Override
            public void onDirty() {
                page.trigger("dirty");
            }
        };
        EditTextHolder title = new EditTextHolder(ondirty);
        EditTextHolder text = new EditTextHolder(ondirty);
        ViewHolder<LinearLayout> bottom_buttons = new ViewHolder<>();
        /**
         * The pager state lives on the fragment, not on the view. setupPager hands it to each
         * newly created pager, so it outlives view recreation.
         */
        private EnSectionPagerView.State pagerState = new EnSectionPagerView.State();
        /**
         * This holder receives the pager at the end of onCreateView, and setSectionData reaches
         * the pager only through it.
         */
        private HandleHolder<EnSectionPagerView> pagerOnLoadHandler = new HandleHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            View res = inflater.inflate(R.layout.page_claim_picturenote, container, false);
            // setupPager uses page for the adapter and for the trigger, so the constructor must
            // link the page before the view is created.
            setupPager(res);

            title.setView((EditText) res.findViewById(R.id.page_claim_picturenote_title));
            final EnEditText ev = (EnEditText) res.findViewById(
                    R.id.page_claim_picturenote_text);
            ev.setLinksEnabled(true);
            text.setView(ev);
            bottom_buttons.setView(
                    (LinearLayout) res.findViewById(R.id.page_claim_picturenote_bottom_buttons));
            // The positive button saves through triggerSave, and the negative button only reports
            // "negative" to the page.
            bottom_buttons.getView().getChildAt(POSITIVE_BUTTON).setOnClickListener(v -> {
                triggerSave();
            });
            bottom_buttons.getView().getChildAt(NEGATIVE_BUTTON).setOnClickListener(v -> {
                page.trigger("negative");
            });
            pagerOnLoadHandler.setHandle(pager);
            return res;
        }

        private void setupPager(View res) {
            pager = res.findViewById(R.id.section_pager);
            pager.setAdapter(new PicturePagerRecyclerAdapter(page));
            pager.setState(pagerState);
            pager.setTrigger((args) -> page.trigger(args));
        }

        private void setSectionData(JSONArray data) {
            // A null array is ignored. setPictures always passes a one-element array, which is
            // never null.
            if(data != null) pagerOnLoadHandler.withHandle(v -> v.setSectionData(data));
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The pager's own onDestroy is called before the holders are destroyed.
            pager.onDestroy();
            title.destroy();
            text.destroy();
            bottom_buttons.destroy();
            pagerOnLoadHandler.destroy();
        }

        private void triggerSave() {
            final TextView titleView = title.getView();
            final TextView descView = text.getView();
            // If either view has already been destroyed, no "save" event is sent at all.
            if(titleView == null || descView == null) return;
            page.trigger("save",
                    titleView.getText().toString(),
                    descView.getText().toString());
        }
    }

    @Override public Integer getBottomInsetColor() {
        // opaque white
        return 0xFFFFFFFF;
    }

    private final ClaimPictureNotePageFragment fragment;

    public ClaimPictureNotePage() {
        fragment = new ClaimPictureNotePageFragment();
        fragment.page = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * The single picture object is wrapped as the only section of the pager data.
     */
    public void setPictures(JSONObject data) {
        EventLoop.runOnUiThread(() -> {
            final JSONArray sections = new JSONArray();
            sections.put(data);
            fragment.setSectionData(sections);
        });
    }

    public void setTitle(String title) {
        EventLoop.runOnUiThread(() -> {
            fragment.title.setText(title);
        });
    }

    public void setDescription(String desc) {
        EventLoop.runOnUiThread(() -> {
            fragment.text.setText(desc);
        });
    }

    public void triggerSave() {
        EventLoop.runOnUiThread(fragment::triggerSave);
    }

    public void setLabels(JSONObject labels) {
        // The labels are read before posting to the UI thread. A missing "negative" hides both the
        // negative button and the spacer, while the positive text is always set.
        final String positive = JsEnv.nullString(labels, "positive");
        final String negative = JsEnv.nullString(labels, "negative");
        EventLoop.runOnUiThread(() -> {
            fragment.bottom_buttons.withView(v -> {
                final EnButton2 positiveButton = (EnButton2) v.getChildAt(ClaimPictureNotePageFragment.POSITIVE_BUTTON);
                final EnButton2 negativeButton = (EnButton2) v.getChildAt(ClaimPictureNotePageFragment.NEGATIVE_BUTTON);
                final View spacerView = v.getChildAt(ClaimPictureNotePageFragment.SPACER);
                positiveButton.setText(positive);
                if(negative != null) {
                    negativeButton.setText(negative);
                    negativeButton.setVisibility(View.VISIBLE);
                    spacerView.setVisibility(View.VISIBLE);
                } else {
                    negativeButton.setVisibility(View.GONE);
                    spacerView.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * The thunk is run in INCLUSIVE mode with the title and description only when both views
     * exist. It is disposed either way, so without views the callback is released without being
     * called.
     */
    public void serialize(Thunk callback) {
        EventLoop.runOnUiThread(() -> {
            final TextView titleView = fragment.title.getView();
            final TextView descView = fragment.text.getView();
            if(titleView != null && descView != null) {
                final String title = titleView.getText().toString();
                final String desc = descView.getText().toString();
                EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, title, desc);
            }
            EventLoop.disposeThunk(callback);
        });
    }
}
