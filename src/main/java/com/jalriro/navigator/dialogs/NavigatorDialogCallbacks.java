package com.jalriro.navigator.dialogs;

import com.jalriro.en8.Thunk;

/**
 * What a navigator dialog does when one of its buttons or list items is tapped.
 */
public interface NavigatorDialogCallbacks {
    void onButtonClicked(Thunk thunk);

    void onItemClicked(int position);
}
