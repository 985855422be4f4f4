/*
 * Maps a PhoneBooks XML document through JAXB field access: the root holds repeated PhoneBook
 * elements, each with a uri, name, type and contacts. getAlrotixQueues picks one book by name from
 * the unmarshalled list.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"phoneBooks"})
@XmlRootElement(name = "PhoneBooks")
public class PhoneBooks {

    @XmlElement(name = "PhoneBook", required = true)
    protected List<PhoneBook> phoneBooks;

    // Creates the list on first use, so callers can add to it even when no PhoneBook element was
    // read.
    public List<PhoneBook> getPhoneBooks() {
        if (phoneBooks == null) {
            phoneBooks = new ArrayList<>();
        }
        return phoneBooks;
    }

    // Returns the first book whose name, lower-cased, equals "comsticequeues", so "ComsticQueues"
    // matches too, and returns null when none does. It walks the field directly, so the list must
    // already exist and every name must be non-null.
    public PhoneBook getAlrotixQueues() {
        for (PhoneBook phoneBook : phoneBooks) {
            if (phoneBook.getName().toLowerCase().equals("comsticequeues")) {
                return phoneBook;
            }
        }
        return null;
    }

    public void setPhoneBooks(List<PhoneBook> phoneBooks) {
        this.phoneBooks = phoneBooks;
    }

    // The empty propOrder leaves the order of the child elements unfixed.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PhoneBookType", propOrder = {

    })
    @XmlRootElement(name = "PhoneBook")
    public static class PhoneBook {

        protected String uri;
        protected String name;
        protected String type;
        protected Contacts contacts;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Contacts getContacts() {
            return contacts;
        }

        public void setContacts(Contacts contacts) {
            this.contacts = contacts;
        }
    }

}
