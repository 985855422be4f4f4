// Stand-in for Cisco Finesse: the agents, their states, the queues and the calls (dialogs), kept in memory and changed as the requests ask.
package stubs.finesse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class FinesseState {

    /** where the user and dialog updates go (the XMPP pubsub nodes of the agent) */
    interface Notifier {
        void user(String agentId, String update);

        void dialog(String agentId, String update);
    }

    static final class Agent {
        String id, loginName, password, firstName, lastName, teamId, defaultExtension, defaultQueue;
        List<String> roles = new ArrayList<>(), supervisedTeams = new ArrayList<>(), queues = new ArrayList<>();
        Map<String, String> attributes = new LinkedHashMap<>();
        int changeStamp;

        String state = "LOGOUT", pendingState = "", stateBeforeCall = "NOT_READY";
        int reasonCodeId = -1, pendingReason = -1, reasonBeforeCall = -1;
        long stateChangeTime = System.currentTimeMillis(), loginTime;
        String extension, mobileMode, mobileDialNumber;

        boolean wrapUpRequired;
        int presented, handled;
        long answerWait, talkTotal, talkLongest, holdTotal, holdLongest;
        long readyTotal, readyMax, notReadyTotal, notReadyMax, reservedTotal;
        int readyCount, notReadyCount;

        boolean isSupervisor() {
            return roles.contains("Supervisor");
        }
    }

    static final class Party {
        String address, state;
        long since, talkSince, holdSince;
    }

    static final class Call {
        int id;
        String from, to, type, dialed, state = "INITIATED", wrapUpReason = "";
        Map<String, String> variables = new LinkedHashMap<>();
        List<Party> parties = new ArrayList<>();
        Integer consultOf;
        Queue queue, fromQueue;
        long queuedAt;
        boolean answered;
    }

    static final class Queue {
        String id, name, pilot;
        List<Call> waiting = new ArrayList<>();
        int total, handled, abandoned, waited, ended, changeStamp;
        long talkTotal, talkLongest, waitTotal, waitLongest;
    }

    final JSONObject data;
    final Map<String, Agent> agents = new LinkedHashMap<>();
    final Map<String, Queue> queues = new LinkedHashMap<>();
    final Map<Integer, Call> calls = new LinkedHashMap<>();
    private final ScheduledExecutorService timer;
    private Notifier notifier;
    private int nextCallId = 101;

    FinesseState(JSONObject data, ScheduledExecutorService timer) {
        this.data = data;
        this.timer = timer;
        for (Object o : data.getJSONArray("agents")) {
            JSONObject j = (JSONObject) o;
            Agent a = new Agent();
            a.id = j.getString("id");
            a.loginName = j.getString("loginName");
            a.password = j.getString("password");
            a.firstName = j.getString("firstName");
            a.lastName = j.getString("lastName");
            a.defaultExtension = j.getString("extension");
            a.teamId = j.getString("teamId");
            a.defaultQueue = j.optString("defaultQueue", "");
            a.roles = strings(j.getJSONArray("roles"));
            a.supervisedTeams = strings(j.optJSONArray("supervisedTeams"));
            a.queues = strings(j.optJSONArray("queues"));
            a.wrapUpRequired = j.optString("wrapUpOnIncoming").equals("REQUIRED");
            JSONObject attributes = j.optJSONObject("attributes");
            if (attributes != null) {
                for (String key : attributes.keySet()) {
                    a.attributes.put(key, attributes.getString(key));
                }
            }
            agents.put(a.id, a);
        }
        for (Object o : data.getJSONArray("queues")) {
            JSONObject j = (JSONObject) o;
            Queue q = new Queue();
            q.id = j.getString("id");
            q.name = j.getString("name");
            q.pilot = j.getString("pilot");
            queues.put(q.id, q);
        }
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                list.add(o.toString());
            }
        }
        return list;
    }

    void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- look-ups

    synchronized Agent agent(String idOrLoginName) {
        for (Agent a : agents.values()) {
            if (a.id.equalsIgnoreCase(idOrLoginName) || a.loginName.equalsIgnoreCase(idOrLoginName)) {
                return a;
            }
        }
        return null;
    }

    /** the logged-in agent on that extension */
    Agent byExtension(String extension) {
        for (Agent a : agents.values()) {
            if (!a.state.equals("LOGOUT") && extension != null && extension.equals(a.extension)) {
                return a;
            }
        }
        return null;
    }

    Queue byPilot(String number) {
        for (Queue q : queues.values()) {
            if (q.pilot.equals(number)) {
                return q;
            }
        }
        return null;
    }

    JSONObject reasonCode(int id) {
        for (Object o : data.getJSONArray("reasonCodes")) {
            if (((JSONObject) o).getInt("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    String teamName(String teamId) {
        for (Object o : data.getJSONArray("teams")) {
            if (((JSONObject) o).getString("id").equals(teamId)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return "";
    }

    static Party party(Call c, String address) {
        for (Party p : c.parties) {
            if (!p.state.equals("DROPPED") && p.address.equals(address)) {
                return p;
            }
        }
        return null;
    }

    static List<Party> live(Call c) {
        List<Party> list = new ArrayList<>();
        for (Party p : c.parties) {
            if (!p.state.equals("DROPPED")) {
                list.add(p);
            }
        }
        return list;
    }

    Call consultOf(Call c) {
        for (Call k : calls.values()) {
            if (k.consultOf != null && k.consultOf == c.id) {
                return k;
            }
        }
        return null;
    }

    /** the call the agent talks on (or holds), monitoring aside */
    Call activeCallOf(Agent a) {
        for (Call c : calls.values()) {
            Party p = party(c, a.extension);
            if (!c.type.equals("SUPERVISOR_MONITOR") && p != null && (p.state.equals("ACTIVE") || p.state.equals("HELD"))) {
                return c;
            }
        }
        return null;
    }

    synchronized List<Call> callsOf(Agent a) {
        List<Call> list = new ArrayList<>();
        for (Call c : calls.values()) {
            if (a.extension != null && party(c, a.extension) != null && (!c.type.equals("SUPERVISOR_MONITOR") || a.extension.equals(c.from))) {
                list.add(c);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- agent states

    synchronized String login(Agent a, String extension, String mode, String dialNumber) {
        if (extension == null || extension.isEmpty()) {
            return "An extension is required";
        }
        Agent other = byExtension(extension);
        if (other != null && other != a) {
            return "Extension " + extension + " is in use by agent " + other.id;
        }
        if (!a.state.equals("LOGOUT") && extension.equals(a.extension)) {
            return null;
        }
        a.extension = extension;
        a.mobileMode = mode;
        a.mobileDialNumber = dialNumber;
        a.loginTime = now();
        a.pendingState = "";
        setState(a, "NOT_READY", -1);
        return null;
    }

    /** READY, NOT_READY or LOGOUT asked by the agent or by a supervisor; pending while the agent is on a call */
    synchronized String changeState(Agent a, String state, int reasonCodeId) {
        if (!Arrays.asList("READY", "NOT_READY", "LOGOUT").contains(state)) {
            return "Invalid state " + state;
        }
        if (a.state.equals("LOGOUT")) {
            return state.equals("LOGOUT") ? null : "Agent " + a.id + " is not logged in";
        }
        if (reasonCodeId != -1) {
            JSONObject code = reasonCode(reasonCodeId);
            if (code == null || !code.getString("category").equals(state)) {
                return "Invalid reason code " + reasonCodeId + " for " + state;
            }
        }
        if (a.state.equals("TALKING") || a.state.equals("RESERVED")) {
            a.pendingState = state;
            a.pendingReason = reasonCodeId;
            publishUser(a);
            return null;
        }
        endWrapUpOf(a);
        setState(a, state, reasonCodeId);
        return null;
    }

    /** wrap-up ends with the agent's next state: the calls kept for it are over */
    private void endWrapUpOf(Agent a) {
        for (Call c : new ArrayList<>(calls.values())) {
            Party p = party(c, a.extension);
            if (p != null && p.state.equals("WRAP_UP")) {
                set(c, p, "DROPPED");
                c.state = "DROPPED";
                finish(c);
            }
        }
    }

    private void setState(Agent a, String state, int reasonCodeId) {
        long now = now();
        long spent = now - a.stateChangeTime;
        if (a.state.equals("READY")) {
            a.readyTotal += spent;
            a.readyMax = Math.max(a.readyMax, spent);
            a.readyCount++;
        } else if (a.state.equals("NOT_READY")) {
            a.notReadyTotal += spent;
            a.notReadyMax = Math.max(a.notReadyMax, spent);
            a.notReadyCount++;
        } else if (a.state.equals("RESERVED")) {
            a.reservedTotal += spent;
        }
        a.state = state;
        a.reasonCodeId = reasonCodeId;
        a.stateChangeTime = now;
        if (state.equals("LOGOUT")) {
            a.pendingState = "";
        }
        publishUser(a);
        if (state.equals("READY")) {
            for (String queueId : a.queues) {
                deliver(queues.get(queueId));
            }
        }
    }

    /** follows the agent's calls: RESERVED while ringing, TALKING on a call, then back (or to the pending state), or to
     * wrap-up (WORK_READY, WORK when Not Ready was pending) while a call is kept for it */
    private void refresh(Agent a) {
        if (a.state.equals("LOGOUT")) {
            return;
        }
        boolean talking = false;
        boolean ringing = false;
        boolean wrapping = false;
        for (Call c : callsOf(a)) {
            String state = party(c, a.extension).state;
            if (state.equals("ALERTING")) {
                ringing = true;
            } else if (state.equals("WRAP_UP")) {
                wrapping = true;
            } else {
                talking = true;
            }
        }
        if (talking) {
            if (!a.state.equals("TALKING")) {
                if (!a.state.equals("RESERVED")) {
                    a.stateBeforeCall = a.state;
                    a.reasonBeforeCall = a.reasonCodeId;
                }
                setState(a, "TALKING", -1);
            }
        } else if (ringing) {
            if (a.state.equals("READY")) {
                a.stateBeforeCall = "READY";
                a.reasonBeforeCall = -1;
                setState(a, "RESERVED", -1);
            }
        } else if (a.state.equals("TALKING") || a.state.equals("RESERVED")) {
            boolean pending = !a.pendingState.isEmpty();
            String next = pending ? a.pendingState : a.stateBeforeCall;
            int reason = pending ? a.pendingReason : a.reasonBeforeCall;
            if (wrapping) {
                next = pending ? "WORK" : "WORK_READY";
                reason = -1;
            }
            a.pendingState = "";
            a.pendingReason = -1;
            setState(a, next, reason);
            endMonitorsOf(a);
        }
    }

    // ---------------------------------------------------------------- calls

    private Call newCall(String from, String to, String type) {
        Call c = new Call();
        c.id = nextCallId++;
        c.from = from;
        c.to = to;
        c.dialed = to;
        c.type = type;
        for (int i = 1; i <= 10; i++) {
            c.variables.put("callVariable" + i, "");
        }
        calls.put(c.id, c);
        return c;
    }

    private Party add(Call c, String address, String state) {
        Party p = new Party();
        p.address = address;
        p.state = state;
        p.since = now();
        if (state.equals("ACTIVE")) {
            p.talkSince = p.since;
        }
        c.parties.add(p);
        return p;
    }

    /** moves a party to a new state, counting talk and hold times for agents and queues */
    private void set(Call c, Party p, String state) {
        long now = now();
        Agent a = byExtension(p.address);
        boolean counted = a != null && !(c.type.equals("SUPERVISOR_MONITOR") && !p.address.equals(c.from));
        if (p.state.equals("HELD") && p.holdSince > 0) {
            long held = now - p.holdSince;
            p.holdSince = 0;
            if (counted) {
                a.holdTotal += held;
                a.holdLongest = Math.max(a.holdLongest, held);
            }
        }
        if (state.equals("ACTIVE") && p.talkSince == 0) {
            p.talkSince = now;
        }
        if (state.equals("HELD")) {
            p.holdSince = now;
        }
        if (state.equals("DROPPED") && p.talkSince > 0) {
            long talked = now - p.talkSince;
            p.talkSince = 0;
            if (counted) {
                a.talkTotal += talked;
                a.talkLongest = Math.max(a.talkLongest, talked);
                if (c.fromQueue != null) {
                    c.fromQueue.ended++;
                    c.fromQueue.talkTotal += talked;
                    c.fromQueue.talkLongest = Math.max(c.fromQueue.talkLongest, talked);
                }
            }
        }
        p.state = state;
        p.since = now;
    }

    /** sends the call to a number: an agent's phone rings, a queue takes it, any other number answers after a second */
    private void route(Call c, String number) {
        Agent target = byExtension(number);
        Queue queue = byPilot(number);
        if (target != null) {
            add(c, number, "ALERTING");
            target.presented++;
        } else if (queue != null) {
            c.queue = queue;
            c.queuedAt = now();
            queue.total++;
            queue.waiting.add(c);
            deliver(queue);
        } else {
            add(c, number, "ALERTING");
            int id = c.id;
            // Any number that is neither a logged-in agent's extension nor a queue's pilot answers
            // by itself after a fixed one second in this stub, whereas a real far end answers only
            // when someone picks up, or not at all.
            timer.schedule(() -> outsideAnswers(id, number), 1, TimeUnit.SECONDS);
        }
    }

    private synchronized void outsideAnswers(int id, String number) {
        Call c = calls.get(id);
        Party p = c == null ? null : party(c, number);
        if (p == null || !p.state.equals("ALERTING")) {
            return;
        }
        set(c, p, "ACTIVE");
        for (Party o : live(c)) {
            if (o.state.equals("INITIATED")) {
                set(c, o, "ACTIVE");
            }
        }
        c.state = "ACTIVE";
        finish(c);
    }

    /** gives the queue's waiting calls to its ready agents, the longest ready first */
    private void deliver(Queue q) {
        while (!q.waiting.isEmpty()) {
            Agent chosen = null;
            for (Agent a : agents.values()) {
                if (a.state.equals("READY") && a.queues.contains(q.id) && (chosen == null || a.stateChangeTime < chosen.stateChangeTime)) {
                    chosen = a;
                }
            }
            if (chosen == null) {
                return;
            }
            Call c = q.waiting.remove(0);
            long waited = now() - c.queuedAt;
            q.waited++;
            q.waitTotal += waited;
            q.waitLongest = Math.max(q.waitLongest, waited);
            c.queue = null;
            c.fromQueue = q;
            c.type = "ACD_IN";
            c.variables.put("callVariable2", q.name);
            if (!c.state.equals("ACTIVE")) {
                c.state = "ALERTING";
            }
            add(c, chosen.extension, "ALERTING");
            chosen.presented++;
            finish(c);
        }
    }

    /** publishes the call to every agent on it, forgets the dropped parties and ended calls, then follows the agents' states */
    private void finish(Call c) {
        if (c.state.equals("DROPPED") && c.type.equals("ACD_IN") && c.consultOf == null && c.answered) {
            // an agent on it whose wrap-up on incoming calls is required keeps the ended queue call, in WRAP_UP
            for (Party p : c.parties) {
                Agent a = byExtension(p.address);
                if (a != null && a.wrapUpRequired && a.state.equals("TALKING") && !a.pendingState.equals("LOGOUT") && p.state.equals("DROPPED")) {
                    p.state = "WRAP_UP";
                    c.state = "ACTIVE";
                }
            }
        }
        Set<Agent> concerned = new LinkedHashSet<>();
        for (Party p : c.parties) {
            Agent a = byExtension(p.address);
            if (a != null) {
                concerned.add(a);
            }
        }
        String update = update(new Xml().open("dialog").raw(dialogBody(c)).close("dialog").toString(), "/finesse/api/Dialog/" + c.id);
        for (Agent a : concerned) {
            if (notifier != null && (!c.type.equals("SUPERVISOR_MONITOR") || a.extension.equals(c.from))) {
                notifier.dialog(a.id, update);
            }
        }
        c.parties.removeIf(p -> p.state.equals("DROPPED"));
        boolean agentLeft = false;
        for (Party p : c.parties) {
            agentLeft |= byExtension(p.address) != null;
        }
        if (c.state.equals("DROPPED") || (c.queue == null && !agentLeft)) {
            calls.remove(c.id);
        }
        for (Agent a : concerned) {
            refresh(a);
        }
    }

    /** the call is over for everyone on it */
    private void end(Call c) {
        for (Party p : live(c)) {
            set(c, p, "DROPPED");
        }
        c.state = "DROPPED";
        if (c.queue != null) {
            c.queue.waiting.remove(c);
            c.queue.abandoned++;
            c.queue = null;
        } else if (c.fromQueue != null && !c.answered) {
            c.fromQueue.abandoned++;
        }
    }

    private void endMonitorsOf(Agent a) {
        List<Call> monitors = new ArrayList<>();
        for (Call c : calls.values()) {
            if (c.type.equals("SUPERVISOR_MONITOR") && c.to.equals(a.extension)) {
                monitors.add(c);
            }
        }
        for (Call m : monitors) {
            end(m);
            finish(m);
        }
    }

    synchronized Call call(String id) {
        return id.matches("\\d+") ? calls.get(Integer.parseInt(id)) : null;
    }

    synchronized String makeCall(Agent a, String to) {
        if (a.state.equals("LOGOUT")) {
            return "Agent " + a.id + " is not logged in";
        }
        if (to == null || to.isEmpty() || to.equals(a.extension)) {
            return "Invalid destination " + to;
        }
        Call c = newCall(a.extension, to, byExtension(to) != null ? "AGENT_INSIDE" : "OUT");
        add(c, a.extension, "INITIATED");
        route(c, to);
        if (c.queue == null && c.state.equals("INITIATED")) {
            c.state = "ALERTING";
        }
        finish(c);
        return null;
    }

    /** a call from outside to an agent's extension or a queue's pilot number; the call's id, or null when nobody has that number */
    synchronized Integer outsideCall(String from, String to, Map<String, String> variables) {
        if (byExtension(to) == null && byPilot(to) == null) {
            return null;
        }
        Call c = newCall(from, to, byExtension(to) != null ? "OTHER_IN" : "ACD_IN");
        c.variables.putAll(variables);
        add(c, from, "ACTIVE");
        c.state = "ALERTING";
        route(c, to);
        finish(c);
        return c.id;
    }

    /** the outside party hangs up; the number of calls it left */
    synchronized int outsideHangsUp(String from) {
        List<Call> left = new ArrayList<>();
        for (Call c : calls.values()) {
            if (party(c, from) != null && byExtension(from) == null) {
                left.add(c);
            }
        }
        for (Call c : left) {
            drop(c, from);
        }
        return left.size();
    }

    synchronized String answer(Call c, String address) {
        Party p = party(c, address);
        if (p == null || !p.state.equals("ALERTING")) {
            return "Dialog " + c.id + " is not ringing at " + address;
        }
        Agent a = byExtension(address);
        long rang = now() - p.since;
        set(c, p, "ACTIVE");
        if (a != null) {
            a.handled++;
            a.answerWait += rang;
        }
        if (c.fromQueue != null && !c.answered) {
            c.fromQueue.handled++;
        }
        c.answered = true;
        for (Party o : live(c)) {
            if (o.state.equals("INITIATED")) {
                set(c, o, "ACTIVE");
            }
        }
        c.state = "ACTIVE";
        finish(c);
        return null;
    }

    synchronized String hold(Call c, String address, boolean hold) {
        Party p = party(c, address);
        if (p == null || !p.state.equals(hold ? "ACTIVE" : "HELD")) {
            return "Dialog " + c.id + " cannot be " + (hold ? "held" : "retrieved") + " by " + address;
        }
        set(c, p, hold ? "HELD" : "ACTIVE");
        finish(c);
        return null;
    }

    synchronized String drop(Call c, String address) {
        Party p = party(c, address);
        if (p == null) {
            return address + " is not on dialog " + c.id;
        }
        set(c, p, "DROPPED");
        List<Party> left = live(c);
        if (left.isEmpty() || (left.size() < 2 && c.queue == null)) {
            end(c);
        }
        finish(c);
        return null;
    }

    synchronized String consult(Call c, String address, String to) {
        Party p = party(c, address);
        if (p == null || !(p.state.equals("ACTIVE") || p.state.equals("HELD")) || to == null || to.isEmpty()) {
            return "Dialog " + c.id + " cannot start a consult call from " + address;
        }
        if (p.state.equals("ACTIVE")) {
            set(c, p, "HELD");
        }
        Call k = newCall(address, to, "CONSULT");
        k.consultOf = c.id;
        k.variables.putAll(c.variables);
        add(k, address, "INITIATED");
        route(k, to);
        if (k.queue == null && k.state.equals("INITIATED")) {
            k.state = "ALERTING";
        }
        finish(c);
        finish(k);
        return null;
    }

    /** completes a consult: the consulted party takes the agent's place (transfer) or joins the call (conference) */
    synchronized String complete(Call c, String address, boolean conference) {
        Call original = c.consultOf != null ? calls.get(c.consultOf) : c;
        Call consult = c.consultOf != null ? c : consultOf(c);
        Party mine = original == null ? null : party(original, address);
        if (consult == null || mine == null) {
            return "Dialog " + c.id + " has no consult call to " + (conference ? "conference" : "transfer");
        }
        List<Party> targets = live(consult);
        targets.removeIf(t -> t.address.equals(address));
        if (targets.isEmpty()) {
            return "The consult call of dialog " + original.id + " has nobody to " + (conference ? "conference" : "transfer") + " to";
        }
        for (Party t : targets) {
            Party moved = add(original, t.address, t.state);
            moved.since = t.since;
            moved.talkSince = t.talkSince;
            t.talkSince = 0;
        }
        if (conference) {
            set(original, mine, "ACTIVE");
            original.type = "CONFERENCE";
        } else {
            set(original, mine, "DROPPED");
            original.type = "TRANSFER";
        }
        end(consult);
        if (live(original).size() < 2) {
            end(original);
        }
        finish(consult);
        finish(original);
        return null;
    }

    /** single step transfer: the agent leaves and the call goes on to the number */
    synchronized String directTransfer(Call c, String address, String to) {
        Party p = party(c, address);
        if (p == null || to == null || to.isEmpty()) {
            return "Dialog " + c.id + " cannot be transferred by " + address;
        }
        set(c, p, "DROPPED");
        c.type = "TRANSFER";
        c.dialed = to;
        route(c, to);
        if (c.queue == null && live(c).size() < 2) {
            end(c);
        }
        finish(c);
        return null;
    }

    synchronized void updateData(Call c, Map<String, String> variables, String wrapUpReason) {
        c.variables.putAll(variables);
        if (wrapUpReason != null) {
            c.wrapUpReason = wrapUpReason;
        }
        finish(c);
    }

    synchronized String silentMonitor(Agent supervisor, String extension) {
        Agent target = byExtension(extension);
        Call active = target == null ? null : activeCallOf(target);
        if (supervisor.state.equals("LOGOUT") || active == null) {
            return "Agent at " + extension + " is not on a call";
        }
        Call m = newCall(supervisor.extension, extension, "SUPERVISOR_MONITOR");
        add(m, supervisor.extension, "ACTIVE");
        add(m, extension, "ACTIVE");
        m.state = "ACTIVE";
        finish(m);
        return null;
    }

    synchronized String barge(Agent supervisor, String extension, String monitorUri) {
        Agent target = byExtension(extension);
        Call active = target == null ? null : activeCallOf(target);
        if (supervisor.state.equals("LOGOUT") || active == null) {
            return "Agent at " + extension + " is not on a call";
        }
        add(active, supervisor.extension, "ACTIVE");
        active.type = "CONFERENCE";
        Call monitor = null;
        if (monitorUri != null && monitorUri.matches(".*/Dialog/\\d+")) {
            monitor = calls.get(Integer.parseInt(monitorUri.substring(monitorUri.lastIndexOf('/') + 1)));
        }
        if (monitor != null && monitor.type.equals("SUPERVISOR_MONITOR")) {
            end(monitor);
            finish(monitor);
        }
        finish(active);
        return null;
    }

    // ---------------------------------------------------------------- XML of users and dialogs

    static String update(String data, String source) {
        // Every update here carries event PUT, whereas the real server also sends POST when a
        // dialog is created and DELETE when it ends.
        return new Xml().open("Update").open("data").raw(data).close("data").el("event", "PUT").el("requestId", "")
                .el("source", source).close("Update").toString();
    }

    private void publishUser(Agent a) {
        if (notifier != null) {
            notifier.user(a.id, update(new Xml().open("user").raw(userBody(a)).close("user").toString(), "/finesse/api/User/" + a.id));
        }
    }

    synchronized String userBody(Agent a) {
        Xml x = new Xml().el("uri", "/finesse/api/User/" + a.id).open("roles");
        for (String role : a.roles) {
            x.el("role", role);
        }
        x.close("roles").el("loginId", a.id).el("loginName", a.loginName).el("state", a.state)
                .el("stateChangeTime", Xml.time(a.stateChangeTime)).el("pendingState", a.pendingState).el("reasonCodeId", a.reasonCodeId);
        JSONObject code = reasonCode(a.reasonCodeId);
        if (code != null) {
            x.raw(reasonCodeXml("reasonCode", code));
        }
        x.el("extension", a.extension == null ? "" : a.extension);
        if (a.mobileMode != null && !a.state.equals("LOGOUT")) {
            x.open("mobileAgent").el("mode", a.mobileMode).el("dialNumber", a.mobileDialNumber).close("mobileAgent");
        }
        x.el("firstName", a.firstName).el("lastName", a.lastName).el("teamId", a.teamId).el("teamName", teamName(a.teamId))
                .el("dialogs", "/finesse/api/User/" + a.id + "/Dialogs");
        if (a.isSupervisor()) {
            x.open("teams");
            for (String teamId : a.supervisedTeams) {
                x.open("Team").el("uri", "/finesse/api/Team/" + teamId).el("id", teamId).el("name", teamName(teamId)).close("Team");
            }
            x.close("teams");
        }
        return x.toString();
    }

    static String reasonCodeXml(String element, JSONObject code) {
        // forAll is always true in this stub, whatever the reason code's settings, whereas on the
        // real server it tells whether the code applies to all agents or only to some teams.
        return new Xml().open(element).el("uri", "/finesse/api/ReasonCode/" + code.getInt("id")).el("category", code.getString("category"))
                .el("code", code.getInt("id")).el("label", code.getString("label")).el("forAll", true).close(element).toString();
    }

    synchronized String dialogBody(Call c) {
        Xml x = new Xml();
        if (c.consultOf != null) {
            x.el("associatedDialogUri", "/finesse/api/Dialog/" + c.consultOf);
        }
        x.el("fromAddress", c.from).el("id", c.id).open("mediaProperties");
        if (c.dialed.matches("\\d{1,4}")) {
            x.el("DNIS", c.dialed);
        }
        x.el("callType", c.type).el("dialedNumber", c.dialed).el("wrapUpReason", c.wrapUpReason).open("callvariables");
        for (Map.Entry<String, String> v : c.variables.entrySet()) {
            x.open("CallVariable").el("name", v.getKey()).el("value", v.getValue()).close("CallVariable");
        }
        x.close("callvariables").close("mediaProperties").el("mediaType", "Voice").open("participants");
        for (Party p : c.parties) {
            x.open("Participant").open("actions");
            for (String action : actions(c, p)) {
                x.el("action", action);
            }
            x.close("actions").el("mediaAddress", p.address).el("mediaAddressType", byExtension(p.address) != null ? "AGENT_DEVICE" : "")
                    .el("startTime", Xml.time(p.since)).el("state", p.state).el("stateCause", "")
                    .el("stateChangeTime", Xml.time(p.since)).close("Participant");
        }
        return x.close("participants").el("state", c.state).el("toAddress", c.to).el("uri", "/finesse/api/Dialog/" + c.id).toString();
    }

    /** what the agent on that party may do next */
    private List<String> actions(Call c, Party p) {
        if (byExtension(p.address) == null) {
            return Collections.emptyList();
        }
        switch (p.state) {
            case "ALERTING":
                return Arrays.asList("ANSWER");
            case "INITIATED":
                return Arrays.asList("DROP", "UPDATE_CALL_DATA");
            case "HELD":
                return Arrays.asList("RETRIEVE", "DROP", "UPDATE_CALL_DATA");
            case "WRAP_UP":
                return Arrays.asList("UPDATE_CALL_DATA");
            case "ACTIVE":
                if (c.type.equals("SUPERVISOR_MONITOR")) {
                    return p.address.equals(c.from) ? Arrays.asList("DROP", "BARGE_CALL") : Collections.emptyList();
                }
                List<String> list = new ArrayList<>(Arrays.asList("HOLD", "DROP", "UPDATE_CALL_DATA", "SEND_DTMF"));
                if (c.consultOf != null) {
                    if (p.address.equals(c.from)) {
                        list.addAll(Arrays.asList("TRANSFER", "CONFERENCE"));
                    }
                } else if (consultOf(c) == null || !consultOf(c).from.equals(p.address)) {
                    list.addAll(Arrays.asList("CONSULT_CALL", "TRANSFER_SST"));
                }
                return list;
            default:
                return Collections.emptyList();
        }
    }
}
