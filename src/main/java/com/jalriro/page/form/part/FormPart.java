package com.jalriro.page.form.part;

import android.view.View;

/**
 * One piece of a form: its root view goes into the form body.
 */
public interface FormPart {
    View getRoot();
}
