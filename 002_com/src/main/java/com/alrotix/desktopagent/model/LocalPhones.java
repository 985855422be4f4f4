/*
 * Holds the user's own contact entries in a mutable list and turns them into one JSON text per
 * entry. Each text has the keys id, agent, firstName, lastName, department and extension, the
 * shape one line of the contacts file takes.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * My contacts (localphones.csv): one JSON object a line with id, agent, firstName, lastName, department, extension.
 */
public class LocalPhones {

    /**
     * Starts empty, and getList returns this same list, so callers fill and edit it in place.
     */
    private List<LocalPhone> list = new ArrayList<>();

    public List<LocalPhone> getList() {
        return list;
    }

    /**
     * Builds one string per entry in list order, from the values at the time of the call.
     */
    public List<String> getStringList() {
        List<String> stringList = new ArrayList<>();
        for (LocalPhone phone : list) {
            JSONObject jsonObj = new JSONObject();
            // org.json's put removes the key when the value is null, so a null field is simply
            // absent from that line.
            jsonObj.put("id", phone.getId());
            jsonObj.put("agent", phone.getAgent());
            jsonObj.put("firstName", phone.getFirstName());
            jsonObj.put("lastName", phone.getLastName());
            jsonObj.put("department", phone.getDepartment());
            jsonObj.put("extension", phone.getExtension());
            stringList.add(jsonObj.toString());
        }
        return stringList;
    }

    /**
     * Static nested, so entries can be created without a LocalPhones instance.
     */
    public static class LocalPhone {

        private int id;
        private String agent;
        private String firstName;
        private String lastName;
        private String department;
        private String extension;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAgent() {
            return agent;
        }

        public void setAgent(String agent) {
            this.agent = agent;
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

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }
    }
}
