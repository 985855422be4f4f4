/*
 * Two constants, AUTOPULL_ON and AUTOPULL_OFF, for the autopull company setting.
 */
package com.alrotix.desktopagent.enums;

public enum AutopullCompanySettings {
    AUTOPULL_ON,
    AUTOPULL_OFF
}
