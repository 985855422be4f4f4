package com.alrotix.desktopagent.manager;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.transport.Connection;
import com.alrotix.desktopagent.transport.ConnectionConfig;
import com.alrotix.desktopagent.transport.Host;
import com.alrotix.desktopagent.transport.ServerType;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the connection to the Finesse servers: server 1 (fin1/ld1) and, when set, server 2 (fin2/ld2),
 * which is used when server 1 fails.
 */
public class ConnectionManager {

    private static volatile Connection connection;
    private static ConnectionConfig config;

    private static String login;
    private static String password;
    private static String extension;
    private static Boolean isMobileAgent;
    private static String mode;
    private static long externalNumber;

    /**
     * Connects the agent to the first Finesse server that accepts the login.
     */
    public static void init(Settings settings, String login, String password, String extension, Boolean isMobileAgent, String mode, long externalNumber) throws Exception {
        ServerType serverType = settings.isUCCX() ? ServerType.UCCX : ServerType.UCCE;
        boolean https = Boolean.TRUE.equals(settings.getIsHttps());

        ConnectionConfig connectionConfig = new ConnectionConfig();
        connectionConfig.addHost(new Host("1", serverType, settings.getFinesseHost1(), settings.getCallManagerHost1(), https));
        if (StringUtils.isNotEmpty(settings.getFinesseHost2())) {
            connectionConfig.addHost(new Host("2", serverType, settings.getFinesseHost2(), settings.getCallManagerHost2(), https));
        }

        ConnectionManager.config = connectionConfig;
        ConnectionManager.login = login;
        ConnectionManager.password = password;
        ConnectionManager.extension = extension;
        ConnectionManager.isMobileAgent = isMobileAgent;
        ConnectionManager.mode = mode;
        ConnectionManager.externalNumber = externalNumber;

        connection = connect(false);
    }

    public static Connection getConnection() {
        return connection;
    }

    /**
     * Connects the logged in agent again after the connection was lost.
     *
     * @return true when the agent is connected again
     */
    public static boolean reconnect() throws Exception {
        Connection newConnection = connect(true);

        try {
            connection.disconnect();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("ConnectionManager", "reconnect()", e.getMessage(), e);
        }

        connection = newConnection;
        return true;
    }

    /**
     * Tries the servers in order; when all fail, the first server's error is thrown.
     */
    private static Connection connect(boolean isReconnect) throws Exception {
        Connection newConnection = new Connection(config);
        Exception firstError = null;

        for (int serverIndex = 0; serverIndex < config.getServers().size(); serverIndex++) {
            try {
                newConnection.connect(login, password, extension, isMobileAgent, mode, externalNumber, serverIndex, isReconnect);
                return newConnection;
            } catch (Exception e) {
                ApplicationContext.getLogger().log("ConnectionManager", "connect(boolean isReconnect)", e.getMessage(), e);
                if (firstError == null) {
                    firstError = e;
                }
            }
        }

        throw firstError;
    }
}
