/*
 * Collects the ten views of the page_browser layout under one RelativeLayout root: a top bar with
 * back and search controls, helper texts, a loading bar, a separator and a WebView. inflate builds
 * that tree and passes the root to bind. bind looks up each child by id in field order and only
 * then calls the private constructor. The object holds plain references and does no further
 * lookups, so each field points to the view found at bind time. If any child is missing, nothing
 * is built and an exception names the first id not found.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnTextView;

public final class PageBrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout browserTopBar;

  @NonNull
  public final EnTextView helperText;

  @NonNull
  public final ImageView pageBrowserBack;

  @NonNull
  public final EnButton pageBrowserChangeRetailer;

  @NonNull
  public final EnTextView pageBrowserHelptext;

  @NonNull
  public final LinearLayout pageBrowserInfotext;

  @NonNull
  public final ProgressBar pageBrowserLoading;

  @NonNull
  public final EnTextView pageBrowserSearch;

  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View pageBrowserSeparator;

  @NonNull
  public final WebView pageBrowserWebview;

  /**
   * Private and fed only by bind, which has null-checked all ten views beforehand.
   */
  private PageBrowserBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout browserTopBar, @NonNull EnTextView helperText,
      @NonNull ImageView pageBrowserBack, @NonNull EnButton pageBrowserChangeRetailer,
      @NonNull EnTextView pageBrowserHelptext, @NonNull LinearLayout pageBrowserInfotext,
      @NonNull ProgressBar pageBrowserLoading, @NonNull EnTextView pageBrowserSearch,
      @NonNull View pageBrowserSeparator, @NonNull WebView pageBrowserWebview) {
    this.rootView = rootView;
    this.browserTopBar = browserTopBar;
    this.helperText = helperText;
    this.pageBrowserBack = pageBrowserBack;
    this.pageBrowserChangeRetailer = pageBrowserChangeRetailer;
    this.pageBrowserHelptext = pageBrowserHelptext;
    this.pageBrowserInfotext = pageBrowserInfotext;
    this.pageBrowserLoading = pageBrowserLoading;
    this.pageBrowserSearch = pageBrowserSearch;
    this.pageBrowserSeparator = pageBrowserSeparator;
    this.pageBrowserWebview = pageBrowserWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root as RelativeLayout rather than the View that the ViewBinding interface
    // declares.
    return rootView;
  }

  @NonNull
  public static PageBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflater has no container from which to
    // build layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false; the parent only supplies layout params. The
    // explicit addView attaches when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.page_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBrowserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any break below leaves this block with id holding the id just tried. For example, if the
    // first six views exist but page_browser_loading does not, the message names
    // page_browser_loading and the search, separator and WebView lookups never run.
    missingId: {
      id = R.id.browser_top_bar;
      LinearLayout browserTopBar = ViewBindings.findChildViewById(rootView, id);
      if (browserTopBar == null) {
        break missingId;
      }

      id = R.id.helper_text;
      EnTextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = R.id.page_browser_back;
      ImageView pageBrowserBack = ViewBindings.findChildViewById(rootView, id);
      if (pageBrowserBack == null) {
        break missingId;
      }

      id = R.id.page_browser_change_retailer;
      EnButton pageBrowserChangeRetailer = ViewBindings.findChildViewById(rootView, id);
      if (pageBrowserChangeRetailer == null) {
        break missingId;
      }

      id = R.id.page_browser_helptext;
      EnTextView pageBrowserHelptext = ViewBindings.findChildViewById(rootView, id);
      if (pageBrowserHelptext == null) {
        break missingId;
      }

      id = R.id.page_browser_infotext;
      LinearLayout pageBrowserInfotext = ViewBindings.findChildViewById(rootView, id);
      if (pageBrowserInfotext == null) {
        break missingId;
      }

      id = R.id.page_browser_loading;
      ProgressBar pageBrowserLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageBrowserLoading == null) {
        break missingId;
      }

      id = R.id.page_browser_search;
      EnTextView pageBrowserSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageBrowserSearch == null) {
        break missingId;
      }

      id = R.id.page_browser_separator;
      // Found by id like the others and stored as View, so a view of any type with this id is
      // accepted.
      View pageBrowserSeparator = ViewBindings.findChildViewById(rootView, id);
      if (pageBrowserSeparator == null) {
        break missingId;
      }

      id = R.id.page_browser_webview;
      WebView pageBrowserWebview = ViewBindings.findChildViewById(rootView, id);
      if (pageBrowserWebview == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new PageBrowserBinding((RelativeLayout) rootView, browserTopBar, helperText,
          pageBrowserBack, pageBrowserChangeRetailer, pageBrowserHelptext, pageBrowserInfotext,
          pageBrowserLoading, pageBrowserSearch, pageBrowserSeparator, pageBrowserWebview);
    }
    // Turns the failed id into its package:id/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
