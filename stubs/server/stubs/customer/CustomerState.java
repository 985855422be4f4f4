// Stand-in for the vendor's customer service (omnichannel): its state in memory (companies, agents, chats, callbacks, e-mail tickets, attachments) and the rules its calls change it by.
package stubs.customer;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

final class CustomerState {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /** a file kept by the service: an e-mail's attachment or one sent in a chat */
    static final class Attachment {
        final String id;
        final String fileName;
        final String mimeType;
        final byte[] content;
        final long addedAt;

        Attachment(String id, String fileName, String mimeType, byte[] content, long addedAt) {
            this.id = id;
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.content = content;
            this.addedAt = addedAt;
        }
    }

    private final JSONObject data;
    private final Map<String, JSONObject> companies = new LinkedHashMap<>();
    private final Map<String, JSONObject> agents = new LinkedHashMap<>();
    /** token -> agent id */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> chats = new LinkedHashMap<>();
    private final Map<Integer, List<JSONObject>> chatMessages = new LinkedHashMap<>();
    private final Map<String, JSONObject> callbacks = new LinkedHashMap<>();
    private final Map<String, JSONObject> tickets = new LinkedHashMap<>();
    private final Map<String, Attachment> attachments = new LinkedHashMap<>();
    private long nextAttachmentId = 1;
    private long nextReplyId = 1;

