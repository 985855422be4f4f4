package com.alrotix.desktopagent.transport.listener;

import com.alrotix.desktopagent.model.Dialog;

/**
 * This interface can be used to add a listener for handling event for updated Dialog Information
 *
 */
public interface DialogEventListener {

    public void onDialogEvent(Dialog dialog);
}
