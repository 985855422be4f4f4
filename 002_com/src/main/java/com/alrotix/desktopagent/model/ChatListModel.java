/*
 * Holds one parsed list reply: a status code, two text fields named err and msg, and a list of
 * ChatModel rows, each row a flat set of chat fields reached only through getters and setters.
 * Nothing here validates or converts values; callers read the status and the row list after
 * something fills them through the setters. ChatModel equality rests on fi_chat_id alone, so list
 * lookups such as contains or indexOf find a row by that id even when every other field differs.
 */
package com.alrotix.desktopagent.model;

import java.util.List;

/**
 * No constructor is declared, so a new instance starts with status 0 and with err, msg and data
 * all null until the setters run.
 */
public class ChatListModel {
    private int status;
    private String err;
    private String msg;
    /**
     * Stored and returned by reference: setData keeps the caller's list and getData hands back
     * that same list, so edits made through either are seen by both; null until set.
     */
    private List<ChatModel> data;

    /**
     * Returned exactly as stored; this class gives no meaning to any value, and 0 is also what an
     * instance reports before setStatus is called.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ChatModel> getData() {
        return data;
    }

    public void setData(List<ChatModel> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing ChatListModel; outside
     * this class it is created as outer.new ChatModel(), not as new ChatModel() alone.
     */
    public class ChatModel {
        /**
         * The only field that equals looks at; two rows with the same id compare equal whatever
         * the rest of their fields hold.
         */
        private int fi_chat_id;
        private String fs_device_uuid;
        private String fs_device_token;
        private String fs_company_id;
        /**
         * Held as a String while fi_chat_id is an int; no conversion between text and number
         * happens anywhere in this class.
         */
        private String fi_division_id;
        private String fs_skill_id;
        /**
         * Primitive boolean flags such as this one default to false, so a row whose source never
         * set them reads false through its is-getter.
         */
        private boolean is_assigned;
        /**
         * The fd_ fields are kept as raw Strings; no parsing, format check or ordering is done on
         * them here.
         */
        private String fd_assigned_at;
        private String fs_assigned_id;
        private String fs_assigned_to;
        private String fs_user_name;
        private String fs_user_surname;
        private String fs_user_email;
        private boolean is_replied;
        private boolean is_archieved;
        private boolean is_deleted;
        private String fd_created_at;
        private String fd_updated_at;
        private boolean is_chatbot;
        private String fs_user_phone;
        /**
         * fi_wait_time and fi_wait_time_calc are separate long fields; neither is computed from
         * the other in this class.
         */
        private long fi_wait_time;
        private String fs_user_reason;
        private String fs_extra_field_01;
        private String fs_extra_field_02;
        private String fs_extra_field_03;
        private String fs_extra_field_04;
        private String fs_extra_field_05;
        private int fi_service_level;
        private String fs_chatbot_id;
        private String fd_client_last_activity;
        /**
         * fi_status_id and fi_priority are ints that stay 0 when never set; no range is enforced
         * on either.
         */
        private int fi_status_id;
        private int fi_priority;
        /**
         * A boolean despite its fi_ prefix, so its getter is isFi_slmet rather than a get-method.
         */
        private boolean fi_slmet;
        private String fd_agent_first_activity;
        private String fd_agent_last_activity;
        private long fi_wait_time_calc;
        /**
         * A plain String like the rest; nothing in this class builds it from the other fields.
         */
        private String summary;

        public int getFi_chat_id() {
            return fi_chat_id;
        }

        public void setFi_chat_id(int fi_chat_id) {
            this.fi_chat_id = fi_chat_id;
        }

        public String getFs_device_uuid() {
            return fs_device_uuid;
        }

        public void setFs_device_uuid(String fs_device_uuid) {
            this.fs_device_uuid = fs_device_uuid;
        }

        public String getFs_device_token() {
            return fs_device_token;
        }

        public void setFs_device_token(String fs_device_token) {
            this.fs_device_token = fs_device_token;
        }

        public String getFs_company_id() {
            return fs_company_id;
        }

        public void setFs_company_id(String fs_company_id) {
            this.fs_company_id = fs_company_id;
        }

        public String getFi_division_id() {
            return fi_division_id;
        }

        public void setFi_division_id(String fi_division_id) {
            this.fi_division_id = fi_division_id;
        }

        public String getFs_skill_id() {
            return fs_skill_id;
        }

        public void setFs_skill_id(String fs_skill_id) {
            this.fs_skill_id = fs_skill_id;
        }

        /**
         * Boolean getters put the is prefix in front of the whole field name, giving
         * isIs_assigned; tools that follow the JavaBeans is/get naming rule map it back to a
         * property called is_assigned.
         */
        public boolean isIs_assigned() {
            return is_assigned;
        }

        public void setIs_assigned(boolean is_assigned) {
            this.is_assigned = is_assigned;
        }

        public String getFd_assigned_at() {
            return fd_assigned_at;
        }

        public void setFd_assigned_at(String fd_assigned_at) {
            this.fd_assigned_at = fd_assigned_at;
        }

        public String getFs_assigned_id() {
            return fs_assigned_id;
        }

        public void setFs_assigned_id(String fs_assigned_id) {
            this.fs_assigned_id = fs_assigned_id;
        }

        public String getFs_assigned_to() {
            return fs_assigned_to;
        }

        public void setFs_assigned_to(String fs_assigned_to) {
            this.fs_assigned_to = fs_assigned_to;
        }

        public String getFs_user_name() {
            return fs_user_name;
        }

