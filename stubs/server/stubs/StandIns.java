// Starts every stand-in server on its loopback address (the README's stand-in command: mvn -q -B exec:java).
package stubs;

public class StandIns {
    public static void main(String[] args) throws Exception {
        stubs.settings.SettingsServer.start();
        stubs.finesse.FinesseStandIn.start();
        stubs.sftp.SftpServer.start();
        stubs.cim.CimStandIn.start();
        stubs.wallboard.WallboardStandIn.start();
        stubs.customer.CustomerStandIn.start();
        stubs.axl.AxlServer.start();
        System.out.println("Stand-ins started; Ctrl+C stops them.");
        Thread.currentThread().join();
    }
}
