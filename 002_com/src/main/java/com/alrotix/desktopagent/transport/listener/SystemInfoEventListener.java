/*
 * Listener interface for receiving updated SystemInfo values as they arrive.
 */
package com.alrotix.desktopagent.transport.listener;

import com.alrotix.desktopagent.model.SystemInfo;

public interface SystemInfoEventListener {
	public void onSystemInfoEvent(SystemInfo systemInfo);
}
