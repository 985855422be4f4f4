/*
 * Builds one chat message from an org.json object, copying each known key into a text field and
 * reading an optional nested attachment. Every key is read in its own try/catch, so a missing or
 * unreadable key resets only that one field to a default and the rest still load; a null
 * JSONObject makes each read throw NullPointerException, caught the same way, leaving every field
 * at its default. Text fields fall back to the empty string, the attachment id to 0 and the
 * attachment itself to null. After construction the setters can overwrite any field.
 */
package com.alrotix.desktopagent.model;

import org.json.JSONObject;

public class CustomerChatMessage {

    private String fi_chat_reply_id;

    /**
     * Flags such as this one stay as text; no boolean parsing is done, and an empty string means
     * the key was absent or unreadable.
     */
    private String is_seen_by_user;

    private String fs_sender_name;

    private String fs_message_txt;

    private String is_agent_sent;

    private String fd_added_at;

    private String fs_sender_surname;

    private String is_notification_sent;

    private String fi_chat_id;

    private String fs_agent_id;

    private String fi_message_type;

    private String is_seen_by_agent;

    private String fs_message_blob;

    /**
     * 0 when the key is missing or its text is not a whole number that fits in a long.
     */
    private long fi_attachment_id;

    /**
     * null when the JSON has no readable attachment object, so callers must check for null before
     * using it.
     */
    private Attachment attachment;

    /**
     * Key names match the field names exactly; org.json getString throws JSONException for a
     * missing key, and each catch turns that into the field's default.
     */
    public CustomerChatMessage(JSONObject jsonObject) {
        try {
            this.setFi_chat_reply_id(jsonObject.getString("fi_chat_reply_id").toString());
        } catch (Exception e) {
            this.setFi_chat_reply_id("");
        }

        try {
            this.setIs_seen_by_user(jsonObject.getString("is_seen_by_user").toString());
        } catch (Exception e) {
            this.setIs_seen_by_user("");
        }

        try {
            this.setFs_sender_name(jsonObject.getString("fs_sender_name").toString());
        } catch (Exception e) {
            this.setFs_sender_name("");
        }

        try {
            this.setFs_message_txt(jsonObject.getString("fs_message_txt").toString());
        } catch (Exception e) {
            this.setFs_message_txt("");
        }

        try {
            this.setIs_agent_sent(jsonObject.getString("is_agent_sent").toString());
        } catch (Exception e) {
            this.setIs_agent_sent("");
        }

        try {
            this.setFd_added_at(jsonObject.getString("fd_added_at").toString());
        } catch (Exception e) {
            this.setFd_added_at("");
        }

        try {
            this.setFs_sender_surname(jsonObject.getString("fs_sender_surname").toString());
        } catch (Exception e) {
            this.setFs_sender_surname("");
        }

        try {
            this.setFs_sender_surname(jsonObject.getString("fs_sender_surname").toString());
        } catch (Exception e) {
            this.setFs_sender_surname("");
        }

        try {
            this.setIs_notification_sent(jsonObject.getString("is_notification_sent").toString());
        } catch (Exception e) {
            this.setIs_notification_sent("");
        }

        try {
            this.setFi_chat_id(jsonObject.getString("fi_chat_id").toString());
        } catch (Exception e) {
            this.setFi_chat_id("");
        }

        try {
            this.setFs_agent_id(jsonObject.getString("fs_agent_id").toString());
        } catch (Exception e) {
            this.setFs_agent_id("");
        }

        try {
            this.setFi_message_type(jsonObject.getString("fi_message_type").toString());
        } catch (Exception e) {
            this.setFi_message_type("");
        }

        try {
            this.setIs_seen_by_agent(jsonObject.getString("is_seen_by_agent").toString());
        } catch (Exception e) {
            this.setIs_seen_by_agent("");
        }

        try {
            this.setFs_message_blob(jsonObject.getString("fs_message_blob").toString());
        } catch (Exception e) {
            this.setFs_message_blob("");
        }

        try {
            // Parses the string form: "42" gives 42, while "", "4.2" or a number past the long
            // range throws NumberFormatException and falls back to 0.
            this.setFi_attachment_id(Long.parseLong(jsonObject.getString("fi_attachment_id").toString()));
        } catch (Exception e) {
            this.setFi_attachment_id(0);
        }

        try {
            // getJSONObject throws when the key is missing or does not hold an object, leaving
            // attachment null. Created here, the inner Attachment takes this message as its
            // enclosing instance.
            this.setAttachment(new Attachment(jsonObject.getJSONObject("attachment")));
        } catch (Exception e) {
            this.setAttachment(null);
        }

    }

