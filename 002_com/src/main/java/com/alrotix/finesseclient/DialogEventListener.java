/*
 * Callback contract through which dialog updates are delivered to listening code.
 */
package com.alrotix.finesseclient;

import com.alrotix.finesseclient.model.Dialog;

public interface DialogEventListener {
    void onDialogEvent(Dialog dialog);
}