        public void setFs_user_name(String fs_user_name) {
            this.fs_user_name = fs_user_name;
        }

        public String getFs_user_surname() {
            return fs_user_surname;
        }

        public void setFs_user_surname(String fs_user_surname) {
            this.fs_user_surname = fs_user_surname;
        }

        public String getFs_user_email() {
            return fs_user_email;
        }

        public void setFs_user_email(String fs_user_email) {
            this.fs_user_email = fs_user_email;
        }

        public boolean isIs_replied() {
            return is_replied;
        }

        public void setIs_replied(boolean is_replied) {
            this.is_replied = is_replied;
        }

        public boolean isIs_archieved() {
            return is_archieved;
        }

        public void setIs_archieved(boolean is_archieved) {
            this.is_archieved = is_archieved;
        }

        public boolean isIs_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(boolean is_deleted) {
            this.is_deleted = is_deleted;
        }

        public String getFd_created_at() {
            return fd_created_at;
        }

        public void setFd_created_at(String fd_created_at) {
            this.fd_created_at = fd_created_at;
        }

        public String getFd_updated_at() {
            return fd_updated_at;
        }

        public void setFd_updated_at(String fd_updated_at) {
            this.fd_updated_at = fd_updated_at;
        }

        public boolean isIs_chatbot() {
            return is_chatbot;
        }

        public void setIs_chatbot(boolean is_chatbot) {
            this.is_chatbot = is_chatbot;
        }

        public String getFs_user_phone() {
            return fs_user_phone;
        }

        public void setFs_user_phone(String fs_user_phone) {
            this.fs_user_phone = fs_user_phone;
        }

        public long getFi_wait_time() {
            return fi_wait_time;
        }

        public void setFi_wait_time(long fi_wait_time) {
            this.fi_wait_time = fi_wait_time;
        }

        public String getFs_user_reason() {
            return fs_user_reason;
        }

        public void setFs_user_reason(String fs_user_reason) {
            this.fs_user_reason = fs_user_reason;
        }

        public String getFs_extra_field_01() {
            return fs_extra_field_01;
        }

        public void setFs_extra_field_01(String fs_extra_field_01) {
            this.fs_extra_field_01 = fs_extra_field_01;
        }

        public String getFs_extra_field_02() {
            return fs_extra_field_02;
        }

        public void setFs_extra_field_02(String fs_extra_field_02) {
            this.fs_extra_field_02 = fs_extra_field_02;
        }

        public String getFs_extra_field_03() {
            return fs_extra_field_03;
        }

        public void setFs_extra_field_03(String fs_extra_field_03) {
            this.fs_extra_field_03 = fs_extra_field_03;
        }

        public String getFs_extra_field_04() {
            return fs_extra_field_04;
        }

        public void setFs_extra_field_04(String fs_extra_field_04) {
            this.fs_extra_field_04 = fs_extra_field_04;
        }

        public String getFs_extra_field_05() {
            return fs_extra_field_05;
        }

        public void setFs_extra_field_05(String fs_extra_field_05) {
            this.fs_extra_field_05 = fs_extra_field_05;
        }

        public int getFi_service_level() {
            return fi_service_level;
        }

        public void setFi_service_level(int fi_service_level) {
            this.fi_service_level = fi_service_level;
        }

        public String getFs_chatbot_id() {
            return fs_chatbot_id;
        }

        public void setFs_chatbot_id(String fs_chatbot_id) {
            this.fs_chatbot_id = fs_chatbot_id;
        }

        public String getFd_client_last_activity() {
            return fd_client_last_activity;
        }

        public void setFd_client_last_activity(String fd_client_last_activity) {
            this.fd_client_last_activity = fd_client_last_activity;
        }

        public int getFi_status_id() {
            return fi_status_id;
        }

        public void setFi_status_id(int fi_status_id) {
            this.fi_status_id = fi_status_id;
        }

        public int getFi_priority() {
            return fi_priority;
        }

        public void setFi_priority(int fi_priority) {
            this.fi_priority = fi_priority;
        }

        public boolean isFi_slmet() {
            return fi_slmet;
        }

        public void setFi_slmet(boolean fi_slmet) {
            this.fi_slmet = fi_slmet;
        }

        public String getFd_agent_first_activity() {
            return fd_agent_first_activity;
        }

        public void setFd_agent_first_activity(String fd_agent_first_activity) {
            this.fd_agent_first_activity = fd_agent_first_activity;
        }

        public String getFd_agent_last_activity() {
            return fd_agent_last_activity;
        }

        public void setFd_agent_last_activity(String fd_agent_last_activity) {
            this.fd_agent_last_activity = fd_agent_last_activity;
        }

        public long getFi_wait_time_calc() {
            return fi_wait_time_calc;
        }

        public void setFi_wait_time_calc(long fi_wait_time_calc) {
            this.fi_wait_time_calc = fi_wait_time_calc;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        /**
         * Equality is decided by chat id alone; no other field takes part.
         */
        @Override
        public boolean equals(Object obj) {
            // A null argument gives false before any cast is tried.
            if (obj == null)
                return false;
            // The cast expects a ChatModel; any other non-null type makes it throw
            // ClassCastException, so callers compare only ChatModel values.
            ChatModel other = (ChatModel) obj;
            // Example: two rows with fi_chat_id 17 are equal even if their summaries differ, while
            // rows with 17 and 18 are not.
            return this.getFi_chat_id() == other.getFi_chat_id();
        }
    }
}
