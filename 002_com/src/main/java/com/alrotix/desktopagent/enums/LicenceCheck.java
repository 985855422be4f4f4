/*
 * Success plus four other outcomes of a licence check.
 */
package com.alrotix.desktopagent.enums;

public enum LicenceCheck {
    Success,
    UnauthorisedCompany,
    MaxLicenseExceeded,
    NoSettings,
    UnableToConnect
}
