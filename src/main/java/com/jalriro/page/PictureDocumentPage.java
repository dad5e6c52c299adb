/*
 * A page that shows a pager of picture data, an editable title and a row of bottom buttons, and
 * reports each user action to its owning page as a named event through trigger. The constructor
 * creates the fragment and links it back to the page, so the fragment's click, pager and text
 * listeners can all reach page.trigger. The public setters (setPictures, setTitle, setLabels,
 * triggerSave) post their work to the UI thread through EventLoop.runOnUiThread before touching
 * any view. The user editing the title raises "dirty". setTitle suppresses that event by switching
 * off a shared flag around its own setText.
 */
package com.jalriro.page;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalriro.R;
import com.jalriro.adapter.PicturePagerRecyclerAdapter;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnSectionPagerView;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PictureDocumentPage extends BasePage {


    /**
     * Created once in the constructor and kept for the page's lifetime; getFragment hands out this
     * same instance, so page and fragment stay paired.
     */
    private final PictureDocumentFragment fragment;


    public static class PictureDocumentFragment extends BaseFragment {

        /**
         * The title holder is read by triggerSave and serialize for the current text, and it is
         * the only holder that onDestroyView destroys.
         */
        ViewHolder<EnEditText> title = new ViewHolder<>(0);
        ViewHolder<EnLinearLayoutButton> button = new ViewHolder<>();
        ViewHolder<EnTextView> button_label = new ViewHolder<>();
        /**
         * Its children are addressed by position through NEGATIVE_BUTTON, SPACER and
         * POSITIVE_BUTTON, so the layout's child order must match those constants.
         */
        ViewHolder<LinearLayout> bottom_buttons = new ViewHolder<>();

        /**
         * Kept on the fragment rather than on the pager, so the same state object is handed to
         * each new pager that setupPager creates after the view is rebuilt.
         */
        private EnSectionPagerView.State pagerState = new EnSectionPagerView.State();
        private EnSectionPagerView pager;
        PictureDocumentPage page;

        // disabled while the title is set programmatically so no "dirty" event is raised
        boolean dirty_watcher_enabled = true;
        /**
         * Only afterTextChanged acts, so each edit produces one "dirty" event per text change
         * rather than one per callback.
         */
        TextWatcher dirty_watcher = new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(dirty_watcher_enabled) {
                    // page is set by the PictureDocumentPage constructor before any view exists,
                    // so it is non-null whenever the title can be edited.
                    page.trigger("dirty");
                }
            }
        };
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instance_state) {
            View root = inflater.inflate(R.layout.page_picture_document, container, false);

            setupPager(root);

            // The event name is read from the button's tag at click time, so the tag must be a
            // String; any other tag type throws ClassCastException on the cast.
            button.setView((EnLinearLayoutButton) root.findViewById(R.id.page_picture_document_button))
                    .setOnClickListener((v) -> page.trigger((String) v.getTag()));

            button_label.setView((EnTextView) root.findViewById(R.id.page_picture_document_button_label));
            title.setView((EnEditText) root.findViewById(R.id.page_picture_document_title)).addTextChangedListener(dirty_watcher);

            bottom_buttons.setView((LinearLayout) root.findViewById(R.id.page_picture_document_bottom_buttons));

            // The positive button does not raise a fixed event; it goes through triggerSave so the
            // current title text travels with "save".
            bottom_buttons.getView().getChildAt(POSITIVE_BUTTON).setOnClickListener((v) -> {
                triggerSave();
            });

            bottom_buttons.getView().getChildAt(NEGATIVE_BUTTON).setOnClickListener((v) -> {
                page.trigger("negative");
            });

            return root;
        }

        /**
         * Wires the pager to the page: the adapter receives the page, the stored pagerState is
         * reapplied, and every pager event is forwarded unchanged to page.trigger.
         */
        private void setupPager(@NonNull View root) {
            pager = root.findViewById(R.id.section_pager);
            pager.setAdapter(new PicturePagerRecyclerAdapter(page));
            pager.setState(this.pagerState);
            pager.setTrigger(args -> page.trigger(args));
        }

        private void setSectionData(@Nullable JSONArray data) {
            // Data that arrives before onCreateView or after onDestroyView (pager null) is
            // dropped, not queued, so it must be sent again once the view exists.
            if (pager != null && data != null) {
                pager.setSectionData(data);
            }
        }

        /**
         * Child positions inside bottom_buttons: negative button, spacer, positive button, in that
         * order.
         */
        static final int NEGATIVE_BUTTON = 0;
        static final int SPACER = 1;
        static final int POSITIVE_BUTTON = 2;


        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The pager is released and then nulled, so setSectionData ignores any data posted
            // after the view is gone.
            this.pager.onDestroy();
            this.pager = null;
            title.destroy();


        }

        private void triggerSave() {
            // Reads the live title view, so this works only while the view exists; the text is
            // sent as the argument of "save".
            page.trigger("save", title.getView().getText().toString());
        }

    }

    public PictureDocumentPage() {
        this.fragment = new PictureDocumentFragment();
        this.fragment.page = this;
    }

    /**
     * Hands the current title text to the callback through EventLoop.runThunk. This reads the view
     * directly on the calling thread, without posting to the UI thread.
     */
    public void serialize(Thunk callback) {
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, this.fragment.title.getView().getText().toString());
    }

    @Override
    public BaseFragment getFragment() {
        return this.fragment;
    }

    @Override
    @ColorInt
    public Integer getBottomInsetColor() {
        return Color.WHITE;
    }


    /**
     * The single picture object is wrapped in a one-element array, so {...} is passed to the pager
     * as [{...}], one section.
     */
    public void setPictures(JSONObject data) {
        EventLoop.runOnUiThread(() -> {
            // pager is currently defined to accept sections
            // where a section has rows so we need to wrap
            // this picture data in a section/row shell
            JSONArray array = new JSONArray();
            array.put(data);
            this.fragment.setSectionData(array);
        });
    }

    /**
     * The flag is cleared and restored on the UI thread around setText. The TextWatcher callbacks
     * run synchronously inside setText, so the flag is off when afterTextChanged fires.
     */
    public void setTitle(String title) {
        EventLoop.runOnUiThread(() -> this.fragment.title.withView((view) -> {
            this.fragment.dirty_watcher_enabled = false;
            view.setText(title);
            this.fragment.dirty_watcher_enabled = true;
        }));
    }

    public void triggerSave() {
        EventLoop.runOnUiThread(this.fragment::triggerSave);
    }

    /**
     * Both labels are read from args before posting to the UI thread. The positive label is always
     * applied. A null negative label hides the negative button and the spacer together. For
     * example, {"positive":"Save"} shows only the Save button.
     */
    public void setLabels(JSONObject args) {
        String positive = JsEnv.nullString(args, "positive");
        String negative = JsEnv.nullString(args, "negative");

        EventLoop.runOnUiThread(() -> {
           this.fragment.bottom_buttons.withView((view) -> {
               // The cast requires the positive and negative children to be EnButton2 instances.
               EnButton2 positive_button = (EnButton2) view.getChildAt(PictureDocumentFragment.POSITIVE_BUTTON);
               EnButton2 negative_button = (EnButton2) view.getChildAt(PictureDocumentFragment.NEGATIVE_BUTTON);
               View spacer = view.getChildAt(PictureDocumentFragment.SPACER);

               positive_button.setText(positive);
               if(negative != null) {
                   negative_button.setText(negative);
                   negative_button.setVisibility(View.VISIBLE);
                   spacer.setVisibility(View.VISIBLE);
               } else {
                   negative_button.setVisibility(View.GONE);
                   spacer.setVisibility(View.GONE);
               }
           });
        });
    }


}