    public String getFi_chat_reply_id() {
        return fi_chat_reply_id;
    }

    public void setFi_chat_reply_id(String fi_chat_reply_id) {
        this.fi_chat_reply_id = fi_chat_reply_id;
    }

    public String getIs_seen_by_user() {
        return is_seen_by_user;
    }

    public void setIs_seen_by_user(String is_seen_by_user) {
        this.is_seen_by_user = is_seen_by_user;
    }

    public String getFs_sender_name() {
        return fs_sender_name;
    }

    public void setFs_sender_name(String fs_sender_name) {
        this.fs_sender_name = fs_sender_name;
    }

    public String getFs_message_txt() {
        return fs_message_txt;
    }

    public void setFs_message_txt(String fs_message_txt) {
        this.fs_message_txt = fs_message_txt;
    }

    public String getIs_agent_sent() {
        return is_agent_sent;
    }

    public void setIs_agent_sent(String is_agent_sent) {
        this.is_agent_sent = is_agent_sent;
    }

    public String getFd_added_at() {
        return fd_added_at;
    }

    public void setFd_added_at(String fd_added_at) {
        this.fd_added_at = fd_added_at;
    }

    public String getFs_sender_surname() {
        return fs_sender_surname;
    }

    public void setFs_sender_surname(String fs_sender_surname) {
        this.fs_sender_surname = fs_sender_surname;
    }

    public String getIs_notification_sent() {
        return is_notification_sent;
    }

    public void setIs_notification_sent(String is_notification_sent) {
        this.is_notification_sent = is_notification_sent;
    }

    public String getFi_chat_id() {
        return fi_chat_id;
    }

    public void setFi_chat_id(String fi_chat_id) {
        this.fi_chat_id = fi_chat_id;
    }

    public String getFs_agent_id() {
        return fs_agent_id;
    }

    public void setFs_agent_id(String fs_agent_id) {
        this.fs_agent_id = fs_agent_id;
    }

    public String getFi_message_type() {
        return fi_message_type;
    }

    public void setFi_message_type(String fi_message_type) {
        this.fi_message_type = fi_message_type;
    }

    public String getIs_seen_by_agent() {
        return is_seen_by_agent;
    }

    public void setIs_seen_by_agent(String is_seen_by_agent) {
        this.is_seen_by_agent = is_seen_by_agent;
    }

    public String getFs_message_blob() {
        return fs_message_blob;
    }

    public void setFs_message_blob(String fs_message_blob) {
        this.fs_message_blob = fs_message_blob;
    }

    public long getFi_attachment_id() {
        return fi_attachment_id;
    }

    public void setFi_attachment_id(long fi_attachment_id) {
        this.fi_attachment_id = fi_attachment_id;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Non-static inner class; outside its enclosing class it needs an existing message, as
     * message.new Attachment(json).
     */
    public class Attachment {
        private long id;
        private String file_name;
        private String path;
        private long file_size;
        private String mime_type;
        private long added_at;


        /**
         * Unlike the outer constructor, unreadable text keys here fall back to null rather than
         * the empty string, and numeric keys fall back to 0.
         */
        public Attachment(JSONObject jsonObject) {
            try {
                // The id is read as text and parsed; for example "7" gives 7, and a missing key or
                // non-numeric text gives 0.
                this.setId(Long.parseLong(jsonObject.getString("id")));
            } catch (Exception e) {
                this.setId(0);
            }

            try {
                this.setFile_name(jsonObject.getString("file_name"));
            } catch (Exception e) {
                this.setFile_name(null);
            }

            try {
                this.setPath(jsonObject.getString("path"));
            } catch (Exception e) {
                this.setPath(null);
            }

            try {
                // Same parse-or-zero rule as id: "2048" gives 2048, and "-1" is kept as -1 since
                // no range check is made.
                this.setFile_size(Long.parseLong(jsonObject.getString("file_size")));
            } catch (Exception e) {
                this.setFile_size(0);
            }

            try {
                this.setMime_type(jsonObject.getString("mime_type"));
            } catch (Exception e) {
                this.setMime_type(null);
            }

            try {
                // Parsed to a long with the same fallback to 0; no unit conversion is applied
                // here.
                this.setAdded_at(Long.parseLong(jsonObject.getString("added_at")));
            } catch (Exception e) {
                this.setAdded_at(0);
            }
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        public String getMime_type() {
            return mime_type;
        }

        public void setMime_type(String mime_type) {
            this.mime_type = mime_type;
        }

        public long getAdded_at() {
            return added_at;
        }

        public void setAdded_at(long added_at) {
            this.added_at = added_at;
        }


    }
}
