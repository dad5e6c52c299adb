/*
 * Base for pages that show a JSON-driven list plus a horizontal tray of pills, with overlays for a
 * status message, a tray message and a focus dimmer. Calls from the page side are posted to the UI
 * thread through EventLoop and reach the views only through holders owned by the nested fragment,
 * which fills them in onCreateView and destroys them in onDestroyView. The page links itself to
 * its fragment at construction, so the adapters built in onCreateView receive the page as their
 * parent.
 */
package com.jalriro.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.simpletable.SimpleTableAdapter;
import com.jalriro.page.simpletable.SimpleTableFragment;
import com.jalriro.page.simpletable.SimpleTableTrayAdapter;
import com.jalriro.page.simpletable.cell.PillInfo;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.IntentDispatcher;
import com.jalriro.util.viewholder.RecyclerViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import java.util.List;

import org.json.JSONArray;

/**
 * F must be both a BaseFragment, so getFragment can return it, and a SimpleTableFragment, so the
 * page can reach its holders and the scroll-stopping listener.
 */
public abstract class AbstractSimpleTablePage<F extends BaseFragment & SimpleTableFragment> extends BasePage {
    F fragment;

    public AbstractSimpleTablePage(F fragment) {
        this.fragment = fragment;
        // Linking here, before the fragment builds its view, matters because
        // BaseSimpleTableFragment passes this parent to both adapters in onCreateView.
        fragment.setParent(this);
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Nullable
    @Override
    public Integer getBottomInsetColor() {
        return Color.WHITE;
    }

    /**
     * The array is handed to the holder unchanged, on the UI thread.
     */
    public void setItems(final JSONArray data) {
        EventLoop.runOnUiThread(() -> fragment.getRecyclerViewHolder().setData(data));
    }

    /**
     * An empty message shows the list and hides the message overlay and its text; any other
     * message hides the list and shows the overlay with the text. Both switches happen in the same
     * callback, so only one of the two is visible at a time.
     */
    public void setMessage(final String message) {
        EventLoop.runOnUiThread(() -> {
            if (message.isEmpty())
                fragment.getMessage().withView(view -> {
                    fragment.getRecyclerViewHolder().getRecyclerView().setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.page_simple_table_message_text).setVisibility(View.INVISIBLE);
                });
            else fragment.getMessage().withView(view -> {
                fragment.getRecyclerViewHolder().getRecyclerView().setVisibility(View.INVISIBLE);
                view.setVisibility(View.VISIBLE);
                view.findViewById(R.id.page_simple_table_message_text).setVisibility(View.VISIBLE);
                ((EnTextView) view.findViewById(R.id.page_simple_table_message_text)).setText(message);
            });
        });
    }

