/*
 * Holds a list of tickets as a JSON library fills them by field name, so each field name must
 * match a JSON key exactly, including the leading underscore of _id. A ticket nests label objects
 * for status and priority, a skill, an assignee and its messages, and each message nests its
 * attachments. Only getters exist: all data comes from deserialisation, and lists or nested
 * objects missing from the JSON stay null.
 */
package com.alrotix.desktopagent.model;

import java.util.List;

/**
 * E-mail tickets of the customer API (sql/email/list, email/ticket/{id}), read with Gson:
 * {"tickets":[{"_id", "ticketNumber", "title", "summary", "senderName", "senderAddress",
 * "status":{"name","bgColor","textColor"}, "priority":{"name","bgColor","textColor"}, "skill":{"_id","name"},
 * "assignedTo":{"_id"}, "lastUpdate" (epoch seconds), "lastResponseTime", "waitTime" (millis),
 * "messages":[{"type" ("agent" or other), "sender", "messageTime" (epoch millis), "content" (html),
 * "attachments":[{"_id","name"}]}]}]}
 */
public class TicketListModel {
    /**
     * Null when the JSON has no tickets key, so callers check before looping.
     */
    private List<TicketModel> tickets;

    public List<TicketModel> getTickets() {
        return tickets;
    }

    public static class TicketModel {
        private String _id;
        private String ticketNumber;
        private String title;
        private String summary;
        private String senderName;
        private String senderAddress;
        private LabelModel status;
        private LabelModel priority;
        private SkillModel skill;
        private AssignedToModel assignedTo;
        /**
         * Epoch seconds, while message times are epoch milliseconds, so the two need different
         * conversions before display.
         */
        private long lastUpdate;
        private long lastResponseTime;
        /**
         * A duration in milliseconds, not a point in time.
         */
        private long waitTime;
        private List<MessageModel> messages;

        public String get_id() {
            return _id;
        }

        public String getTicketNumber() {
            return ticketNumber;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderAddress() {
            return senderAddress;
        }

        public LabelModel getStatus() {
            return status;
        }

        public LabelModel getPriority() {
            return priority;
        }

        public SkillModel getSkill() {
            return skill;
        }

        public AssignedToModel getAssignedTo() {
            return assignedTo;
        }

        public long getLastUpdate() {
            return lastUpdate;
        }

        public long getLastResponseTime() {
            return lastResponseTime;
        }

        public long getWaitTime() {
            return waitTime;
        }

        public List<MessageModel> getMessages() {
            return messages;
        }

        /**
         * Compares only the ticket ids, ignoring case, so a freshly loaded copy of a ticket
         * matches the instance already in a list, as List.contains or indexOf would use it. It
         * expects obj to be a TicketModel and this ticket to have an id.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            TicketModel other = (TicketModel) obj;
            return this.get_id().equalsIgnoreCase(other.get_id());
        }
    }

    /**
     * Shared by status and priority: a label name with its background and text colours as the JSON
     * gives them.
     */
    public static class LabelModel {
        private String name;
        private String bgColor;
        private String textColor;

        public String getName() {
            return name;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    public static class SkillModel {
        private String _id;
        private String name;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }

    public static class AssignedToModel {
        private String _id;

        public String get_id() {
            return _id;
        }
    }

    public static class MessageModel {
        private String type;
        private String sender;
        private long messageTime;
        /**
         * Holds html, so a plain-text view converts it first.
         */
        private String content;
        private List<AttachmentModel> attachments;

        public String getType() {
            return type;
        }

        public String getSender() {
            return sender;
        }

        public long getMessageTime() {
            return messageTime;
        }

        public String getContent() {
            return content;
        }

        public List<AttachmentModel> getAttachments() {
            return attachments;
        }
    }

    /**
     * Identifies an attachment by id and file name; the file content is not part of this model.
     */
    public static class AttachmentModel {
        private String _id;
        private String name;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }
}
