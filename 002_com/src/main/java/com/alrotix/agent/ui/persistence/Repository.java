/*
 * Hands out one shared instance of each repository, creating it on the first request; later calls
 * return that same object.
 */
package com.alrotix.agent.ui.persistence;

public class Repository {

    private static CallInfoRepository callInfoRepository;
    private static UserStateRepository userStateRepository;

    public static CallInfoRepository getCallInfoRepository() {
        if (callInfoRepository == null) {
            callInfoRepository = new CallInfoRepository();
        }
        return callInfoRepository;
    }

    public static UserStateRepository getUserStateRepository() {
        if (userStateRepository == null) {
            userStateRepository = new UserStateRepository();
        }
        return userStateRepository;
    }
}
