/*
 * Callback contract for receiving updated user objects as events arrive.
 */
package com.alrotix.finesseclient;

import com.alrotix.finesseclient.model.User;

public interface UserEventListener {
    void onUserEvent(User user);
}
