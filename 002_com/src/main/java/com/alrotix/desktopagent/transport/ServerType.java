/*
 * Fixes, for each of two server kinds, the plain HTTP, HTTPS, BOSH and real-time ports that Host
 * builds its URLs from.
 */
package com.alrotix.desktopagent.transport;

import com.alrotix.desktopagent.util.MiscMethods;

public enum ServerType {

    /**
     * UCCE's https port is read from MiscMethods once, when the enum class is initialized, and
     * stays fixed for the rest of the run.
     */
    UCCE(80, MiscMethods.getUCCEHttpsPort(), 5222, 9080),
    UCCX(8082, 8445, 5222, 9080);


    private int port;



    private int httpsPort;
    private int boshPort;
    private int realTimePort;

    private String finesseAPIUrl;


    ServerType(int port, int httpsPort, int boshPort, int realTimePort) {
        this.port = port;
        this.httpsPort = httpsPort;
        this.boshPort = boshPort;
        this.realTimePort = realTimePort;
    }

    public int getPort() {
        return port;
    }


    public int getHttpsPort() {
        return httpsPort;
    }


    public int getBoshPort() {
        return boshPort;
    }

    public int getRealTimePort() {
        return realTimePort;
    }
}
