/*
 * Page whose fragment shows a ListView with a header holding a section pager, two primary buttons,
 * a list header, an empty-state title and an initially hidden extra button container. The page's
 * public setters take JSON, hand the UI work to EventLoop.runOnUiThread, and apply it to views
 * through the holders filled in onCreateView and released in onDestroyView. Clicks on the pager,
 * the primary buttons and the extra button all end in page.trigger with an event name taken from
 * the data.
 */
package com.jalriro.page.internal;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalriro.R;
import com.jalriro.adapter.PicturePagerRecyclerAdapter;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnSectionPagerView;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.HandleHolder;
import com.jalriro.util.viewholder.ListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper container class for a page that only contains a ListView along with a pager view at the top.
 */
public abstract class PagerListPage <A extends EnBaseAdapter<JSONArray> & ListAdapter > extends BasePage
{
    private Fragment<A, JSONArray> fragment;

    protected PagerListPage(Fragment<A, JSONArray> fragment)
    {
        this.fragment = fragment;
        // The back-link must exist before onCreateView runs, because view setup passes page to the
        // click wrapper, the pager adapter and the pager trigger.
        fragment.page = this;
    }

    @Override
    public BaseFragment getFragment()
    {
        return fragment;
    }

    public void setupPrimaryButtons(final JSONArray data)
    {
        EventLoop.runOnUiThread(() -> {
            // optJSONObject yields null for a missing index or a non-object entry, which hides
            // that button; a one-element array shows button1 and hides button2.
            Fragment.configureButton(fragment.button1, data.optJSONObject(0));
            Fragment.configureButton(fragment.button2, data.optJSONObject(1));
        });
    }

    public void setupMatterportButton(final JSONObject data)
    {
        // A null object hides the extra button container.
        EventLoop.runOnUiThread(() -> fragment.configureMatterport(data));
    }

    public void setListData(final JSONObject data)
    {
        EventLoop.runOnUiThread(() -> {
            JSONArray dataArray = data.optJSONArray("data");
            fragment.list.setData(dataArray);

            // The list header is shown only when rows exist and the empty title only when none do,
            // so the two appear in opposite cases.
            fragment.list_header.withView(view -> {
                if (dataArray.length() > 0) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(JsEnv.nonNullString(data, "header"));
                } else {
                    view.setVisibility(View.GONE);
                }
            });
            fragment.empty_title.withView(view -> {
                if (dataArray.length() == 0) {
                    view.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder(view.getContext().getResources().getString(R.string.prefix_click_to_));
                    // pos marks where the prefix ends, so the bold span covers only the appended
                    // text: a 9-character prefix followed by a 3-character value gives a span from
                    // 9 to 12.
                    int pos = builder.length();
                    builder.append(JsEnv.nonNullString(data, "empty"));
                    // INCLUSIVE_EXCLUSIVE lets text later inserted at the span's start take the
                    // bold style, but not text inserted at its end.
                    builder.setSpan(new StyleSpan(Typeface.BOLD), pos, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    view.setText(builder);
                } else {
                    view.setVisibility(View.GONE);
                }
            });
        });
    }

    public void setPager(final JSONArray sections)
    {
        EventLoop.runOnUiThread(() -> fragment.setSectionData(sections));
    }

    @SuppressWarnings("unused")
    public abstract static class Fragment<FA extends EnBaseAdapter<FT> & ListAdapter, FT> extends BaseFragment
    {
        protected PagerListPage page;
        ViewHolder<EnLinearLayoutButton>  button1         = new ViewHolder<>();
        ViewHolder<EnLinearLayoutButton>  button2         = new ViewHolder<>();
        ListViewHolder<FA, FT>  list            = new ListViewHolder<>();
        ViewHolder<EnTextView>            list_header    = new ViewHolder<>();
        ViewHolder<EnTextView>            empty_title     = new ViewHolder<>();
        ViewHolder<ConstraintLayout> matterport_holder = new ViewHolder<>();
        private HandleHolder<EnSectionPagerView> pagerHolder = new HandleHolder<>();
        /**
         * Created once per fragment and handed to every pager view the fragment inflates, so this
         * state outlives any single view.
         */
        private EnSectionPagerView.State pagerState = new EnSectionPagerView.State();

