/*
 * Ties one navigator section together: header, footer, toast, the page fragment container and the
 * top and bottom inset views. update stores the page and applies header and footer content. It
 * then derives the inset colors and the system bar icon tint from them. updatePageFragment swaps
 * the page fragment through the navigator fragment's child fragment manager. Safe-area changes
 * arrive through a subscribed listener that resizes the inset views and pads the window's decor
 * view. The page field is null until update runs and again after hide, and every page-forwarding
 * method checks it first.
 */
package com.jalriro.navigator;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnShadowView;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.ENBadgeState;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;
import com.jalriro.util.PendoKt;
import com.jalriro.util.SafeAreaInset;
import com.jalriro.util.SafeAreaInsetListener;

import kotlin.Unit;

import org.json.JSONObject;

import sdk.pendo.io.Pendo;

public class NavigatorSection {

  Navigator navigator;

  private BasePage page = null;
  private final RelativeLayout rootView; // Hold onto the root view for easy access to child views

  private final NavigatorHeader header;
  private final NavigatorFooter footer;
  private final NavigatorToast toast;

  private final FrameLayout top_inset;
  private final FrameLayout bottom_inset;
  private final FrameLayout pageContainer;

  private SafeAreaInsetListener safeAreaInsetListener;

  //------------------------------------------------------------------------------------------
  NavigatorSection(
      Navigator navigator,
      RelativeLayout rootView,
      @IdRes int containerId
  ) {
    this.navigator = navigator;

    this.rootView = rootView;
    this.header = new NavigatorHeader(
        (NavigatorHeaderLayout) rootView.findViewById(R.id.navigator_header),
        (EnShadowView) rootView.findViewById(R.id.navigator_header_shadow)
    );

    this.footer = new NavigatorFooter((RelativeLayout) rootView.findViewById(R.id.navigator_footer));

    this.toast = new NavigatorToast(
        rootView.findViewById(R.id.navigator_toast),
        (EnTextView) rootView.findViewById(R.id.navigator_toast_text),
        (EnTextView) rootView.findViewById(R.id.navigator_toast_button)
    );

    this.top_inset = rootView.findViewById(R.id.navigator_top_inset);
    this.bottom_inset = rootView.findViewById(R.id.navigator_bottom_inset);
    this.pageContainer = rootView.findViewById(R.id.navigator_page_container);
    // The container takes the caller's id, which updatePageFragment passes to the transition to
    // place fragments.
    this.pageContainer.setId(containerId);
    safeAreaInsetListener = new SafeAreaInsetListener(this::invalidateView);
    // From here on, every inset change calls invalidateView.
    safeAreaInsetListener.subscribe();
  }

  //------------------------------------------------------------------------------------------
  void update(
      @NonNull BasePage page,
      @Nullable JSONObject _header,
      @Nullable JSONObject _footer,
      @Nullable String statusBarStyle
  ) {
    this.page = page;

    // set the header and footer content
    setHeader(_header);
    // Header and footer content go first, because the colors below read the background color each
    // one stored in its setContent.
    setFooter(_footer);

    Integer topInsetColor = page.getTopInsetColor();
    Integer bottomInsetColor = page.getBottomInsetColor();

    // Top color precedence: header background, then the page's top inset color, then white.
    // Example: no header and a red top inset color gives red and a visible top inset; with
    // neither, the color is white and the inset is hidden.
    int topColor = Color.WHITE;
    int bottomColor = Color.WHITE;
    if (_header != null) {
      topColor = header.getBackgroundColor();
    } else if (topInsetColor != null){
      topColor = topInsetColor;
    }

    this.top_inset.setBackgroundColor(topColor);
    // Without a header, a non-empty statusBarStyle decides the tint. "light" passes black, which
    // counts as dark and clears the light-status-bar flag; any other value passes white and sets
    // it.
    if (_header == null && !TextUtils.isEmpty(statusBarStyle)) {
      setStatusBarColor(statusBarStyle.equals("light") ? Color.BLACK : Color.WHITE);
    } else {
      setStatusBarColor(topColor);
    }
    this.top_inset.setVisibility(_header == null && topInsetColor == null ? View.GONE : View.VISIBLE);

    if (_footer != null) {
      bottomColor = footer.getBackgroundColor();
    } else if (bottomInsetColor != null){
      bottomColor = bottomInsetColor;
    }

    this.bottom_inset.setBackgroundColor(bottomColor);
    // The bottom color follows the same precedence, using the footer and the page's bottom inset
    // color.
    setNavigationBarColor(bottomColor);
    this.bottom_inset.setVisibility((_footer == null && bottomInsetColor == null) ? View.GONE : View.VISIBLE);
  }

  void queueToast(JSONObject toast) {
    this.toast.queueToast(toast);
  }

  void updateNotificationBell(ENBadgeState state, boolean forceShowState) {
    footer.updateNotificationBell(state, forceShowState);
  }

  //------------------------------------------------------------------------------------------
  void onConfigurationChanged(Configuration newConfig) {
    if (page != null) {
      this.getPage().getFragment().onConfigurationChanged(newConfig);
    }
  }

