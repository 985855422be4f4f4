/*
 * Starts the program by handing the arguments to DesktopAgent.main.
 */
package com.alrotix.desktopagent;

public class AgentMain {
    public static void main(String[] args) {
        DesktopAgent.main(args);
    }
}
