/*
 * Five user actions listed as points where a licence check starts.
 */
package com.alrotix.desktopagent.enums;

public enum LicenceCheckSource {
    AnswerPhone,
    GoToReady,
    OpenCallLogs,
    OpenMyStats,
    OpenPhoneBook
}
