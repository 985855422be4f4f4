/*
 * Plain holder for one queue's name, its count of waiting calls and the age of its oldest call as
 * a preformatted string; the fields start as null and zero and change only through the setters.
 */
package com.alrotix.desktopagent.model;

public class QueueLocal {
    private String name;
    private int callsInQueue;
    private String currentOldestInMin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCallsInQueue() {
        return callsInQueue;
    }

    public void setCallsInQueue(int callsInQueue) {
        this.callsInQueue = callsInQueue;
    }

    public String getCurrentOldestInMin() {
        return currentOldestInMin;
    }

    public void setCurrentOldestInMin(String currentOldestInMin) {
        this.currentOldestInMin = currentOldestInMin;
    }
}
