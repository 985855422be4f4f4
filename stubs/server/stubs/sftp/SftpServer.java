// Stand-in for the wallboard's SFTP update server: Apache MINA SSHD serving stubs/data/sftp (agent-<version> folders) to user cstdesktop.
package stubs.sftp;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SftpServer {
    public static final String HOST = "127.0.0.4";
    public static final int PORT = 22;
    public static final String USER = "cstdesktop";
    public static final String PASSWORD = "<SFTP_PASSWORD>";

    private static SshServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = SshServer.setUpDefaultServer();
        server.setHost(HOST);
        server.setPort(PORT);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((username, password, session) -> USER.equals(username) && PASSWORD.equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(Paths.get("stubs/data/sftp").toAbsolutePath()));
        server.start();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.stop(true);
            server = null;
        }
    }
}
