/*
 * Six customer chat connection states, declared from Begin to Error.
 */
package com.alrotix.desktopagent.enums;

public enum CustomerChatConnectionState {
    Begin,
    Connecting,
    Connect,
    Connected,
    Disconnected,
    Error
}
