/*
 * Declares an event connection that reports its host and port, can connect, subscribe and
 * disconnect, and accepts listeners for pushed user, dialog and system-info events.
 */
package com.alrotix.finesseclient;

public interface XMPPService {
    String getHost();
    int getPort();
    void connect() throws Exception;
    void subscribe() throws Exception;
    void addUserEventListener(UserEventListener listener);
    void addDialogEventListener(DialogEventListener listener);
    void addSystemInfoEventListener(SystemInfoEventListener listener);
    void disconnect() throws Exception;
}