    CustomerState(JSONObject data) {
        this.data = data;
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("companies")) {
            JSONObject company = (JSONObject) o;
            companies.put(company.getString("_id"), company);
        }
        for (Object o : data.getJSONArray("agents")) {
            JSONObject agent = (JSONObject) o;
            agents.put(agent.getString("_id"), agent);
        }
        for (Object o : data.getJSONArray("attachments")) {
            JSONObject a = (JSONObject) o;
            attachments.put(a.getString("id"), new Attachment(a.getString("id"), a.getString("file_name"), a.getString("mime_type"),
                    a.getString("text").getBytes(StandardCharsets.UTF_8), now / 1000));
            nextAttachmentId = Math.max(nextAttachmentId, Long.parseLong(a.getString("id")) + 1);
        }
        for (Object o : data.getJSONArray("chats")) {
            JSONObject c = (JSONObject) o;
            JSONObject chat = new JSONObject(c, "fi_chat_id", "company_object_id", "fs_skill_id", "fs_user_name", "fs_user_surname",
                    "fs_user_email", "fs_user_phone");
            chat.put("assignedId", c.getString("assignedTo"));
            chat.put("assignedTo", c.getString("assignedTo").isEmpty() ? "" : fullName(agents.get(c.getString("assignedTo"))));
            chat.put("assignedAt", c.getString("assignedTo").isEmpty() ? 0 : now - c.getLong("minutesAgo") * 30000);
            chat.put("created", now - c.getLong("minutesAgo") * 60000);
            chat.put("lastActivity", now - c.getLong("lastActivityMinutesAgo") * 60000);
            chat.put("agentLastActivity", 0L);
            chat.put("archived", false);
            chats.put(chat.getInt("fi_chat_id"), chat);
            List<JSONObject> messages = new ArrayList<>();
            chatMessages.put(chat.getInt("fi_chat_id"), messages);
            for (Object m : c.getJSONArray("messages")) {
                JSONObject message = (JSONObject) m;
                boolean customer = message.getBoolean("customer");
                JSONObject agent = customer ? null : agents.get(c.getString("assignedTo"));
                long at = now - message.getLong("minutesAgo") * 60000;
                messages.add(chatMessage(chat, agent, message.getString("type"), message.optString("text"),
                        attachments.get(message.optString("attachment")), at));
                if (!customer) {
                    chat.put("agentLastActivity", at);
                }
            }
        }
        for (Object o : data.getJSONArray("callbacks")) {
            JSONObject c = (JSONObject) o;
            JSONObject callback = new JSONObject(c, "fi_callback_id", "company_object_id", "fs_skill_id", "fs_sender_name", "fs_sender_surname",
                    "fs_sender_email", "fs_call_number", "fi_call_date_time_zone", "fs_call_note", "fi_status");
            long requested = (now / 3600000 + c.getLong("inHours")) * 3600000;
            callback.put("fd_call_date_requested_01", date(requested));
            callback.put("fd_call_date_requested_02", date(requested + 3600000));
            callback.put("created", now - c.getLong("minutesAgo") * 60000);
            callback.put("assignedId", c.getString("assignedTo"));
            callback.put("assignedTo", c.getString("assignedTo").isEmpty() ? "" : fullName(agents.get(c.getString("assignedTo"))));
            callback.put("assignedAt", c.getString("assignedTo").isEmpty() ? 0 : now - c.getLong("minutesAgo") * 30000);
            callback.put("archived", false);
            callbacks.put(callback.getString("fi_callback_id"), callback);
        }
        for (Object o : data.getJSONArray("tickets")) {
            JSONObject t = (JSONObject) o;
            JSONObject ticket = new JSONObject(t, "_id", "ticketNumber", "company_object_id", "skill", "priority", "title", "senderName",
                    "senderAddress", "assignedTo");
            ticket.put("status", "open");
            ticket.put("created", now - t.getLong("minutesAgo") * 60000);
            ticket.put("archived", false);
            JSONArray messages = new JSONArray();
            for (Object m : t.getJSONArray("messages")) {
                JSONObject message = (JSONObject) m;
                boolean customer = message.getBoolean("customer");
                JSONObject agent = agents.get(t.getString("assignedTo"));
                JSONArray files = new JSONArray();
                for (Object id : message.getJSONArray("attachments")) {
                    Attachment a = attachments.get((String) id);
                    files.put(new JSONObject().put("_id", a.id).put("name", a.fileName));
                }
                messages.put(new JSONObject()
                        .put("type", customer ? "customer" : "agent")
                        .put("sender", customer ? t.getString("senderName") + " <" + t.getString("senderAddress") + ">" : fullName(agent))
                        .put("messageTime", now - message.getLong("minutesAgo") * 60000)
                        .put("content", message.getString("content"))
                        .put("attachments", files));
            }
            ticket.put("messages", messages);
            tickets.put(ticket.getString("_id"), ticket);
        }
    }

    // ---------------------------------------------------------------- envelopes

    static JSONObject ok(String msg) {
        return new JSONObject().put("status", 1).put("err", "").put("msg", msg);
    }

    static JSONObject fail(String err) {
        return new JSONObject().put("status", 0).put("err", err).put("msg", err);
    }

    private static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    private static String fullName(JSONObject agent) {
        return agent == null ? "" : agent.getString("firstname") + " " + agent.getString("surname");
    }

    private static List<String> list(String csv) {
        return Arrays.asList(csv.split(","));
    }

    // ---------------------------------------------------------------- agents

    /** POST na/agent/login: the agent with its skills and a new token, or the service's refusal */
    synchronized JSONObject login(String email, String password) {
        for (JSONObject agent : agents.values()) {
            if (agent.getString("email").equalsIgnoreCase(email)) {
                if (!agent.getString("password").equals(password)) {
                    break;
                }
                JSONObject company = companies.get(agent.getString("company_object_id"));
                String token = UUID.randomUUID().toString();
                sessions.put(token, agent.getString("_id"));
                JSONObject user = new JSONObject(agent, "_id", "company_object_id", "firstname", "surname", "email", "role_agent", "role_teamleader");
                user.put("companyId", company.getString("companyId"));
                user.put("skillsChat", skills(company, "chat", agent.getJSONArray("skillsChat")));
                user.put("skillsCallback", skills(company, "callback", agent.getJSONArray("skillsCallback")));
                user.put("skillsEmail", skills(company, "email", agent.getJSONArray("skillsEmail")));
                return ok("Login successful").put("token", token).put("data", user);
            }
        }
        return fail("Invalid e-mail address or password");
    }

    private static JSONArray skills(JSONObject company, String type, JSONArray keys) {
        JSONArray skills = new JSONArray();
        for (Object skill : company.getJSONObject("skills").getJSONArray(type)) {
            if (keys.toList().contains(((JSONObject) skill).getString("key"))) {
                skills.put(skill);
            }
        }
        return skills;
    }

    /** the agent a token was given to, null for an unknown token */
    synchronized JSONObject agent(String token) {
        String id = sessions.get(token);
        return id == null ? null : agents.get(id);
    }

    private JSONObject skill(JSONObject company, String key) {
        for (String type : new String[] {"chat", "callback", "email"}) {
            for (Object skill : company.getJSONObject("skills").getJSONArray(type)) {
                if (((JSONObject) skill).getString("key").equals(key)) {
                    return (JSONObject) skill;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- chats

    /** POST sql/chat/list/{company}: the open chats of the skills, "unassigned" or "assignedToMe" */
    synchronized JSONObject chatList(JSONObject agent, String companyId, String skillIds, String type) {
        JSONArray list = new JSONArray();
        for (JSONObject chat : chats.values()) {
            if (chat.getBoolean("archived") || !chat.getString("company_object_id").equals(companyId)
                    || !list(skillIds).contains(chat.getString("fs_skill_id"))) {
                continue;
            }
            boolean unassigned = chat.getString("assignedId").isEmpty();
            if ("unassigned".equals(type) ? unassigned : chat.getString("assignedId").equals(agent.getString("_id"))) {
                list.put(chatRecord(chat));
            }
        }
        return ok("").put("data", list);
    }

    private JSONObject chatRecord(JSONObject chat) {
        long now = System.currentTimeMillis();
        int id = chat.getInt("fi_chat_id");
        List<JSONObject> messages = chatMessages.get(id);
        JSONObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        String summary = last == null ? "" : last.getString("fi_message_type").equals("i")
                ? last.getJSONObject("attachment").getString("file_name") : last.getString("fs_message_txt");
        boolean assigned = !chat.getString("assignedId").isEmpty();
        long agentLast = chat.getLong("agentLastActivity");
        return new JSONObject(chat, "fi_chat_id", "fs_skill_id", "fs_user_name", "fs_user_surname", "fs_user_email", "fs_user_phone")
                .put("fs_device_uuid", "").put("fs_device_token", "")
                .put("fs_company_id", chat.getString("company_object_id"))
                .put("fi_division_id", chat.getString("fs_skill_id"))
                .put("is_assigned", assigned)
                .put("fd_assigned_at", assigned ? date(chat.getLong("assignedAt")) : "")
                .put("fs_assigned_id", chat.getString("assignedId"))
                .put("fs_assigned_to", chat.getString("assignedTo"))
                .put("is_replied", agentLast > 0)
                .put("is_archieved", chat.getBoolean("archived"))
                .put("is_deleted", false)
                .put("fd_created_at", date(chat.getLong("created")))
                .put("fd_updated_at", date(Math.max(chat.getLong("lastActivity"), agentLast)))
                .put("is_chatbot", false)
                .put("fi_wait_time", (now - chat.getLong("created")) / 1000)
                .put("fs_user_reason", "")
                .put("fi_service_level", 60)
                .put("fs_chatbot_id", "")
                .put("fd_client_last_activity", date(chat.getLong("lastActivity")))
                .put("fi_status_id", 1)
                .put("fi_priority", 0)
                .put("fi_slmet", (now - chat.getLong("created")) / 1000 <= 60)
                .put("fd_agent_first_activity", assigned ? date(chat.getLong("assignedAt")) : "")
                .put("fd_agent_last_activity", agentLast > 0 ? date(agentLast) : "")
                .put("fi_wait_time_calc", (now - (assigned ? chat.getLong("lastActivity") : chat.getLong("created"))) / 1000)
                .put("summary", summary);
    }

    /** POST chat/accept/: the chat is the agent's unless another agent has it */
    synchronized JSONObject chatAccept(JSONObject agent, int chatId, String assignedId, String assignedTo) {
        JSONObject chat = chats.get(chatId);
        if (chat == null || chat.getBoolean("archived") || !chat.getString("company_object_id").equals(agent.getString("company_object_id"))) {
            return fail("No chat " + chatId);
        }
        if (!chat.getString("assignedId").isEmpty() && !chat.getString("assignedId").equals(assignedId)) {
            return fail("The chat is already assigned to " + chat.getString("assignedTo"));
        }
        chat.put("assignedId", assignedId).put("assignedTo", assignedTo).put("assignedAt", System.currentTimeMillis());
        return ok("Chat " + chatId + " assigned to " + assignedTo);
    }

    /** POST chat/unassign/: the agent gives the chat back to the queue */
    synchronized JSONObject chatUnassign(JSONObject agent, int chatId) {
        JSONObject chat = chats.get(chatId);
        if (chat == null || !chat.getString("assignedId").equals(agent.getString("_id"))) {
            return fail("The chat " + chatId + " is not assigned to you");
        }
        chat.put("assignedId", "").put("assignedTo", "").put("assignedAt", 0);
        return ok("Chat " + chatId + " unassigned");
    }

    /** POST chat/archive: the agent ends the chat; it leaves every list */
    synchronized JSONObject chatArchive(JSONObject agent, int chatId) {
        JSONObject chat = chats.get(chatId);
        if (chat == null || chat.getBoolean("archived") || !chat.getString("assignedId").equals(agent.getString("_id"))) {
            return fail("The chat " + chatId + " is not assigned to you");
        }
        chat.put("archived", true);
        return ok("Chat " + chatId + " archived");
    }

    /** the chat's messages so far, null for an unknown chat */
    synchronized List<JSONObject> chatMessages(int chatId) {
        List<JSONObject> messages = chatMessages.get(chatId);
        return messages == null ? null : new ArrayList<>(messages);
    }

    /** a message the customer writes in an open chat; null for an unknown or archived chat */
    synchronized JSONObject customerMessage(int chatId, String text) {
        JSONObject chat = chats.get(chatId);
        if (chat == null || chat.getBoolean("archived")) {
            return null;
        }
        long now = System.currentTimeMillis();
        JSONObject message = chatMessage(chat, null, "t", text, null, now);
        chatMessages.get(chatId).add(message);
        chat.put("lastActivity", now);
        return message;
    }

    /** a message an agent sends over the chat socket (rSendMessage, rSendAttachment); null for an unknown or archived chat */
    synchronized JSONObject agentMessage(JSONObject request) {
        JSONObject chat = chats.get(Integer.parseInt(request.get("fi_chat_id").toString()));
        if (chat == null || chat.getBoolean("archived")) {
            return null;
        }
        long now = System.currentTimeMillis();
        JSONObject agent = agents.get(request.optString("fs_agent_id"));
        Attachment attachment = attachments.get(request.opt("fi_attachment_id") == null ? "" : request.get("fi_attachment_id").toString());
        JSONObject message = chatMessage(chat, agent, request.getString("fi_message_type"), request.optString("fs_message_txt"), attachment, now);
        message.put("fs_sender_name", request.optString("fs_sender_name")).put("fs_sender_surname", request.optString("fs_sender_surname"));
        if (request.has("fs_message_blob")) {
            message.put("fs_message_blob", request.getString("fs_message_blob"));
        }
        chatMessages.get(chat.getInt("fi_chat_id")).add(message);
        chat.put("agentLastActivity", now);
        return message;
    }

    /** a chat message as the chat socket sends it: every value a string */
    private JSONObject chatMessage(JSONObject chat, JSONObject agent, String type, String text, Attachment attachment, long at) {
        JSONObject message = new JSONObject()
                .put("fi_chat_reply_id", String.valueOf(nextReplyId++))
                .put("fi_chat_id", String.valueOf(chat.getInt("fi_chat_id")))
                .put("is_agent_sent", agent == null ? "0" : "1")
                .put("fs_agent_id", agent == null ? "" : agent.getString("_id"))
                .put("fs_sender_name", agent == null ? chat.getString("fs_user_name") : agent.getString("firstname"))
                .put("fs_sender_surname", agent == null ? chat.getString("fs_user_surname") : agent.getString("surname"))
                .put("fi_message_type", type)
                .put("fs_message_txt", text == null ? "" : text)
                .put("fd_added_at", String.valueOf(at / 1000))
                .put("is_seen_by_user", "0")
                .put("is_seen_by_agent", "0")
                .put("is_notification_sent", "0")
                .put("fi_attachment_id", attachment == null ? "0" : attachment.id);
        if (attachment != null) {
            message.put("attachment", new JSONObject()
                    .put("id", attachment.id)
                    .put("file_name", attachment.fileName)
                    .put("path", "attachments/" + attachment.id)
                    .put("file_size", String.valueOf(attachment.content.length))
                    .put("mime_type", attachment.mimeType)
                    .put("added_at", String.valueOf(attachment.addedAt)));
        }
        return message;
    }

    // ---------------------------------------------------------------- attachments

    /** POST attachment/upload: the file is kept and gets an id */
    synchronized JSONObject upload(String fileName, String mimeType, String base64) {
        String id = String.valueOf(nextAttachmentId++);
        Attachment attachment = new Attachment(id, fileName, mimeType, Base64.getDecoder().decode(base64), System.currentTimeMillis() / 1000);
        attachments.put(id, attachment);
        return ok("File uploaded").put("data", new JSONObject().put("id", id).put("file_name", fileName).put("mime_type", mimeType)
                .put("file_size", String.valueOf(attachment.content.length)));
    }

    synchronized Attachment attachment(String id) {
        return attachments.get(id);
    }

    // ---------------------------------------------------------------- callbacks

    /** POST sql/callback/list: the callbacks of the agent's company, of a skill, status and assignee when given */
    synchronized JSONObject callbackList(JSONObject agent, String skillId, String status, String assignedId) {
        JSONArray list = new JSONArray();
        for (JSONObject callback : callbacks.values()) {
            if (!callback.getBoolean("archived") && callback.getString("company_object_id").equals(agent.getString("company_object_id"))
                    && (skillId.isEmpty() || callback.getString("fs_skill_id").equals(skillId))
                    && (status.isEmpty() || callback.getString("fi_status").equals(status))
                    && (assignedId.isEmpty() || callback.getString("assignedId").equals(assignedId))) {
                list.put(callbackRecord(callback));
            }
        }
        return ok("").put("data", list);
    }

    /** POST sql/callback/list/unassigned: the active and postponed callbacks nobody has, of the skills */
    synchronized JSONObject callbackUnassigned(String companyId, String skillIds) {
        JSONArray list = new JSONArray();
        for (JSONObject callback : callbacks.values()) {
            if (!callback.getBoolean("archived") && callback.getString("company_object_id").equals(companyId)
                    && list(skillIds).contains(callback.getString("fs_skill_id")) && callback.getString("assignedId").isEmpty()
                    && (callback.getString("fi_status").equals("0") || callback.getString("fi_status").equals("1"))) {
                list.put(callbackRecord(callback));
            }
        }
        return ok("").put("data", list);
    }

    private JSONObject callbackRecord(JSONObject callback) {
        boolean assigned = !callback.getString("assignedId").isEmpty();
        long created = callback.getLong("created");
        return new JSONObject(callback, "fi_callback_id", "fs_skill_id", "fs_sender_name", "fs_sender_surname", "fs_sender_email", "fs_call_number",
                "fd_call_date_requested_01", "fd_call_date_requested_02", "fi_call_date_time_zone", "fs_call_note", "fi_status")
                .put("fs_device_uuid", "")
                .put("fs_company_id", callback.getString("company_object_id"))
                .put("fi_division_id", callback.getString("fs_skill_id"))
                .put("is_assigned", assigned ? "1" : "0")
                .put("fd_assigned_at", assigned ? date(callback.getLong("assignedAt")) : "")
                .put("fs_assigned_id", callback.getString("assignedId"))
                .put("fs_assigned_to", callback.getString("assignedTo"))
                .put("fd_created_at", date(created))
                .put("fd_updated_at", date(Math.max(created, callback.getLong("assignedAt"))))
                .put("fs_extra_field_01", "").put("fs_extra_field_02", "").put("fs_extra_field_03", "").put("fs_extra_field_04", "").put("fs_extra_field_05", "")
                .put("fi_wait_time", String.valueOf((System.currentTimeMillis() - created) / 1000))
                .put("fi_service_level", "3600")
                .put("fi_slmet", (System.currentTimeMillis() - created) / 1000 <= 3600 ? "1" : "0")
                .put("fd_closed_at", "");
    }

    /** POST sql/callback/assign: the callback is the agent's unless another agent has it */
    synchronized JSONObject callbackAssign(JSONObject agent, String callbackId, String assignedId, String assignedTo) {
        JSONObject callback = callbacks.get(callbackId);
        if (callback == null || callback.getBoolean("archived") || !callback.getString("company_object_id").equals(agent.getString("company_object_id"))) {
            return fail("No callback " + callbackId);
        }
        if (!callback.getString("assignedId").isEmpty() && !callback.getString("assignedId").equals(assignedId)) {
            return fail("The callback is already assigned to " + callback.getString("assignedTo"));
        }
        callback.put("assignedId", assignedId).put("assignedTo", assignedTo).put("assignedAt", System.currentTimeMillis());
        return ok("Callback " + callbackId + " assigned to " + assignedTo);
    }

    /** POST sql/callback/unassign: the agent gives the callback back to the queue */
    synchronized JSONObject callbackUnassign(JSONObject agent, String callbackId) {
        JSONObject callback = callbacks.get(callbackId);
        if (callback == null || !callback.getString("assignedId").equals(agent.getString("_id"))) {
            return fail("The callback " + callbackId + " is not assigned to you");
        }
        callback.put("assignedId", "").put("assignedTo", "").put("assignedAt", 0);
        return ok("Callback " + callbackId + " unassigned");
    }

    /** POST callback/archive: the agent's callback leaves every list */
    synchronized JSONObject callbackArchive(JSONObject agent, String callbackId) {
        JSONObject callback = callbacks.get(callbackId);
        if (callback == null || callback.getBoolean("archived") || !callback.getString("assignedId").equals(agent.getString("_id"))) {
            return fail("The callback " + callbackId + " is not assigned to you");
        }
        callback.put("archived", true);
        return ok("Callback " + callbackId + " archived");
    }

    // ---------------------------------------------------------------- e-mail tickets

    /** POST sql/email/list/{company}: the open tickets of a skill, "unassigned" or "assignedToMe" */
    synchronized JSONObject ticketList(JSONObject agent, String companyId, String skillId, String type) {
        JSONArray list = new JSONArray();
        for (JSONObject ticket : tickets.values()) {
            if (ticket.getBoolean("archived") || !ticket.getString("status").equals("open")
                    || !ticket.getString("company_object_id").equals(companyId) || !ticket.getString("skill").equals(skillId)) {
                continue;
            }
            boolean unassigned = ticket.getString("assignedTo").isEmpty();
            if ("unassigned".equals(type) ? unassigned : ticket.getString("assignedTo").equals(agent.getString("_id"))) {
                list.put(ticketRecord(ticket));
            }
        }
        return ok("").put("tickets", list).put("total", list.length());
    }

    private JSONObject ticketRecord(JSONObject ticket) {
        JSONArray messages = ticket.getJSONArray("messages");
        long lastUpdate = ticket.getLong("created");
        long lastResponse = 0;
        String summary = "";
        for (Object o : messages) {
            JSONObject message = (JSONObject) o;
            lastUpdate = Math.max(lastUpdate, message.getLong("messageTime"));
            if (message.getString("type").equals("agent")) {
                lastResponse = Math.max(lastResponse, message.getLong("messageTime"));
            } else {
                summary = message.getString("content");
            }
        }
        JSONObject company = companies.get(ticket.getString("company_object_id"));
        JSONObject skill = skill(company, ticket.getString("skill"));
        JSONObject assignee = agents.get(ticket.getString("assignedTo"));
        return new JSONObject(ticket, "_id", "ticketNumber", "title", "senderName", "senderAddress")
                .put("summary", summary)
                .put("status", data.getJSONObject("ticketStatuses").getJSONObject(ticket.getString("status")))
                .put("priority", data.getJSONObject("ticketPriorities").getJSONObject(ticket.getString("priority")))
                .put("skill", new JSONObject().put("_id", skill.getString("key")).put("name", skill.getString("value")))
                .put("assignedTo", assignee == null ? JSONObject.NULL : new JSONObject().put("_id", assignee.getString("_id")).put("name", fullName(assignee)))
                .put("lastUpdate", lastUpdate / 1000)
                .put("lastResponseTime", lastResponse / 1000)
                .put("waitTime", System.currentTimeMillis() - ticket.getLong("created"))
                .put("messages", new JSONArray(messages.toString()));
    }

    private JSONObject ticketOf(JSONObject agent, String ticketId) {
        JSONObject ticket = tickets.get(ticketId);
        return ticket == null || ticket.getBoolean("archived") || !ticket.getString("company_object_id").equals(agent.getString("company_object_id"))
                ? null : ticket;
    }

    /** POST email/ticket/{id}: one ticket with its messages */
    synchronized JSONObject ticket(JSONObject agent, String ticketId) {
        JSONObject ticket = ticketOf(agent, ticketId);
        return ticket == null ? fail("No ticket " + ticketId) : ok("").put("ticket", ticketRecord(ticket));
    }

    /** POST email/ticket/accept/: the open ticket is the agent's unless another agent has it */
    synchronized JSONObject ticketAccept(JSONObject agent, String ticketId) {
        JSONObject ticket = ticketOf(agent, ticketId);
        if (ticket == null || !ticket.getString("status").equals("open")) {
            return fail("No open ticket " + ticketId);
        }
        if (!ticket.getString("assignedTo").isEmpty() && !ticket.getString("assignedTo").equals(agent.getString("_id"))) {
            return fail("The ticket is already assigned to " + fullName(agents.get(ticket.getString("assignedTo"))));
        }
        ticket.put("assignedTo", agent.getString("_id"));
        return ok("Ticket " + ticket.getString("ticketNumber") + " assigned to " + fullName(agent));
    }

    /** POST email/ticket/unassign/: the agent gives the ticket back to the queue */
    synchronized JSONObject ticketUnassign(JSONObject agent, String ticketId) {
        JSONObject ticket = ticketOf(agent, ticketId);
        if (ticket == null || !ticket.getString("assignedTo").equals(agent.getString("_id"))) {
            return fail("The ticket is not assigned to you");
        }
        ticket.put("assignedTo", "");
        return ok("Ticket " + ticket.getString("ticketNumber") + " unassigned");
    }

    /** POST email/add-msg/: the agent's reply is added to the ticket */
    synchronized JSONObject ticketReply(JSONObject agent, String ticketId, String html) {
        JSONObject ticket = ticketOf(agent, ticketId);
        if (ticket == null || !ticket.getString("assignedTo").equals(agent.getString("_id")) || !ticket.getString("status").equals("open")) {
            return fail("The ticket is not assigned to you");
        }
        ticket.getJSONArray("messages").put(new JSONObject()
                .put("type", "agent")
                .put("sender", fullName(agent))
                .put("messageTime", System.currentTimeMillis())
                .put("content", html)
                .put("attachments", new JSONArray()));
        return ok("Message added to " + ticket.getString("ticketNumber"));
    }

    /** POST email/closure-reason/list */
    synchronized JSONObject closureReasons() {
        return ok("").put("closureReasons", data.getJSONArray("closureReasons"));
    }

    /** POST email/close/{id}: the agent closes the ticket with a closure reason; it leaves the lists */
    synchronized JSONObject ticketClose(JSONObject agent, String ticketId, int reasonCode) {
        JSONObject ticket = ticketOf(agent, ticketId);
        if (ticket == null || !ticket.getString("assignedTo").equals(agent.getString("_id")) || !ticket.getString("status").equals("open")) {
            return fail("The ticket is not assigned to you");
        }
        for (Object o : data.getJSONArray("closureReasons")) {
            if (((JSONObject) o).getInt("id") == reasonCode) {
                ticket.put("status", "closed").put("closureReason", reasonCode);
                return ok("Ticket " + ticket.getString("ticketNumber") + " closed");
            }
        }
        return fail("No closure reason " + reasonCode);
    }

    /** POST ticket/archive */
    synchronized JSONObject ticketArchive(JSONObject agent, String ticketId) {
        JSONObject ticket = ticketOf(agent, ticketId);
        if (ticket == null || !ticket.getString("assignedTo").equals(agent.getString("_id"))) {
            return fail("The ticket is not assigned to you");
        }
        ticket.put("archived", true);
        return ok("Ticket " + ticket.getString("ticketNumber") + " archived");
    }

    // ---------------------------------------------------------------- what tests and people look at

    synchronized JSONObject chatState(int chatId) {
        return new JSONObject(chats.get(chatId).toString());
    }

    synchronized JSONObject callbackState(String callbackId) {
        return new JSONObject(callbacks.get(callbackId).toString());
    }

    synchronized JSONObject ticketState(String ticketId) {
        return new JSONObject(tickets.get(ticketId).toString());
    }
}
