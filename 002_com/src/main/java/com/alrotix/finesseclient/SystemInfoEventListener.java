/*
 * Callback contract for receiving system information updates as they arrive.
 */
package com.alrotix.finesseclient;

import com.alrotix.finesseclient.model.SystemInfo;

public interface SystemInfoEventListener {
    void onSystemInfoEvent(SystemInfo reasonCodes);
}
