/*
 * Builds a list of incoming calls from parsed JSON. The array constructor reads each element into
 * a WBIncomingCall, and the object constructor passes its calls array to it. Fields are read with
 * the strict javax.json getters, so a missing key or a value of the wrong type makes construction
 * throw instead of leaving a default.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * The wallboard's incoming call queue (:3000/incomingq/allcalls): {"calls":[call...]} or [call...], each call
 * {"id", "caller", "called", "queue", "flag", "flagType", "waittime" (seconds), "routeType", "destination"}.
 */
public class WBIncomingCallQueue {

    /**
     * Public as well as reachable through getCalls and setCalls; setCalls replaces the list, so
     * later getCalls calls return the new one.
     */
    public List<WBIncomingCall> calls;

    public WBIncomingCallQueue() {
        calls = new ArrayList<WBIncomingCall>();
    }

    public WBIncomingCallQueue(JsonObject object) {
        // getJsonArray returns null when calls is absent, and the array constructor then throws on
        // array.size().
        this(object.getJsonArray("calls"));
    }

    /**
     * Keeps the array's order; an empty array gives an empty list.
     */
    public WBIncomingCallQueue(JsonArray array) {
        calls = new ArrayList<WBIncomingCall>();

        for (int i = 0; i < array.size(); i++) {
            JsonObject obj = array.getJsonObject(i);

            WBIncomingCall call = new WBIncomingCall();
            // The JSON key id is stored as uid.
            call.setUid(obj.getString("id"));
            call.setCaller(obj.getString("caller"));
            call.setCalled(obj.getString("called"));
            call.setQueue(obj.getString("queue"));
            call.setFlag(obj.getString("flag"));
            call.setFlagType(obj.getString("flagType"));
            // In seconds and read as a JSON number, so a quoted value is rejected; longValue drops
            // any fraction, so 12.7 becomes 12.
            call.setWaittime(obj.getJsonNumber("waittime").longValue());
            call.setRouteType(obj.getString("routeType"));
            call.setDestination(obj.getString("destination"));

            // Adds through getCalls, which returns the list assigned at the top of this
            // constructor.
            getCalls().add(call);
        }
    }

    public List<WBIncomingCall> getCalls() {
        return calls;
    }

    public void setCalls(List<WBIncomingCall> calls) {
        this.calls = calls;
    }

    /**
     * Inner, non-static class, so each call is tied to an enclosing queue object.
     */
    public class WBIncomingCall {
        private String uid;
        private String caller;
        private String called;
        private String queue;
        private String flag;
        private String flagType;
        private long waittime;
        private String routeType;
        private String destination;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCaller() {
            return caller;
        }

        public void setCaller(String caller) {
            this.caller = caller;
        }

        public String getCalled() {
            return called;
        }

        public void setCalled(String called) {
            this.called = called;
        }

        public String getQueue() {
            return queue;
        }

        public void setQueue(String queue) {
            this.queue = queue;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getFlagType() {
            return flagType;
        }

        public void setFlagType(String flagType) {
            this.flagType = flagType;
        }

        public long getWaittime() {
            return waittime;
        }

        public void setWaittime(long waittime) {
            this.waittime = waittime;
        }

        public String getRouteType() {
            return routeType;
        }

        public void setRouteType(String routeType) {
            this.routeType = routeType;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }
    }
}
