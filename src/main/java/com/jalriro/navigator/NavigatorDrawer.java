package com.jalriro.navigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.SafeAreaInset;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the navigator DrawerLayout: it fills the header, contents list and contact card from JSON
 * and sets the side the drawer opens from. The drawer stays locked closed unless setContent finds
 * contents and a valid side.
 */
class NavigatorDrawer {
    private final DrawerLayout drawer;
    private final LinearLayout frame;

    // header
    private final LinearLayout header;
    private final FrameLayout headerTop;
    private final ImageView headerLogo;
    private final EnTextView headerTitle;
    private final ImageView headerTitleIcon;
    private final ImageView headerCloseButton;
    private final ContactCard contactCard;

    // configs
    private DrawerSide currentSide;

    private boolean isOpenable;

    private final NavigatorDrawerAdapter contentsAdapter;

    NavigatorDrawer(@NonNull final DrawerLayout drawer,
                    @NonNull RecyclerView recycler) {
        this.drawer = drawer;
        this.frame = drawer.findViewById(R.id.navigator_drawer_frame);
        this.header = frame.findViewById(R.id.navigator_drawer_header);
        this.headerTop = frame.findViewById(R.id.navigator_drawer_header_top_inset);
        this.headerLogo = frame.findViewById(R.id.navigator_drawer_header_logo);
        this.headerTitle = frame.findViewById(R.id.navigator_drawer_header_title);
        this.headerTitleIcon = frame.findViewById(R.id.navigator_drawer_header_icon);
        this.headerCloseButton = frame.findViewById(R.id.navigator_drawer_header_close);
        this.contactCard = frame.findViewById(R.id.navigator_drawer_contact_card);
        this.currentSide = DrawerSide.Left;

        this.contentsAdapter = new NavigatorDrawerAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(frame.getContext()));
        recycler.setAdapter(contentsAdapter);

