/*
 * Six chat connection states, declared in order from Begin to Error.
 */
package com.alrotix.desktopagent.enums;

public enum ChatConnectionState {
    Begin,
    Connecting,
    Connect,
    Connected,
    Disconnected,
    Error
}