    /**
     * Same switching as setMessage, applied to the tray list and the tray message overlay.
     */
    public void setTrayMessage(final String message) {
        EventLoop.runOnUiThread(() -> {
            if (message.isEmpty())
                fragment.getTrayMessage().withView(view -> {
                    fragment.getTrayViewHolder().getRecyclerView().setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.page_simple_table_tray_message_text).setVisibility(View.INVISIBLE);
                });
            else fragment.getTrayMessage().withView(view -> {
                fragment.getTrayViewHolder().getRecyclerView().setVisibility(View.INVISIBLE);
                view.setVisibility(View.VISIBLE);
                view.findViewById(R.id.page_simple_table_tray_message_text).setVisibility(View.VISIBLE);
                ((EnTextView) view.findViewById(R.id.page_simple_table_tray_message_text)).setText(message);
            });
        });
    }

    /**
     * Dims everything on the focus-blur overlay except the rectangle of background, and makes taps
     * outside that rectangle clear the focus of focusView.
     */
    public void setBlur(final View background, final View focusView) {
        EventLoop.runOnUiThread(() -> fragment.getFocusBlur().withView(view -> {
            final int blur_color = ContextCompat.getColor(view.getContext(), R.color.enTransparentWhite);
            view.setBackground(new Drawable() {
                @Override
                public void draw(@NonNull Canvas canvas) {
                    // DIFFERENCE removes the bounds of background from the clip, so the fill below
                    // leaves that area undimmed; for a background spanning 0,200 to 1080,400, only
                    // the regions above y=200 and below y=400 are tinted.
                    canvas.clipRect(background.getLeft(), background.getTop(), background.getRight(), background.getBottom(), Region.Op.DIFFERENCE);
                    Paint color = new Paint();
                    color.setColor(blur_color);
                    canvas.drawRect(getBounds(), color);
                }
                @Override
                public int getOpacity() {
                    return PixelFormat.TRANSLUCENT;
                }
                @Override
                public void setAlpha(int i) {
                }
                @Override
                public void setColorFilter(ColorFilter colorFilter) {
                }
            });
            view.setVisibility(View.VISIBLE);
            // Touch coordinates are relative to the overlay, while the edges of background are
            // relative to its parent, so the hit test lines up only when both share an origin.
            view.setOnTouchListener((_view, event) -> {
                int touchPointX = (int) event.getX();
                int touchPointY = (int) event.getY();
                Rect rect = new Rect(background.getLeft(), background.getTop(), background.getRight(), background.getBottom());
                // Touches inside the undimmed area are not consumed, so they can reach the views
                // beneath.
                if (rect.contains(touchPointX, touchPointY)) return false;
                switch (event.getAction()) {
                    // DOWN must be consumed outside the area, or the overlay would not receive the
                    // matching UP; MOVE, CANCEL and other actions are left unconsumed.
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        focusView.clearFocus();
                        break;
                    default:
                        return false;
                }
                return true;
            });
        }));
    }

    /**
     * enable=true adds the listener that stops drags, and false removes it; when the holder has no
     * list, the call does nothing.
     */
    public void disableScrolling(boolean enable) {
        EventLoop.runOnUiThread(() -> {
            RecyclerView recyclerView = fragment.getRecyclerViewHolder().getRecyclerView();
            if (recyclerView == null)
                return;
            if (enable)
                recyclerView.addOnItemTouchListener(fragment.getDisableScrolling());
            else
                recyclerView.removeOnItemTouchListener(fragment.getDisableScrolling());
        });
    }

    /**
     * Sets a vertical linear layout with the divider drawable between rows.
     */
    public static void configureRecyclerView(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.addItemDecoration(divider);
    }

    /**
     * Concrete fragment that supplies the views for AbstractSimpleTablePage; each holder is
     * created with the fragment and filled only in onCreateView.
     */
    public static final class BaseSimpleTableFragment extends BaseFragment implements SimpleTableFragment {
        /**
         * Assigned in onCreateView, so it is null until the view has been created.
         */
        RecyclerView.SimpleOnItemTouchListener disable_scrolling;
        private AbstractSimpleTablePage parent = null;
        private SimpleTableAdapter adapter = null;

        private RecyclerViewHolder<JSONArray, RecyclerView.ViewHolder, SimpleTableAdapter> recyclerView = new RecyclerViewHolder<>();
        private RecyclerViewHolder<List<PillInfo>, RecyclerView.ViewHolder, SimpleTableTrayAdapter> trayView = new RecyclerViewHolder<>();
        private ViewHolder<FrameLayout> message = new ViewHolder<>();
        private ViewHolder<FrameLayout> tray_message = new ViewHolder<>();
        private ViewHolder<FrameLayout> focus_blur = new ViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_simple_table, container, false);

            RecyclerView recyclerView = view.findViewById(R.id.page_simple_table_recycler_view);
            // getContext() supplies both the layout manager and the divider resource; the main
            // list is vertical, while the tray below is horizontal.
            configureRecyclerView(recyclerView, getContext());
            this.recyclerView.setProgress(view.findViewById(R.id.page_simple_table_progressbar));
            // The adapter receives whatever parent setParent stored, so setParent has to run
            // before this.
            this.recyclerView.setRecyclerView(recyclerView, new SimpleTableAdapter(parent));

            RecyclerView trayRecyclerView = view.findViewById(R.id.page_simple_table_tray_view);
            trayRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            trayView.setRecyclerView(trayRecyclerView, new SimpleTableTrayAdapter(parent));

            this.message.setView(view.findViewById(R.id.page_simple_table_message));
            this.tray_message.setView(view.findViewById(R.id.page_simple_table_tray_message));
            this.focus_blur.setView(view.findViewById(R.id.page_simple_table_focus_blur));

            // Once the list reports a drag in progress, intercepting hands the rest of the gesture
            // to this listener, whose touch handler does nothing, so RecyclerView cancels its own
            // scroll.
            this.disable_scrolling = new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
                }
            };
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Every holder filled in onCreateView is destroyed here; disable_scrolling is left as
            // is and replaced on the next onCreateView.
            recyclerView.destroy();
            trayView.destroy();
            message.destroy();
            tray_message.destroy();
            focus_blur.destroy();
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
        public RecyclerView.SimpleOnItemTouchListener getDisableScrolling() {
            return disable_scrolling;
        }

        @Override
        public ViewHolder<FrameLayout> getMessage() {
            return message;
        }

        @Override
        public ViewHolder<FrameLayout> getTrayMessage() { return tray_message;
        }

        @Override
        public ViewHolder<FrameLayout> getFocusBlur() {
            return focus_blur;
        }

        @Override
        public void setParent(AbstractSimpleTablePage parent) {
            this.parent = parent;
        }

        /**
         * Only successful results are forwarded, keyed by request code; cancelled or failed
         * results are dropped here, and super is not called.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK)
                IntentDispatcher.onActivityResult(requestCode, data);
        }
    }
}
