/*
 * Three constants, one each for add, edit and delete.
 */
package com.alrotix.desktopagent.enums;

public enum PhoneOperations {
    Add,
    Edit,
    Delete
}
