/*
 * Fetches a user's settings from a host, given credentials and HTTP and HTTPS proxy details.
 */
package com.alrotix.finesseclient;

import com.alrotix.finesseclient.model.SettingsModel;

public interface SettingsService {
    SettingsModel getUserSettings(String host, String user, String password, String httpProxy, String httpsProxy, String httpProxyUsername, String httpProxyPassword, String httpsProxyUsername) throws Exception;
}