        final ImageView closeButton = drawer.findViewById(R.id.navigator_drawer_header_close);
        closeButton.setOnClickListener((v) -> hide());
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Opening the drawer hides the soft keyboard.
                final InputMethodManager mgr = (InputMethodManager) drawerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    mgr.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_IDLE) {
                    // Gravity changes are held back while the drawer is open; they are applied
                    // here once it is idle, which picks up side changes made while it was open.
                    setFrameGravity();
                }
            }
        });
        drawer.setScrimColor(ResourcesCompat.getColor(drawer.getResources(), R.color.enScrim, null));
        lockDrawer();
    }

    /**
     * Closes the drawer if it is open on the current side. Returns whether it was open, so the
     * caller knows whether back was consumed.
     */
    boolean onBack() {
        final int side = currentSide.getGravity();
        boolean isOpen = drawer.isDrawerOpen(side);
        if (isOpen) {
            drawer.closeDrawer(side);
        }
        return isOpen;
    }

    void show() {
        final int side = currentSide.getGravity();
        drawer.openDrawer(side);
    }

    void hide() {
        final int side = currentSide.getGravity();
        drawer.closeDrawer(side);
    }

    void invalidateView(@NonNull SafeAreaInset inset) {
        // The top inset sizes the spacer above the header, and the bottom inset pads the frame.
        // Both changes go through EventLoop.runOnUiThread because they touch views.
        EventLoop.runOnUiThread(() -> {
            // Update the header top margin
            final ViewGroup.LayoutParams headerTopParams = headerTop.getLayoutParams();
            headerTopParams.height = inset.getTop();
            headerTop.setLayoutParams(headerTopParams);

            // Update the whole drawer layout
            drawer.requestLayout();
            drawer.invalidate();
        });

        EventLoop.runOnUiThread(() -> {
            // Update the bottom margin
            frame.setPadding(0, 0, 0, inset.getBottom());

            // Update the whole drawer layout
            drawer.requestLayout();
            drawer.invalidate();
        });
    }

    void setContent(@Nullable final JSONObject json) {
        // If the JSON is null, there are no navigator contents so the drawer is not openable.
        boolean hasDataInJson = json != null;
        // Missing JSON or a null "table" clears the list and keeps the drawer closed.
        if (!hasDataInJson || json.isNull("table")) {
            contentsAdapter.setData(null);
            isOpenable = false;
        } else {
            final JSONArray data = json.optJSONArray("table");
            contentsAdapter.setData(data);

            // If there are no contents, then the drawer is not openable.
            isOpenable = (data.length() > 0);
        }
        // Locks using the side held before this update. setFrameGravity below unlocks the new side
        // only when the drawer is openable.
        lockDrawer();

        // Update the drawer's side. The "side" property ("left" or "right") determines which side
        // of the screen the drawer will open from. This occurs in a different location than the "lock"
        // (controlling whether or not the drawer can be opened), since the drawer frame's gravity
        // cannot be changed while the drawer is open.
        if (hasDataInJson) {
            final String side = JsEnv.nonNullString(json, "side");
            switch (side) {
            case "left":
                currentSide = DrawerSide.Left;
                break;
            case "right":
                currentSide = DrawerSide.Right;
                break;
            default:
                // An unknown side keeps the previous side but disables opening.
                isOpenable = false;
                break;
            }
            // While the drawer is open this does nothing; the idle callback applies the change
            // after the drawer closes.
            setFrameGravity();
        }

        // With no header, the title, icon and logo are hidden; the header colors stay as they
        // were.
        if (!hasDataInJson || json.isNull("header")) {
            headerTitleIcon.setVisibility(View.GONE);
            headerTitle.setVisibility(View.GONE);
            headerLogo.setVisibility(View.GONE);
        } else {
            // Colors are read from the top-level "colors" object, not from "header".
            final Navigator.NavigatorColorScheme colorScheme = Navigator.NavigatorColorScheme.createFromJSON(json.optJSONObject("colors"), drawer.getResources());
            setHeader(json.optJSONObject("header"), colorScheme.content, colorScheme.background);
        }

        if (!hasDataInJson || json.isNull("contact_card")) {
            contactCard.setVisibility(View.GONE);
        } else {
            setContactCardData(json.optJSONObject("contact_card"));
        }
    }

    private void lockDrawer() {
        // Lock the drawer closed; setFrameGravity unlocks it when there are navigator contents.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, currentSide.getGravity());
    }

    /**
     * Update the drawer's side. The "side" property ("left" or "right") determines which side
     * of the screen the drawer will open from. This occurs in a different location than the "lock"
     * (controlling whether or not the drawer can be opened), since the drawer frame's gravity
     * cannot be changed while the drawer is open.
     */
    private void setFrameGravity() {
        // Do not update the frame's gravity if there are no navigator contents or if the drawer is open.
        if (isOpenable && !drawer.isDrawerOpen(frame)) {
            ((DrawerLayout.LayoutParams) frame.getLayoutParams()).gravity = currentSide.getGravity();
            // The frame must be laid out again before the new gravity takes effect.
            frame.requestLayout();
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, currentSide.getGravity());
        }
    }

    private void setHeader(final JSONObject data, int color_content, int color_background) {

        // header background color
        header.setBackgroundColor(color_background);
        headerTop.setBackgroundColor(color_background);
        // close button tint
        headerCloseButton.setColorFilter(color_content);

        // Show the title only if the JSON has one.
        if (data.isNull("title")) {
            headerTitle.setVisibility(View.GONE);
        } else {
            String title = JsEnv.nonNullString(data, "title");
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(title);
            headerTitle.setTextColor(color_content);
        }

        // icon
        if (data.isNull("icon")) {
            headerTitleIcon.setVisibility(View.GONE);
        } else {
            String icon = JsEnv.nonNullString(data, "icon");
            headerTitleIcon.setVisibility(View.VISIBLE);
            // valueOf throws IllegalArgumentException for a name that is not a DrawerIcon
            // constant. Names must match exactly, e.g. "property_claim".
            headerTitleIcon.setImageResource(DrawerIcon.valueOf(icon).getResourceID());
            headerTitleIcon.setColorFilter(color_content);
        }

        // logo
        boolean logo = data.optBoolean("logo", false);
        headerLogo.setVisibility(logo ? View.VISIBLE : View.GONE);
    }

    /**
     * The card is made visible only when a callback is given. Without one, it keeps whatever
     * visibility and click listener it already had.
     */
    private void setContactCardData(@NonNull final JSONObject json) {
        final String userAvatar = JsEnv.nonNullString(json, "userAvatar");
        final String userFullName = JsEnv.nonNullString(json, "userFullName");
        final String userRole = JsEnv.nonNullString(json, "userRole");
        final String userInitials = JsEnv.nonNullString(json, "userInitials");
        final ContactCardData data = new ContactCardData(userAvatar, userFullName, userRole, userInitials);
        contactCard.setData(data);

        final Thunk onContactCardClick = JsEnv.nullThunk(json, "callback");
        if (onContactCardClick != null) {
            contactCard.setClickable(true);
            contactCard.setOnClickListener(v -> {
                // Runs the callback through the event loop in exclusive mode, then closes the
                // drawer.
                EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, onContactCardClick);
                NavigatorDrawer.this.hide();
            });
            contactCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * START and END follow layout direction, so in right-to-left layouts Left opens from the
     * right.
     */
    enum DrawerSide {
        Left {
            @Override
            int getGravity() {
                return Gravity.START;
            } // START represents LEFT in Left-to-Right layouts
        },

        Right {
            @Override
            int getGravity() {
                return Gravity.END;
            } // END represents RIGHT in Left-to-Right layouts
        };

        abstract int getGravity();
    }

    /**
     * The "icon" strings in the header JSON are matched against these constant names through
     * valueOf, so renaming a constant changes the JSON it accepts.
     */
    enum DrawerIcon {
        inbox {
            @Override
            int getResourceID() {
                return R.drawable.ic_inbox;
            }
        },
        inspection {
            @Override
            int getResourceID() {
                return R.drawable.ic_inspection;
            }
        },
        logout {
            @Override
            int getResourceID() {
                return R.drawable.settings_sign_out;
            }
        },
        property_claim {
            @Override
            int getResourceID() {
                return R.drawable.ic_home;
            }
        },
        settings {
            @Override
            int getResourceID() {
                return R.drawable.ic_settings;
            }
        },
        support {
            @Override
            int getResourceID() {
                return R.drawable.ic_help_support;
            }
        };

        abstract int getResourceID();
    }
}
