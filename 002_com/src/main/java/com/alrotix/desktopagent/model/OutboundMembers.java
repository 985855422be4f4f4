/*
 * Holds per-agent outbound call figures parsed from JSON through the javax.json API. Both parsing
 * constructors walk a JSON array in order and turn each element into an OutboundMember, reading
 * the same five keys. One takes the array itself; the other takes an object and reads its "agents"
 * array. The third constructor starts with an empty list for callers that fill it by hand. A
 * missing key or a value of the wrong JSON type makes parsing throw instead of falling back to the
 * member's defaults.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class OutboundMembers {

    private List<OutboundMember> members;

    public OutboundMembers(JsonArray array) {
        this.members = new ArrayList<>();
        // An empty array leaves the list empty, and each element must itself be a JSON object or
        // getJsonObject throws ClassCastException.
        for (int i = 0; i < array.size(); i++) {
            JsonObject obj = array.getJsonObject(i);
            OutboundMember member = new OutboundMember();
            member.setAgentid(obj.getString("agentid"));
            member.setAgentname(obj.getString("agentname"));
            // longValue drops any fraction, so a value of 12.7 is stored as 12.
            member.setAvgtalktime(obj.getJsonNumber("avgtalktime").longValue());
            member.setTotalexttime(obj.getJsonNumber("totalexttime").longValue());
            member.setTotalextcalls(obj.getJsonNumber("totalextcalls").longValue());
            getMembers().add(member);
        }
    }

    public OutboundMembers(JsonObject object) {
        // If the object has no "agents" key this is null, and the size call below throws
        // NullPointerException.
        JsonArray array = object.getJsonArray("agents");
        this.members = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject obj = array.getJsonObject(i);
            OutboundMember member = new OutboundMember();
            member.setAgentid(obj.getString("agentid"));
            member.setAgentname(obj.getString("agentname"));
            member.setAvgtalktime(obj.getJsonNumber("avgtalktime").longValue());
            member.setTotalexttime(obj.getJsonNumber("totalexttime").longValue());
            member.setTotalextcalls(obj.getJsonNumber("totalextcalls").longValue());
            getMembers().add(member);
        }
    }

    public OutboundMembers() {
        this.members = new ArrayList<>();
    }

    public List<OutboundMember> getMembers() {
        return members;
    }

    public void setMembers(List<OutboundMember> members) {
        this.members = members;
    }

    /**
     * This is a non-static inner class, so each member is tied to an enclosing OutboundMembers and
     * outside code must create one as outer.new OutboundMember().
     */
    public class OutboundMember {
        private String agentid;
        private String agentname;
        private long avgtalktime;
        private long totalexttime;
        private long totalextcalls;

        /**
         * Empty strings and zeros mean a member built by hand returns no null from its getters
         * until a setter passes one.
         */
        public OutboundMember() {
            agentid = "";
            agentname = "";
            avgtalktime = 0;
            totalexttime = 0;
            totalextcalls = 0;
        }

        public String getAgentid() {
            return agentid;
        }

        public void setAgentid(String agentid) {
            this.agentid = agentid;
        }

        public String getAgentname() {
            return agentname;
        }

        public void setAgentname(String agentname) {
            this.agentname = agentname;
        }

        public long getAvgtalktime() {
            return avgtalktime;
        }

        public void setAvgtalktime(long avgtalktime) {
            this.avgtalktime = avgtalktime;
        }

        public long getTotalexttime() {
            return totalexttime;
        }

        public void setTotalexttime(long totalexttime) {
            this.totalexttime = totalexttime;
        }

        public long getTotalextcalls() {
            return totalextcalls;
        }

        public void setTotalextcalls(long totalextcalls) {
            this.totalextcalls = totalextcalls;
        }
    }
}
