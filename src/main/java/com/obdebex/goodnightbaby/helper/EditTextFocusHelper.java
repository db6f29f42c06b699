/*
 * Sets the field's only focus listener, replacing any earlier one, and moves the cursor to the end
 * each time the field gains focus.
 */
package com.obdebex.goodnightbaby.helper;

import android.view.View;
import android.widget.EditText;

/**
 * Puts the cursor after the text when a field gets the focus, so editing a filled-in field goes on at its end.
 */
public class EditTextFocusHelper {

    public void bindEditTextFocusListener(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting at the text length puts the cursor after the last character. An
                    // empty field gives position 0.
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }
}
