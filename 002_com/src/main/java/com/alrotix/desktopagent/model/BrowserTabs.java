/*
 * Enumeration of browser tab kinds, with CIM as its only constant.
 */
package com.alrotix.desktopagent.model;

public enum BrowserTabs {
    CIM
}
