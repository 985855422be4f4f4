/*
 * Maps a Queues XML document through JAXB field access. The root holds Queue elements, and each
 * one has a uri, a name and a Statistics block with call and agent counts plus the start time of
 * the longest waiting call. Two aggregate methods walk all the queues: one sums the waiting calls,
 * and the other picks a start time in epoch milliseconds. Queue derives an id from the last
 * segment of its uri. Statistics reads its start time as epoch milliseconds in two ways, and only
 * one of them tolerates a missing time.
 */
package com.alrotix.desktopagent.model;

import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"queues"})
@XmlRootElement(name = "Queues")
public class Queues {

    @XmlElement(name = "Queue", required = true)
    protected List<Queue> queues;

    // Returns the field as it is, with no lazy creation, so both aggregates below need it set.
    public List<Queue> getQueues() {
        return queues;
    }

    public void setQueues(List<Queue> queues) {
        this.queues = queues;
    }

    // Sums only positive counts, so queues reporting 3, 0 and -1 give 3; every queue must have a
    // Statistics block.
    public int getCallInQueues() {
        int callInQueues = 0;
        for (Queue queue : getQueues()) {
            if (queue.getStatistics().getCallsInQueue() > 0) {
                callInQueues = callInQueues + queue.getStatistics().getCallsInQueue();
            }
        }
        return callInQueues;
    }

    // Keeps the largest epoch-millisecond start time among the queues that have one, and returns 0
    // when none do. The zone round trip yields the same instant, so each value equals the Date's
    // own millisecond time.
    public long getOldestInQueue() {
        long oldestInQueue = 0;
        for (Queue queue : getQueues()) {
            if (queue.getStatistics().getStartTimeOfLongestCallInQueue() != null) {
                long milli = queue.getStatistics().getStartTimeOfLongestCallInQueue().toInstant().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                if (milli > oldestInQueue) {
                    oldestInQueue = milli;
                }
            }
        }
        return oldestInQueue;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "uri",
            "name",
            "statistics"
    })
    public static class Queue {

        @XmlElement(required = true)
        protected String uri;
        @XmlElement(required = true)
        protected String name;
        @XmlElement(required = true)
        protected Statistics statistics;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Statistics getStatistics() {
            return statistics;
        }

        public void setStatistics(Statistics statistics) {
            this.statistics = statistics;
        }

        // Returns the last segment of the uri split on '/', so "a/b/123" gives "123". String.split
        // drops trailing empty strings, so "a/b/123/" also gives "123", while "/" leaves "" as the
        // result; a null uri throws.
        public String getId() {
            String[] dividedUri = uri.split("/");
            String lastPart = "";
            for (String id : dividedUri) {
                lastPart = id;
            }
            return lastPart;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "callsInQueue",
            "agentsReady",
            "agentsNotReady",
            "agentsTalkingInbound",
            "agentsTalkingOutbound",
            "agentsTalkingInternal",
            "agentsWrapUpNotReady",
            "agentsWrapUpReady",
            "startTimeOfLongestCallInQueue"
    })
    public static class Statistics {
        // Each count stays at the int default of 0 when its element is absent from the XML.
        @XmlElement(required = true)
        protected int callsInQueue;
        @XmlElement(required = true)
        protected int agentsReady;
        @XmlElement(required = true)
        protected int agentsNotReady;
        @XmlElement(required = true)
        protected int agentsTalkingInbound;
        @XmlElement(required = true)
        protected int agentsTalkingOutbound;
        @XmlElement(required = true)
        protected int agentsTalkingInternal;
        @XmlElement(required = true)
        protected int agentsWrapUpNotReady;
        @XmlElement(required = true)
        protected int agentsWrapUpReady;
        // Filled from the element text and may be null, which only
        // getStartTimeOfLongestCallInQueueAsMillis handles.
        @XmlElement(required = true)
        protected Date startTimeOfLongestCallInQueue;

        // Gives the same instant as the Date's own millisecond time, since converting to a zone
        // and back does not move it; throws NullPointerException when no start time is set.
        public long getLocalStartTimeOfLongestCallInQueue() {
            return getStartTimeOfLongestCallInQueue().toInstant().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }

        public int getCallsInQueue() {
            return callsInQueue;
        }

        public void setCallsInQueue(int callsInQueue) {
            this.callsInQueue = callsInQueue;
        }

        public int getAgentsReady() {
            return agentsReady;
        }

        public void setAgentsReady(int agentsReady) {
            this.agentsReady = agentsReady;
        }

        public int getAgentsNotReady() {
            return agentsNotReady;
        }

        public void setAgentsNotReady(int agentsNotReady) {
            this.agentsNotReady = agentsNotReady;
        }

        public int getAgentsTalkingInbound() {
            return agentsTalkingInbound;
        }

        public void setAgentsTalkingInbound(int agentsTalkingInbound) {
            this.agentsTalkingInbound = agentsTalkingInbound;
        }

        public int getAgentsTalkingOutbound() {
            return agentsTalkingOutbound;
        }

        public void setAgentsTalkingOutbound(int agentsTalkingOutbound) {
            this.agentsTalkingOutbound = agentsTalkingOutbound;
        }

        public int getAgentsTalkingInternal() {
            return agentsTalkingInternal;
        }

        public void setAgentsTalkingInternal(int agentsTalkingInternal) {
            this.agentsTalkingInternal = agentsTalkingInternal;
        }

        public int getAgentsWrapUpNotReady() {
            return agentsWrapUpNotReady;
        }

        public void setAgentsWrapUpNotReady(int agentsWrapUpNotReady) {
            this.agentsWrapUpNotReady = agentsWrapUpNotReady;
        }

        public int getAgentsWrapUpReady() {
            return agentsWrapUpReady;
        }

        public void setAgentsWrapUpReady(int agentsWrapUpReady) {
            this.agentsWrapUpReady = agentsWrapUpReady;
        }

        public Date getStartTimeOfLongestCallInQueue() {
            return startTimeOfLongestCallInQueue;
        }

        public void setStartTimeOfLongestCallInQueue(Date startTimeOfLongestCallInQueue) {
            this.startTimeOfLongestCallInQueue = startTimeOfLongestCallInQueue;
        }

        // The Calendar only carries the Date through, so the result equals the Date's epoch
        // milliseconds; returns 0 when no start time is set.
        public long getStartTimeOfLongestCallInQueueAsMillis() {
            Calendar calendar = Calendar.getInstance();
            if (getStartTimeOfLongestCallInQueue() != null) {
                calendar.setTime(getStartTimeOfLongestCallInQueue());
                return calendar.getTimeInMillis();
            } else {
                return 0L;
            }
        }
    }
}
