/*
 * Turns the string keys found in simple-table data into Android values. getColor resolves a color
 * name to a ready color int through the given Context, and getGravity turns an alignment name into
 * a Gravity flag. getIcon returns only a drawable resource ID that the caller must still load. The
 * methods keep no state and each has its own key set, so the same word can mean different things
 * in each.
 */
package com.jalriro.page.simpletable;

import android.content.Context;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.jalriro.R;

public class SimpleTableUtil {
    /**
     * A switch on a String throws NullPointerException for a null key, so callers must pass a
     * non-null key. Matching is exact and case-sensitive: "Red" or "grey3" is not recognised.
     */
    public static int getColor( String key, Context context ) {
        switch ( key ) {
            case "red":
                return ContextCompat.getColor(context, R.color.enRed);
            case "orange":
                return ContextCompat.getColor(context, R.color.enOrange);
            case "light_orange":
                return ContextCompat.getColor(context, R.color.enLightOrange);
            case "white":
                return ContextCompat.getColor(context, R.color.enWhite);
            case "docs_green":
                return ContextCompat.getColor(context, R.color.buttonGreen);
            case "docs_red":
                return ContextCompat.getColor(context, R.color.buttonRed);
            case "docs_blue":
                return ContextCompat.getColor(context, R.color.buttonBlue);
            case "gray0":
                return ContextCompat.getColor(context, R.color.enGray0);
            case "gray1":
                return ContextCompat.getColor(context, R.color.enGray1);
            case "gray2":
                return ContextCompat.getColor(context, R.color.enGray2);
            case "gray3":
                return ContextCompat.getColor(context, R.color.enGray3);
            case "gray4":
                return ContextCompat.getColor(context, R.color.enGray4);
            case "gray5":
                return ContextCompat.getColor(context, R.color.enGray5);
            case "black":
                return ContextCompat.getColor(context, R.color.enBlack);
            case "sync_yellow":
                return ContextCompat.getColor(context, R.color.enSyncYellow);
            case "sync_green":
                return ContextCompat.getColor(context, R.color.enSyncGreen);
            case "sync_red":
                return ContextCompat.getColor(context, R.color.enSyncRed);
            case "transp_black":
                return ContextCompat.getColor(context, R.color.enTransparentBlack);
            // Both "clear" and "transparent" resolve to the same transparent color resource.
            case "clear":
                return ContextCompat.getColor(context, R.color.transparent);
            case "transp_white":
                return ContextCompat.getColor(context, R.color.enTransparentWhite);
            case "transparent":
                return ContextCompat.getColor(context, R.color.transparent);
            case "docs_purple":
                return ContextCompat.getColor(context, R.color.enPurple);
            // Unknown keys fall back to white rather than failing; for example "grey3" returns the
            // enWhite color, while "gray3" returns enGray3.
            default:
                return ContextCompat.getColor(context, R.color.enWhite);
        }
    }

    /**
     * Keys are matched exactly, and a null key throws NullPointerException as in getColor.
     */
    public static int getGravity( String key ) {
        switch ( key ) {
            case "right":
                // END and START follow layout direction, so "right" places content on the right
                // only in left-to-right layouts and on the left in right-to-left ones.
                return Gravity.END;
            case "center":
                return Gravity.CENTER;
            default:
                // Anything other than "right" or "center", including "left" and misspellings,
                // gives START.
                return Gravity.START;
        }
    }

    /**
     * Returns a resource ID, not a Drawable. Keys mix hyphens and underscores exactly as listed,
     * so "sign-out" misses while "sign_out" matches.
     */
    public static int getIcon( String key ) {
        switch ( key ) {
            case "docs_jalriro":
                return R.drawable.docs_jalriro;
            case "docs_moisture":
                return R.drawable.docs_jalriro;
            case "docs_document":
                return R.drawable.docs_document;
            case "docs_spreadsheet":
                return R.drawable.docs_spreadsheet;
            case "docs_image":
                return R.drawable.docs_image;
            case "docs_video":
                return R.drawable.docs_video;
            case "docs_zip":
                return R.drawable.docs_zip;
            case "toggle_circle":
                return R.drawable.toggle_button_empty;
            case "toggle_checkmark":
                return R.drawable.toggle_button_checkmark;
            case "account-info":
                return R.drawable.settings_account_settings;
            case "share-link":
                return R.drawable.simpletable_share_link;
            case "share-add":
                return R.drawable.simpletable_share_add;
            case "share-edit-user":
                return R.drawable.simpletable_share_edit_user;
            case "share-delete-user":
                return R.drawable.simpletable_share_delete_user;
            case "share-edit-org":
                return R.drawable.simpletable_share_edit_org;
            case "share-delete-org":
                return R.drawable.simpletable_share_delete_org;
            case "app-preferences":
                return R.drawable.settings_app_preferences;
            case "disk-utility":
                return R.drawable.settings_disk_utility;
            case "sync_wifi_offline":
                return R.drawable.sync_offline_black;
            case "sync_wifi_only":
                return R.drawable.sync_wifi_black;
            case "sync_wifi_and_data":
                return R.drawable.sync_wifi_data_black;
            case "network-selection":
                return R.drawable.settings_network_selection;
            case "network-check-connection":
                return R.drawable.settings_network_check;
            case "recovery":
                return R.drawable.settings_recovery;
            case "direct-upload-recovery":
                return R.drawable.settings_direct_upload_recovery;
            case "contact-us":
                return R.drawable.settings_contact_us;
            case "referral":
                return R.drawable.settings_referral;
            case "help":
                return R.drawable.settings_support;
            case "terms":
                return R.drawable.settings_terms;
            case "licenses":
                return R.drawable.settings_licenses;
            case "version-info":
                return R.drawable.settings_version_info;
            case "sign_out":
                return R.drawable.settings_sign_out;
            case "add_plus":
                return R.drawable.add_plus;
            // "clear" here picks a small x-circle drawable, unrelated to the "clear" color in
            // getColor.
            case "clear":
                return R.drawable.x_circle_small;
            case "caret":
                return R.drawable.forward_caret;
            case "chat_outlined":
                return R.drawable.chat_outlined;
        }
        // Unmatched keys end here with 0, which Android treats as no resource (Resources.ID_NULL),
        // so loading it as a drawable fails.
        return 0;
    }
}
