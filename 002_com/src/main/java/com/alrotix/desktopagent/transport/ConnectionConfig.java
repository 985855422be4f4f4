/*
 * Holds a list of Host entries and hands out one chosen at random on request, or null when none
 * have been added.
 */
package com.alrotix.desktopagent.transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class ConnectionConfig {

    private ArrayList<Host> servers;
    private Random random;

    public ConnectionConfig() {
        // Seeded from the clock, so the pick order differs between runs.
        random = new Random( System.currentTimeMillis() );
        servers = new ArrayList<Host>();
    }

    public void addHost(Host host)
    {
        servers.add(host);
    }

    public Host getRandomHost()
    {
        // With an empty list there is nothing to pick, so null is returned.
        if(servers.isEmpty()) return null;
        return servers.get(random.nextInt(servers.size()));
    }

    @Override
    public String toString()
    {
        return "ConnectionConfig{" +
                "servers=" + Arrays.toString(servers.toArray()) +
                '}';
    }

    public ArrayList<Host> getServers() {
        // Returns the live list, so changes made by callers affect later random picks.
        return servers;
    }

}
