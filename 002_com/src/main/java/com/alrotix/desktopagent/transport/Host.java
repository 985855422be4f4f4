/*
 * Holds one Finesse server's identity and derives its service URLs once, in the constructor, from
 * the server name, the ServerType port table and the https flag. No setters exist, so a Host never
 * changes after construction. Hosts compare and hash by their five constructor inputs.
 */
package com.alrotix.desktopagent.transport;

public class Host {

    private String id;
    private String finesseServer;
    private String finesseNotificationServer;

    private ServerType serverType;
    private boolean https;
    private String finesseAPIUrl;
    private String finesseRealTimeResourceUrl;
    private String finesseRealTimeAgentUrl;
    private String finesseRealTimeVoiceCSQDetailsUrl;
    private String finesseRealTimeVoiceIAQStatsUrl;


    public Host(String id, ServerType serverType, String finesseServer, String finesseNotificationServer, boolean https) {
        this.id = id;
        this.finesseServer = finesseServer;
        this.finesseNotificationServer = finesseNotificationServer;
        this.serverType = serverType;
        this.https = https;


        if (https) {
            finesseAPIUrl = "https://" + finesseServer + ":" + serverType.getHttpsPort() + "/finesse/api";
            finesseRealTimeResourceUrl = "http://" + finesseServer + ":" + serverType.getRealTimePort() + "/realtime/ResourceIAQStats";
            finesseRealTimeAgentUrl = "http://" + finesseServer + ":" + serverType.getRealTimePort() + "/realtime/AgentCSQStats";
            finesseRealTimeVoiceCSQDetailsUrl = "http://" + finesseServer + ":" + serverType.getRealTimePort() + "/realtime/VoiceCSQDetailsStats";
            finesseRealTimeVoiceIAQStatsUrl = "http://" + finesseServer + ":" + serverType.getRealTimePort() + "/realtime/VoiceIAQStats";
        } else {
            finesseAPIUrl = "http://" + finesseServer + ":" + serverType.getPort() + "/finesse/api";
            finesseRealTimeResourceUrl = "http://" + finesseServer + ":" + serverType.getRealTimePort() + "/realtime/ResourceIAQStats";
            finesseRealTimeAgentUrl = "http://" + finesseServer + ":" + serverType.getRealTimePort() + "/realtime/AgentCSQStats";
            finesseRealTimeVoiceCSQDetailsUrl = "http://" + finesseServer + ":" + serverType.getRealTimePort() + "/realtime/VoiceCSQDetailsStats";
            finesseRealTimeVoiceIAQStatsUrl = "http://" + finesseServer + ":" + serverType.getRealTimePort() + "/realtime/VoiceIAQStats";

        }
    }

    public String getFinesseAPIUrl() {
        return finesseAPIUrl;
    }

    public String getFinesseRealTimeResourceUrl() {
        return finesseRealTimeResourceUrl;
    }

    public String getFinesseRealTimeAgentUrl() {
        return finesseRealTimeAgentUrl;
    }

    public String getFinesseRealTimeVoiceIAQStatsUrl() {
        return finesseRealTimeVoiceIAQStatsUrl;
    }

    public String getfinesseRealTimeVoiceCSQDetailsUrl() {
        return finesseRealTimeVoiceCSQDetailsUrl;
    }

    public String getId() {
        return id;
    }

    public String getFinesseServer() {
        return finesseServer;
    }

    public String getFinesseNotificationServer() {
        return finesseNotificationServer;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public boolean isHttps() {
        return https;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the four reference fields null-safely and the server type by identity, which is
        // sound for enum constants. The derived URLs are left out because they follow from these
        // inputs.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Host host = (Host) o;

        if (https != host.https) return false;
        if (id != null ? !id.equals(host.id) : host.id != null) return false;
        if (finesseServer != null ? !finesseServer.equals(host.finesseServer) : host.finesseServer != null)
            return false;
        if (finesseNotificationServer != null ? !finesseNotificationServer.equals(host.finesseNotificationServer) : host.finesseNotificationServer != null)
            return false;
        return serverType == host.serverType;

    }

    @Override
    public int hashCode() {
        // Folds in the same five fields as equals with the usual 31 multiplier, where null counts
        // as 0 and https as 1 or 0, so equal hosts always share a hash code.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (finesseServer != null ? finesseServer.hashCode() : 0);
        result = 31 * result + (finesseNotificationServer != null ? finesseNotificationServer.hashCode() : 0);
        result = 31 * result + (serverType != null ? serverType.hashCode() : 0);
        result = 31 * result + (https ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the constructor inputs, not the derived URLs.
        return "Host{" +
                "id='" + id + '\'' +
                ", finesseServer='" + finesseServer + '\'' +
                ", finesseNotificationServer='" + finesseNotificationServer + '\'' +
                ", serverType=" + serverType +
                ", https=" + https +
                '}';
    }
}