  //------------------------------------------------------------------------------------------
  private void setStatusBarColor(int hex) {
    // Only the light-status-bar flag is toggled and the other system UI flags are kept: a dark
    // color clears it and a light one sets it.
    final boolean darkStatusBarTint = EnDrawUtil.isDark(hex);
    final View decorView = EventLoop.getActivity().getWindow().getDecorView();

    if (darkStatusBarTint) {
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    } else {
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  private void setNavigationBarColor(int hex) {
    // Same flag handling as setStatusBarColor, applied to the light-navigation-bar flag.
    final boolean darkNavigationBarTint = EnDrawUtil.isDark(hex);
    final View decorView = EventLoop.getActivity().getWindow().getDecorView();

    if (darkNavigationBarTint) {
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    } else {
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
  }

  private void setPadding(int left, int top, int right, int bottom) {
    // Posted to the UI thread; any exception is reported as non-fatal instead of propagating.
    EventLoop.runOnUiThread(() -> {
      try {
        View v = EventLoop.getActivity().getWindow().getDecorView();
        v.setPadding(left, top, right, bottom);
      } catch (Exception e) {
        JalriroError.nonfatal("NavigatorSection", "error setting padding for DecorView", e);
      }
    });

  }
  private void setTopInset(int height) {
    EventLoop.runOnUiThread(() -> {
      ViewGroup.LayoutParams params = top_inset.getLayoutParams();
      params.height = height;
      top_inset.setLayoutParams(params);
    });
  }

  private void setBottomInset(int height) {
    EventLoop.runOnUiThread(() -> {
      ViewGroup.LayoutParams params = bottom_inset.getLayoutParams();
      params.height = height;
      bottom_inset.setLayoutParams(params);
    });
  }

  private Unit invalidateView(SafeAreaInset safeAreaInset) {
    EventLoop.runOnUiThread(() -> {
      setTopInset(safeAreaInset.getTop());
      setBottomInset(safeAreaInset.getBottom());
      // The top and bottom insets become the heights of the inset views, so the decor view is
      // padded only on the left and right.
      setPadding(safeAreaInset.getLeft(), 0, safeAreaInset.getRight(), 0);
      rootView.requestLayout();
      rootView.invalidate();
    });
    // The listener's declared return type is Unit, so a value must be returned; the posted work
    // runs later on the UI thread.
    return null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (page != null) {
      this.getPage().getFragment().onActivityResult(requestCode, resultCode, data);
    }
  }

  void bringToFront() {
    rootView.bringToFront();
  }

  void hide() {
    // The page fragment is removed and page is cleared before the section is hidden.
    this.reset();
    this.rootView.setVisibility(View.GONE);
  }

  void show() {
    this.rootView.setVisibility(View.VISIBLE);
  }

  RelativeLayout getRootView() {
    return rootView;
  }

  NavigatorFooter getFooter() {
    return footer;
  }

  boolean back() {
    // False when no page is set or when its fragment does not consume back.
    return page != null && this.getPage().getFragment().onBack();
  }

  void setKeyboardVisible(boolean keyboardVisible) {
    if (page != null)
      this.getPage().getFragment().onKeyboardVisibilityChanged(keyboardVisible);

    // The footer is told after the page, and it hides while the keyboard is up.
    this.footer.setKeyboardVisible(keyboardVisible);
  }

  void updatePageFragment(BasePage page) {
    updatePageFragment(page, NavigatorTransition.none);
  }

  void updatePageFragment(BasePage page, @NonNull NavigatorTransition transition) {
    // oldPage is whatever page holds at call time. This method does not assign page; update is
    // what records the new one.
    @Nullable BasePage oldPage = this.page;
    final BaseFragment fragment = page.getFragment();
    FragmentTransaction ft = navigator.fragment.getChildFragmentManager().beginTransaction();

    // Log the page view in analytics
    PendoKt.addPendoID(navigator.activity, page.getPendoPageID());
    // The analytics page id is set and the new fragment is told it appears before the transaction
    // is committed.
    fragment.onAppear(navigator.activity);

    // Remove the old page view
    if (oldPage != null) {
      // The old fragment is given the pending transaction before its replacement is added to that
      // transaction.
      oldPage.getFragment().onDisappear(navigator.activity, ft);
      transition.replacePage(ft, fragment, pageContainer.getId());
    } else {
      transition.addPage(ft, fragment, pageContainer.getId());
    }

    // With no transition the change is committed synchronously, and animated transitions are
    // committed asynchronously. Both allow state loss, so a commit after the activity state is
    // saved does not throw.
    if (transition == NavigatorTransition.none)
      ft.commitNowAllowingStateLoss();
    else
      ft.commitAllowingStateLoss();

    Pendo.screenContentChanged();
  }

  BasePage getPage() {
    return page;
  }

  void setVisibility(boolean visible) {
    rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  // Private Methods
  private void reset() {

    if (page != null) {
      // The removal is committed at once, and page is then cleared so later calls see no page.
      FragmentTransaction ft = navigator.fragment.getChildFragmentManager().beginTransaction();
      ft.remove(page.getFragment());
      ft.commitNowAllowingStateLoss();
      page.getFragment().onDisappear(navigator.activity, ft);
      page = null;
    }
  }

  private void setHeader(JSONObject _header) {
    boolean showheader = _header != null;
    // A null header hides the bar but leaves its previous content in the views.
    if (showheader) header.setContent(_header);

    header.setHidden(!showheader);
  }

  private void setFooter(JSONObject _footer) {
    boolean showfooter = _footer != null;
    // Same rule as setHeader: a null footer hides it without clearing its buttons.
    if (showfooter) footer.setContent(_footer);

    footer.setHidden(!showfooter);
  }
}
