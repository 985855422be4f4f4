/*
 * Holds a list response made of a numeric status, a message and a list of callback records. Each
 * record is an inner CallbackData whose values are all kept as Strings. Nothing is parsed or
 * validated here, so dates, ids and flags come back exactly as the text that was stored.
 * CallbackData instances match on their callback id alone, ignoring case, which is what list
 * lookups such as contains and remove rely on.
 */
package com.alrotix.desktopagent.model;

import java.util.List;

public class CallbackListModel {
    /**
     * Stored as given with no meaning checked here; msg is likewise kept unchanged.
     */
    private int status;
    private String msg;
    /**
     * Null until setData is called.
     */
    private List<CallbackData> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the same list object that setData received, so edits made through it change this
     * model.
     */
    public List<CallbackData> getData() {
        return data;
    }

    public void setData(List<CallbackData> data) {
        this.data = data;
    }
    
    /**
     * A non-static inner class, so creating one in code needs an enclosing instance, as in
     * listModel.new CallbackData().
     */
    public class CallbackData {
        /**
         * The only field equals reads: two records with the same value here count as the same
         * record whatever their other fields hold.
         */
        private String fi_callback_id;
        private String fs_device_uuid;
        private String fs_company_id;
        private String fi_division_id;
        private String fs_skill_id;
        private String fs_sender_name;
        private String fs_sender_surname;
        private String fs_sender_email;
        private String fs_call_number;
        /**
         * Kept as raw text; no date format or time zone is applied in this class.
         */
        private String fd_call_date_requested_01;
        private String fd_call_date_requested_02;
        private String fi_call_date_time_zone;
        private String fs_call_note;
        private String fi_status;
        private String is_assigned;
        private String fd_assigned_at;
        private String fs_assigned_id;
        private String fs_assigned_to;
        private String fd_created_at;
        private String fd_updated_at;
        /**
         * The five extra fields get no special handling; like the rest, they are plain text
         * holders.
         */
        private String fs_extra_field_01;
        private String fs_extra_field_02;
        private String fs_extra_field_03;
        private String fs_extra_field_04;
        private String fs_extra_field_05;
        private String fi_wait_time;
        private String fi_service_level;
        private String fi_slmet;
        private String fd_closed_at;

        /**
         * Each getter and setter pair reads or writes its field directly, with no trimming,
         * defaulting or null conversion.
         */
        public String getFi_callback_id() {
            return fi_callback_id;
        }

        public void setFi_callback_id(String fi_callback_id) {
            this.fi_callback_id = fi_callback_id;
        }

        public String getFs_device_uuid() {
            return fs_device_uuid;
        }

        public void setFs_device_uuid(String fs_device_uuid) {
            this.fs_device_uuid = fs_device_uuid;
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

        public String getFs_sender_name() {
            return fs_sender_name;
        }

        public void setFs_sender_name(String fs_sender_name) {
            this.fs_sender_name = fs_sender_name;
        }

        public String getFs_sender_surname() {
            return fs_sender_surname;
        }

        public void setFs_sender_surname(String fs_sender_surname) {
            this.fs_sender_surname = fs_sender_surname;
        }

        public String getFs_sender_email() {
            return fs_sender_email;
        }

        public void setFs_sender_email(String fs_sender_email) {
            this.fs_sender_email = fs_sender_email;
        }

        public String getFs_call_number() {
            return fs_call_number;
        }

        public void setFs_call_number(String fs_call_number) {
            this.fs_call_number = fs_call_number;
        }

        public String getFd_call_date_requested_01() {
            return fd_call_date_requested_01;
        }

        public void setFd_call_date_requested_01(String fd_call_date_requested_01) {
            this.fd_call_date_requested_01 = fd_call_date_requested_01;
        }

        public String getFd_call_date_requested_02() {
            return fd_call_date_requested_02;
        }

        public void setFd_call_date_requested_02(String fd_call_date_requested_02) {
            this.fd_call_date_requested_02 = fd_call_date_requested_02;
        }

        public String getFi_call_date_time_zone() {
            return fi_call_date_time_zone;
        }

        public void setFi_call_date_time_zone(String fi_call_date_time_zone) {
            this.fi_call_date_time_zone = fi_call_date_time_zone;
        }

        public String getFs_call_note() {
            return fs_call_note;
        }

        public void setFs_call_note(String fs_call_note) {
            this.fs_call_note = fs_call_note;
        }

        public String getFi_status() {
            return fi_status;
        }

        public void setFi_status(String fi_status) {
            this.fi_status = fi_status;
        }

        public String getIs_assigned() {
            return is_assigned;
        }

        public void setIs_assigned(String is_assigned) {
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

        public String getFi_wait_time() {
            return fi_wait_time;
        }

        public void setFi_wait_time(String fi_wait_time) {
            this.fi_wait_time = fi_wait_time;
        }

        public String getFi_service_level() {
            return fi_service_level;
        }

        public void setFi_service_level(String fi_service_level) {
            this.fi_service_level = fi_service_level;
        }

        public String getFi_slmet() {
            return fi_slmet;
        }

        public void setFi_slmet(String fi_slmet) {
            this.fi_slmet = fi_slmet;
        }

        public String getFd_closed_at() {
            return fd_closed_at;
        }

        public void setFd_closed_at(String fd_closed_at) {
            this.fd_closed_at = fd_closed_at;
        }

        /**
         * Case-insensitive on the callback id only. For example, records with ids "AB12" and
         * "ab12" are equal even when their status and note differ. List.contains, indexOf and
         * remove on the data list use this test.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            final CallbackData other = (CallbackData) obj;
            return (this.getFi_callback_id().equalsIgnoreCase(other.getFi_callback_id()));
        }
    }
}