        /**
         * Its signature differs from Fragment.onCreateView, so this is a helper that a subclass
         * calls with its own adapter, not an override.
         */
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, FA adapter) {
            View view = inflater.inflate(R.layout.page_listview, container, false);
            ListView listView = view.findViewById(R.id.page_listview);
            listView.setPadding(0, 0, 0, view.getContext().getResources().getDimensionPixelSize(R.dimen.skipMedium));

            // Inflated against listView for its layout parameters but not attached, then added as
            // a list header so it scrolls with the rows.
            View header = inflater.inflate(R.layout.page_subordinatev3_header, listView, false);
            listView.addHeaderView(header);

            setupPager(header);

            // One wrapper serves both buttons; configureButton stores a ClickTag with the event on
            // each enabled button's view.
            ClickTag.ClickTagWrapper wrapper = new ClickTag.ClickTagWrapper(page);
            button1.setView(header.findViewById(R.id.page_subordinatev3_header_button1)).setOnClickListener(wrapper);
            button2.setView(header.findViewById(R.id.page_subordinatev3_header_button2)).setOnClickListener(wrapper);
            list_header.setView(header.findViewById(R.id.page_subordinatev3_header_list_header));
            empty_title.setView(header.findViewById(R.id.page_subordinatev3_header_empty));

            ConstraintLayout matterport_container = header.findViewById(R.id.page_subordinatev3_header_matterport_holder);
            // Kept hidden until the page supplies a non-null object for this container.
            matterport_container.setVisibility(View.GONE);
            matterport_holder.setView(matterport_container);
            EnButton2 button = matterport_container.findViewById(R.id.page_subordinatev3_header_matterport_button);
            button.setFont(EnButton2.Button2Font.small);

            list.setProgress(view.findViewById(R.id.page_listview_loading));
            list.setList(listView, adapter);

            return view;
        }

        private void setupPager(View header)
        {
            EnSectionPagerView pagerView = header.findViewById(R.id.section_pager);
            pagerView.setAdapter(new PicturePagerRecyclerAdapter(page));
            pagerView.setState(pagerState);
            // Pager events go straight to page.trigger, so they run in the default EXCLUSIVE mode.
            pagerView.setTrigger(params -> {
                page.trigger(params);
            });
            pagerHolder.setHandle(pagerView);
        }

        private void setSectionData(final JSONArray sections)
        {
            // A null array is ignored, leaving the pager's current sections in place.
            if (sections != null) {
                pagerHolder.withHandle((view) -> {
                    view.setSectionData(sections);
                });
            }
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
            // The pager's own onDestroy runs while the holder still holds it, before the holder is
            // cleared.
            pagerHolder.getHandle().onDestroy();
            pagerHolder.destroy();
            button1.destroy();
            button2.destroy();
            list.destroy();
            list_header.destroy();
            empty_title.destroy();
            matterport_holder.destroy();
        }

        void configureMatterport(JSONObject matterport)
        {
            matterport_holder.withView(view -> {
                if (matterport == null) {
                    view.setVisibility(View.GONE);
                } else {
                    // Missing keys give empty strings rather than null, so the button is still
                    // shown and still wired.
                    String title = matterport.optString("title");
                    String event = matterport.optString("event");
                    view.setVisibility(View.VISIBLE);
                    EnButton2 button = view.findViewById(R.id.page_subordinatev3_header_matterport_button);
                    button.setText(title);
                    // Each call replaces the listener, so only the latest event is sent.
                    button.setOnClickListener(view1 -> page.trigger(event));
                }
            });
        }


        /**
         * Static so it can serve either button holder; the view's first child must be the icon and
         * its second child the title.
         */
        static void configureButton(ViewHolder<EnLinearLayoutButton> holder, JSONObject button)
        {
            holder.withView(view -> {
                if (button == null) {
                    view.setVisibility(View.GONE);
                }
                else {
                    view.setVisibility(View.VISIBLE);
                    boolean disabled = button.optBoolean("disabled");
                    ImageView image = (ImageView) view.getChildAt(0);
                    EnTextView text = (EnTextView) view.getChildAt(1);
                    if (disabled) {
                        // A disabled button loses both click and long-click and its icon; the
                        // title below is still updated.
                        view.setLongClickable(false);;
                        view.setClickable(false);;
                        image.setVisibility(View.GONE);
                    } else {
                        view.setClickable(true);
                        image.setVisibility(View.VISIBLE);
                        view.setTag(new ClickTag(JsEnv.nonNullString(button, "event"), null));
                        // valueOf needs the icon string to match a ButtonIcon constant name
                        // exactly, otherwise it throws IllegalArgumentException.
                        ButtonIcon icon = ButtonIcon.valueOf(JsEnv.nonNullString(button, "icon"));
                        image.setImageResource(icon.getResourceID());
                    }
                    text.setText(JsEnv.nonNullString(button, "title"));
                }
            });
        }
    }


    /**
     * Maps icon names from the button data to drawable resources, each constant overriding
     * getResourceID.
     */
    enum ButtonIcon
    {
        plus_circle_white {
            @Override
            int getResourceID() {
                return R.drawable.subordinatev3_plus_white;
            }
        },
        plus_circle_dark {
            @Override
            int getResourceID() {
                return R.drawable.subordinatev3_plus_black;
            }
        },
        edit_circle {
            @Override
            int getResourceID() {
                return R.drawable.subordinatev3_edit_white;
            }
        };

        abstract int getResourceID();
    }
}
