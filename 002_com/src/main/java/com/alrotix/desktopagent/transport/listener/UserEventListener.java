/*
 * Listener interface for receiving updated User values as they arrive.
 */
package com.alrotix.desktopagent.transport.listener;

import com.alrotix.desktopagent.model.User;

public interface UserEventListener {
	public void onUserEvent(User user);
}
