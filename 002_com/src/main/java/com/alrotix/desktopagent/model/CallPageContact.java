/*
 * Plain mutable bean for one phonebook table row. It holds the phonebook name, the contact's first
 * and last name, the number and the notes as strings; nothing is checked or converted, so any
 * field can be null.
 */
package com.alrotix.desktopagent.model;

/**
 * A row of the call page's Finesse phonebook table.
 */
public class CallPageContact {

    private String phoneBook;
    private String firstName;
    private String lastName;
    /**
     * Kept as text, so leading zeros and signs such as + stay as given.
     */
    private String number;
    private String notes;

    public String getPhoneBook() {
        return phoneBook;
    }

    public void setPhoneBook(String phoneBook) {
        this.phoneBook = phoneBook;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
