/*
 * Keeps one statistics row per queue for a supervisor view, with rows matched by exact queue name
 * and each row holding its agents matched by agent id. Rows are added through the addQueueMember
 * overloads. On a repeated name these return the existing row rather than a new one, so only the
 * fields an overload sets after the lookup change on that row. The total and oldest getters fold
 * over the current list each time they are called. getQueueMembers(String) sorts that same list in
 * place, so a sort stays in effect for every later reader until the next sort or reset.
 */
package com.alrotix.desktopagent.model;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.util.MiscMethods;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SupervisorTeamQueuesModel {

    /**
     * getQueueMembers returns this list itself, not a copy, so callers that add to it or sort it
     * change the model; setQueueMembers replaces it outright.
     */
    private List<SupervisorTeamQueueMember> queueMembers;

    public SupervisorTeamQueuesModel() {
        resetQueueMembers();
    }

    /**
     * Assigns a fresh list rather than clearing the old one, so a list a caller obtained earlier
     * keeps its rows after the reset.
     */
    public void resetQueueMembers() {
        queueMembers = new ArrayList<>();
    }

    /**
     * Looks up the row by case-sensitive name equality and, on a hit, returns it untouched: adding
     * "Sales" with received 5 and then "Sales" with received 9 leaves received at 5. Only a new
     * name builds a row from these arguments and appends it, so list order is first-insertion
     * order.
     */
    public SupervisorTeamQueueMember addQueueMember(String name, int received, int answered, int abondoned, int dequeued, int inQ, String oldest, Long oldestInMillis) {
        SupervisorTeamQueueMember uniqueMember = new SupervisorTeamQueueMember();
        Boolean exists = false;
        for(SupervisorTeamQueueMember member : getQueueMembers()) {
            if(member.getName().equals(name)) {
                exists = true;
                uniqueMember = member;
                break;
            }
        }
        if(!exists) {
            uniqueMember = new SupervisorTeamQueueMember(name, received,answered,abondoned,dequeued,inQ,oldest,oldestInMillis);
            getQueueMembers().add(uniqueMember);
        }
        return  uniqueMember;
    }

    /**
     * Timing values are written after the lookup, so on a repeated name they overwrite the
     * existing row's timings while its counts from the first add remain; for example, avgTalkTime
     * 30 then 45 for the same name ends at 45.
     */
    public SupervisorTeamQueueMember addQueueMember(String name, int received, int answered, int abondoned, int dequeued, int inQ, String oldest, Long oldestInMillis, int avgTalkTime, int maxTalkTime, int avgHoldTime, int maxHoldTime) {
        SupervisorTeamQueueMember uniqueMember = addQueueMember(name, received, answered, abondoned, dequeued, inQ, oldest, oldestInMillis);
        uniqueMember.setAvgTalkTime(avgTalkTime);
        uniqueMember.setMaxTalkTime(maxTalkTime);
        uniqueMember.setAvgHoldTime(avgHoldTime);
        uniqueMember.setMaxHoldTime(maxHoldTime);
        return uniqueMember;
    }

    /**
     * Counts are passed as zeros, so a new row starts with received, answered, abandoned and
     * dequeued at 0. The seven state strings are set after the lookup and are refreshed on every
     * call. inQ and the oldest values, however, come only from the first call for that name.
     */
    public SupervisorTeamQueueMember addQueueMemberUCCE(String name, String ready, String notReady, String talkInb, String talkOut, String talkInt, String wrapReady, String wrapNotReady, int inQ, String oldest, Long oldestInMillis) {
        SupervisorTeamQueueMember uniqueMember = addQueueMember(name, 0, 0, 0, 0, inQ, oldest, oldestInMillis);
        uniqueMember.setReady(ready);
        uniqueMember.setNotReady(notReady);
        uniqueMember.setTalkInb(talkInb);
        uniqueMember.setTalkOut(talkOut);
        uniqueMember.setTalkInt(talkInt);
        uniqueMember.setWrapReady(wrapReady);
        uniqueMember.setWrapNotReady(wrapNotReady);
        return uniqueMember;
    }

    /**
     * Sums over whatever rows are present and returns 0 for an empty list; the same holds for the
     * other totals below, and an int sum past Integer.MAX_VALUE wraps negative.
     */
    public int getTotalAbondoned() {
        int totalAbondoned = 0;
        for(SupervisorTeamQueueMember member : queueMembers) {
            totalAbondoned += member.abondoned;
        }
        return totalAbondoned;
    }

    public int getTotalAnswered() {
        int totalAnswered = 0;
        for(SupervisorTeamQueueMember member : queueMembers) {
            totalAnswered += member.answered;
        }
        return totalAnswered;
    }

    public int getTotalDequeued() {
        int totalDequeued = 0;
        for(SupervisorTeamQueueMember member : queueMembers) {
            totalDequeued += member.dequeued;
        }
        return totalDequeued;
    }

    public int getTotalReceived() {
        int totalReceived = 0;
        for(SupervisorTeamQueueMember member : queueMembers) {
            totalReceived += member.received;
        }
        return totalReceived;
    }

    /**
     * Unlike the other totals, only positive inQ values are added, so rows with 3, -1 and 2 give 5
     * rather than 4.
     */
    public int getCallsInQ() {
        int totalInQ = 0;
        for(SupervisorTeamQueueMember member : queueMembers) {
            if(member.inQ > 0) {
                totalInQ += member.inQ;
            }
        }
        return totalInQ;
    }

    /**
     * Takes the largest oldestInMillis, starting from 0, so an empty list or all non-positive
     * values format 0 through MiscMethods.getTime. A row whose oldestInMillis was set to null
     * throws NullPointerException when it is unboxed for the comparison.
     */
    public String getOldestInQ() {
        long oldest = 0;
        for(SupervisorTeamQueueMember member : queueMembers) {
            if(member.getOldestInMillis() > oldest) {
                oldest = member.getOldestInMillis();
            }
        }
        return MiscMethods.getTime(oldest);

    }

    public List<SupervisorTeamQueueMember> getQueueMembers() {
        return queueMembers;
    }

    /**
     * orderBy is matched against localized resource strings, so the label the caller passes must
     * be the one from the same resource bundle. Each match sorts the shared list in place in
     * descending order; List.sort is stable, so ties keep their previous relative order. A label
     * that matches none of the three leaves the order unchanged, and a null orderBy throws on
     * equals.
     */
    public List<SupervisorTeamQueueMember> getQueueMembers(String orderBy) {
        if(orderBy.equals(ApplicationContext.getResource().getString("callsReceived"))){
            queueMembers.sort(new Comparator<SupervisorTeamQueueMember>() {
                @Override
                public int compare(SupervisorTeamQueueMember o1, SupervisorTeamQueueMember o2) {
                    // A higher received count sorts first: values 4, 9, 1 become 9, 4, 1.
                    return (o1.getReceived() > o2.getReceived() ? -1 : (o1.getReceived() == o2.getReceived() ? 0 : 1));
                }
            });


        } else if(orderBy.equals(ApplicationContext.getResource().getString("callsInQShort"))) {
            queueMembers.sort(new Comparator<SupervisorTeamQueueMember>() {
                @Override
                public int compare(SupervisorTeamQueueMember o1, SupervisorTeamQueueMember o2) {
                    return (o1.getInQ() > o2.getInQ() ? -1 : (o1.getInQ() == o2.getInQ() ? 0 : 1));
                }
            });
        } else if(orderBy.equals(ApplicationContext.getResource().getString("oldestInQShort"))) {
            queueMembers.sort(new Comparator<SupervisorTeamQueueMember>() {
                @Override
                public int compare(SupervisorTeamQueueMember o1, SupervisorTeamQueueMember o2) {
                    // The greater-than test unboxes both Longs, but equality goes through
                    // longValue because == on two Long objects compares references and could
                    // report unequal for the same value.
                    return (o1.getOldestInMillis() > o2.getOldestInMillis() ? -1 : (o1.getOldestInMillis().longValue() == o2.getOldestInMillis().longValue() ? 0 : 1));
                }
            });
        }

        return queueMembers;
    }

    public void setQueueMembers(List<SupervisorTeamQueueMember> queueMembers) {
        this.queueMembers = queueMembers;
    }

    /**
     * Non-static inner class, so each row needs an enclosing model instance; the model's own add
     * methods create rows that way.
     */
    public class SupervisorTeamQueueMember {
        private String name;
        private int received;
        private int answered;
        private int abondoned;
        private int dequeued;
        private int avgTalkTime;
        private int maxTalkTime;
        private int avgHoldTime;
        private int maxHoldTime;
        private int inQ;
        private String oldest;
        private Long oldestInMillis;
        /**
         * No constructor assigns this, so every row reports 100 unless setServiceLevel is called.
         */
        private int serviceLevel;
        private String ready;
        private String notReady;
        private String talkInb;
        private String talkOut;
        private String talkInt;
        private String wrapReady;
        private String wrapNotReady;
        private List<QueueAgent> agents;

        public SupervisorTeamQueueMember() {
            resetValues();
        }

        /**
         * resetValues runs first so the fields not passed here still get their defaults: empty
         * strings, serviceLevel 100 and an empty agents list.
         */
        public SupervisorTeamQueueMember(String name, int received, int answered, int abondoned, int dequeued, int inQ, String oldest, Long oldestInMillis) {
            resetValues();
            this.name = name;
            this.received = received;
            this.answered = answered;
            this.abondoned = abondoned;
            this.dequeued = dequeued;
            this.inQ = inQ;
            this.oldest = oldest;
            this.oldestInMillis = oldestInMillis;
        }

        /**
         * Chains to the counts constructor, which already runs resetValues, before the four timing
         * fields are set.
         */
        public SupervisorTeamQueueMember(String name, int received, int answered, int abondoned, int dequeued, int inQ, String oldest, Long oldestInMillis, int avgTalkTime, int maxTalkTime, int avgHoldTime, int maxHoldTime) {
            this(name, received, answered, abondoned, dequeued, inQ, oldest, oldestInMillis);
            this.avgTalkTime = avgTalkTime;
            this.maxTalkTime = maxTalkTime;
            this.avgHoldTime = avgHoldTime;
            this.maxHoldTime = maxHoldTime;
        }

        /**
         * Counts stay at 0 from resetValues, matching what addQueueMemberUCCE passes to the lookup
         * overload.
         */
        public SupervisorTeamQueueMember(String name, String ready,String notReady, String talkInb, String talkOut, String talkInt, String wrapReady, String wrapNotReady, int inQ, String oldest, Long oldestInMillis) {
            resetValues();
            this.name = name;
            this.ready = ready;
            this.notReady = notReady;
            this.talkInb = talkInb;
            this.talkOut = talkOut;
            this.talkInt = talkInt;
            this.wrapReady = wrapReady;
            this.wrapNotReady = wrapNotReady;
            this.inQ = inQ;
            this.oldest = oldest;
            this.oldestInMillis = oldestInMillis;
        }

        public void resetValues() {
            name = "";
            received = 0;
            answered = 0;
            abondoned = 0;
            dequeued = 0;
            inQ = 0;
            // The display string default "00:00" pairs with oldestInMillis 0, so a fresh row shows
            // no waiting time in either form.
            oldest = "00:00";
            oldestInMillis = 0L;
            // Every reset replaces the agents list, so calling resetValues on a live row drops its
            // agents.
            agents = new ArrayList<>();
            maxHoldTime = 0;
            avgHoldTime = 0;
            maxTalkTime = 0;
            avgTalkTime = 0;
            serviceLevel = 100;
            ready = "";
            notReady = "";
            talkInb = "";
            talkOut = "";
            talkInt = "";
            wrapReady = "";
            wrapNotReady = "";
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getReceived() {
            return received;
        }

        public void setReceived(int received) {
            this.received = received;
        }

        public int getAnswered() {
            return answered;
        }

        public void setAnswered(int answered) {
            this.answered = answered;
        }

        public int getAbondoned() {
            return abondoned;
        }

        public void setAbondoned(int abondoned) {
            this.abondoned = abondoned;
        }

        public int getDequeued() {
            return dequeued;
        }

        public void setDequeued(int dequeued) {
            this.dequeued = dequeued;
        }

        public int getAvgTalkTime() {
            return avgTalkTime;
        }

        public void setAvgTalkTime(int avgTalkTime) {
            this.avgTalkTime = avgTalkTime;
        }

        public int getMaxTalkTime() {
            return maxTalkTime;
        }

        public void setMaxTalkTime(int maxTalkTime) {
            this.maxTalkTime = maxTalkTime;
        }

        public int getAvgHoldTime() {
            return avgHoldTime;
        }

        public void setAvgHoldTime(int avgHoldTime) {
            this.avgHoldTime = avgHoldTime;
        }

        public int getMaxHoldTime() {
            return maxHoldTime;
        }

        public void setMaxHoldTime(int maxHoldTime) {
            this.maxHoldTime = maxHoldTime;
        }

        public int getInQ() {
            return inQ;
        }

        public void setInQ(int inQ) {
            this.inQ = inQ;
        }

        public String getOldest() {
            return oldest;
        }

        public void setOldest(String oldest) {
            this.oldest = oldest;
        }

        public Long getOldestInMillis() {
            return oldestInMillis;
        }

        public void setOldestInMillis(Long oldestInMillis) {
            this.oldestInMillis = oldestInMillis;
        }

        public int getServiceLevel() {
            return serviceLevel;
        }

        public void setServiceLevel(int serviceLevel) {
            this.serviceLevel = serviceLevel;
        }

        public String getReady() {
            return ready;
        }

        public void setReady(String ready) {
            this.ready = ready;
        }

        public String getNotReady() {
            return notReady;
        }

        public void setNotReady(String notReady) {
            this.notReady = notReady;
        }

        public String getTalkInb() {
            return talkInb;
        }

        public void setTalkInb(String talkInb) {
            this.talkInb = talkInb;
        }

        public String getTalkOut() {
            return talkOut;
        }

        public void setTalkOut(String talkOut) {
            this.talkOut = talkOut;
        }

        public String getTalkInt() {
            return talkInt;
        }

        public void setTalkInt(String talkInt) {
            this.talkInt = talkInt;
        }

        public String getWrapReady() {
            return wrapReady;
        }

        public void setWrapReady(String wrapReady) {
            this.wrapReady = wrapReady;
        }

        public String getWrapNotReady() {
            return wrapNotReady;
        }

        public void setWrapNotReady(String wrapNotReady) {
            this.wrapNotReady = wrapNotReady;
        }

        public List<QueueAgent> getAgents() {
            return agents;
        }

        public void setAgents(List<QueueAgent> agents) {
            this.agents = agents;
        }

        /**
         * Deduplicates by exact agentId. On a hit it returns the stored agent without applying the
         * new name, extension, state or reason, so callers that need fresh values must use the
         * setters. A stored agent with a null id throws when equals is called on it.
         */
        public QueueAgent addAgent(String name, String extension, String agentId, String state, String reason) {
            QueueAgent uniqueAgent = new QueueAgent();
            Boolean exists = false;
            for (QueueAgent agent : getAgents()) {
                if (agent.getAgentId().equals(agentId)) {
                    exists = true;
                    uniqueAgent = agent;
                    break;
                }
            }
            if (!exists) {
                uniqueAgent = new QueueAgent(name, extension, agentId, state, reason);
                getAgents().add(uniqueAgent);
            }
            return uniqueAgent;
        }

        /**
         * Appends unconditionally, so two agents may share an agentId. A later addAgent with that
         * id returns whichever of them comes first in the list.
         */
        public QueueAgent addAgentNoCheck(String name, String extension, String agentId, String state, String reason) {
            QueueAgent uniqueAgent = new QueueAgent(name, extension, agentId, state, reason);
            getAgents().add(uniqueAgent);
            return uniqueAgent;
        }

        public class QueueAgent {

            private String name;
            private String extension;
            private String agentId;
            private String state;
            private String reason;


            /**
             * The no-argument form defaults every field to an empty string, while the
             * five-argument form stores its arguments as given, nulls included.
             */
            public QueueAgent() {
                name = "";
                agentId = "";
                extension = "";
                state = "";
                reason = "";
            }

            public QueueAgent(String name, String extension, String agentId, String state, String reason) {
                this.agentId = agentId;
                this.name = name;
                this.extension = extension;
                this.state = state;
                this.reason = reason;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getExtension() {
                return extension;
            }

            /**
             * Private, so code outside this top-level class can set the extension only through the
             * constructor.
             */
            private void setExtension(String extension) {
                this.extension = extension;
            }

            public String getAgentId() {
                return agentId;
            }

            public void setAgentId(String agentId) {
                this.agentId = agentId;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }


        }

    }
}
