/*
 * Maps a contacts element to a list of Contact entries using JAXB field access. Each Contact
 * carries a first name, last name, phone number and description. There is no root element
 * annotation, so this type is read as part of an enclosing type.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The contacts of a Finesse PhoneBook: &lt;contacts&gt;&lt;Contact/&gt;...&lt;/contacts&gt;
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"contacts"})
public class Contacts {

    // Each repeated Contact child becomes one list entry; note the capitalised element name,
    // unlike the wrapper.
    @XmlElement(name = "Contact")
    protected List<Contact> contacts;

    // Never returns null: it creates and keeps an empty list when none was read.
    public List<Contact> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "ContactType", propOrder = {
            "firstName",
            "lastName",
            "phoneNumber",
            "description"
    })
    public static class Contact {

        protected String firstName;
        protected String lastName;
        protected String phoneNumber;
        protected String description;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getDescription() {
            return description;
        }

    }

}
