/*
 * Turns a JSON array of team alerts into a list of AlertModel objects, one per array element in
 * array order. The constructor copies each element's unique_id, msg, priority and expiry into a
 * new AlertModel, and getMsg returns that list.
 */
package com.alrotix.finesseclient.model;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * Team alerts of the wallboard (:3000/alerts/allalerts/{team}): {status, msg[{unique_id, msg, priority, expiry}]}.
 */
public class AlertsModel {

    private int status;
    private List<AlertModel> msg;

    public AlertsModel(int status, JsonArray array) {
        this.status = status;
        msg = new ArrayList<AlertModel>();

        // An empty array leaves msg as an empty list, never null.
        for (int i = 0; i < array.size(); i++) {
            JsonObject obj = array.getJsonObject(i);

            AlertModel alert = new AlertModel();
            // getString and getInt throw when a key is missing or holds another JSON type, so one
            // malformed alert aborts the whole constructor.
            alert.setUnique_id(obj.getString("unique_id"));
            alert.setMsg(obj.getString("msg"));
            alert.setPriority(obj.getInt("priority"));
            // Expiry stays the raw text; nothing here parses it.
            alert.setExpiry(obj.getString("expiry"));

            msg.add(alert);
        }
    }

    public List<AlertModel> getMsg() {
        return msg;
    }

    /**
     * Not static, so each AlertModel is created through, and keeps a reference to, its enclosing
     * AlertsModel.
     */
    public class AlertModel {
        private String unique_id;
        private String msg;
        private int priority;
        private String expiry;

        public String getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(String unique_id) {
            this.unique_id = unique_id;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public String getExpiry() {
            return expiry;
        }

        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }
    }
}
