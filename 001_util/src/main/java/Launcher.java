/*
 * Shows a JavaFX launcher window, then checks for and installs agent updates on a background
 * thread before letting the user start the agent. The worker confirms that Agent.jar can be opened
 * in the working directory and loads settings to get a list of wallboard hosts. It then asks each
 * host over SFTP for an "agent-<version>" folder newer than the jar's manifest version, stopping
 * at the first host whose check completes without an exception. A newer folder is downloaded into
 * temp, the current install is backed up under recovery/agent/<version>, and temp is copied over
 * the install root; if copying fails, the backup is copied back. loadLauncherScreen must run
 * before any printMessage call, because messages go to the controller it sets.
 */
import HelperClasses.FileLocker;
import HelperClasses.LoggerHelper;
import HelperClasses.SettingsHelper;

import LauncherPage.LauncherController;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;
import java.util.jar.JarFile;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

public class Launcher extends Application {
    private LoggerHelper loggerHelper = new LoggerHelper();
    /**
     * A single JSch instance creates the session for every wallboard host that is tried.
     */
    private JSch jsch = new JSch();
    /**
     * Holds the session for the host currently being tried; checkForUpdates reassigns it on each
     * loop pass.
     */
    private Session session = null;
    /**
     * Null until loadLauncherScreen takes it from the FXML loader; printMessage and the worker
     * thread both depend on it.
     */
    private LauncherController controller;
    private ResourceBundle bundle;

    /**
     * Absolute working directory with backslashes turned to slashes plus a trailing slash, e.g.
     * "C:\apps\agent" becomes "C:/apps/agent/". Every jar, temp and recovery path is built from
     * it.
     */
    private String rootPath = new File("").getAbsolutePath().replace("\\","/") + "/";
    private String jarFilePath = rootPath + "Agent.jar";
    private String companyXmlPath = rootPath + "Settings.xml";

    /**
     * Start Desktop Agent Launcher.
     *
     * @param primaryStage
     * @throws Exception
     */
    @Override
    public void start(Stage primaryStage) throws Exception {
        // Window setup stays on the JavaFX thread, while the jar checks, settings and network work
        // run on a separate thread so the window keeps responding.
        try {
            // Retrieve bundle for display messages in selected lang.
            bundle = ResourceBundle.getBundle("bundle.lang");

            // Check for another instance of Desktop Agent Launcher.
            FileLocker fileLocker = new FileLocker("AlrotixDesktopAgentLauncher");
            // When another instance holds the lock, a blocking error dialog is shown and the
            // process exits with status 1 before any window is built.
            if (fileLocker.isAppActive()) {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle(bundle.getString("alreadyRunning"));
                alert.setHeaderText(bundle.getString("alreadyRunning"));
                alert.setContentText(bundle.getString("alreadyRunningMessage"));
                alert.showAndWait();
                System.exit(1);
            }

            // Load launcher screen.
            loadLauncherScreen(primaryStage);

            // If no errors found wait for user to click button to launch Desktop Agent.
            Thread loginThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Check is there installation of Desktop Agent.
                        if (!jarFileExists()) {
                            printMessage(bundle.getString("error2"));
                            controller.showCloseButton();
                        } else {
                            // Settings are loaded only when a non-empty company code is read. A
                            // failure in retrieveSettings is logged and shown, but the wallboard
                            // check below still runs.
                            String companyCode = "";
                            try {
                                companyCode = SettingsHelper.getCompanyCode(companyXmlPath);
                                if (!companyCode.isEmpty()) {
                                    SettingsHelper helper = new SettingsHelper();
                                    try {
                                        helper.retrieveSettings(companyXmlPath);
                                    } catch (Exception e) {
                                        loggerHelper.log("Launcher.java", "start(Stage primaryStage)", e.getMessage(), e);
                                        printMessage(bundle.getString("error4") + e.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                // A failure to read the company code is only logged, and the flow
                                // continues with the wallboard check.
                                loggerHelper.log("Launcher.java", "start(Stage primaryStage)", "Company Code Not Available : " + e.getMessage(), e);
                            }

                            // Get wallboards list.
                            if (SettingsHelper.getWallboards().size() > 0) {
                                checkForUpdates(SettingsHelper.getWallboards());
                            } else {
                                printMessage(bundle.getString("error1"));
                                loggerHelper.log("Launcher.java", "start(Stage primaryStage)", "No Wallboard settings are available.", new Exception("No Wallboard settings are available."));
                            }

                            // Check again Desktop Agent still exists.
                            if (!jarFileExists()) {
                                printMessage(bundle.getString("error2"));
                                controller.showCloseButton();

                            }

                            // Sleep 1.5 seconds.
                            Thread.sleep(1500);
                        }
                    } catch (Exception e) {
                        loggerHelper.log("Launcher.java", "start(Stage primaryStage)", "Error while starting launcher", e);
                    } finally {
                        // Runs even after an exception, so the launch button is enabled whenever
                        // the jar can be opened at the end, whether or not an update succeeded. If
                        // the jar is missing, the button stays disabled.
                        if (jarFileExists()) {
                            printMessage(bundle.getString("readyForLunch"));
                            controller.enableLoginButton();
                            controller.showCloseButton();

                        }
                    }
                }
            });
            // start() returns right after this, so the window is already shown while the checks
            // run.
            loginThread.start();
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "start(Stage primaryStage)", "Error while starting launcher", e);
        }
    }

    /**
     * Load launcher screen.
     *
     * @param primaryStage
     */
    public void loadLauncherScreen(Stage primaryStage) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/LauncherPage/launcher.fxml"));
            Parent root = (Parent) loader.load();
            Scene scene = new Scene(root);
            scene.setFill(Color.TRANSPARENT);
            primaryStage.setTitle(bundle.getString("alrotixLauncher"));
            primaryStage.setScene(scene);
            // initStyle must be called before the stage is first shown. Together with the
            // transparent scene fill, it draws the window without system decorations.
            primaryStage.initStyle(StageStyle.TRANSPARENT);
            primaryStage.setResizable(false);
            primaryStage.sizeToScene();
            // The controller is only available after load() has returned, so it is read here
            // rather than before.
            controller = loader.getController();
            controller.setJarFilePath(jarFilePath);
            controller.setPrimaryStage(primaryStage);

            // The logo is added only when the stage has no icon yet.
            if (primaryStage.getIcons().size() < 1) {
                primaryStage.getIcons().add(new Image("images/logo_256-0.png"));
            }

            // Consume unnecessary events.
            primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    event.consume();
                }
            });

            // Welcome message.
            printMessage(bundle.getString("welcome"));

            // Show window.
            primaryStage.show();
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "loadLauncherScreen(Stage primaryStage)", "Error while loading launcher screen.", e);
        }
    }

    /**
     * Get the Desktop Agent current version.
     *
     * @return user's current version
     */
    public double getCurrentVersion() {
        try {
            // Reads Implementation-Version from the jar manifest as a double, e.g. "1.25" gives
            // 1.25, shown as "1.250". Any failure (no jar, no manifest, no attribute, a
            // non-numeric value) returns 0.0, so any remote version above zero then counts as
            // newer.
            double version = Double.parseDouble(new JarFile(jarFilePath).getManifest().getMainAttributes().getValue("Implementation-Version"));
            printMessage(bundle.getString("currentVersionIs") + " : " + String.format("%.3f", version));
            return version;
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "getCurrentVersion()", "Could not get current version of Example Desktop Agent.", e);
            return 0.00;
        }
    }

    /**
     * Check if there is installation of Desktop Agent.
     *
     * @return true if exists, false otherwise
     */
    public Boolean jarFileExists() {
        // The jar counts as present only if it opens as a jar, so a file with that name that is
        // not a valid archive is reported as missing.
        try {
            new JarFile(jarFilePath);
            return true;
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "jarFileExists()", "Could not find jar file of Example Desktop Agent.", e);
            return false;
        }
    }

    /**
     * Check for new updates.
     *
     * @param wallBoards
     * @return newest version number of user current version.
     */
    public double checkForUpdates(List<String> wallBoards) {
        // Set to true only when a host's whole check finishes without an exception. It decides
        // whether the needsWallboard message is shown.
        Boolean connected = false;
        double currentVersion = getCurrentVersion();
        // latestVersion starts at the current version and can only rise, so without a newer remote
        // folder the method returns the current version.
        double latestVersion = currentVersion;

        printMessage(bundle.getString("checkingForUpdates"));

        // Connect to sftp server.
        for (String wallboard : wallBoards) {
            try {
                session = jsch.getSession("cstdesktop", wallboard, 22);
                session.setConfig("StrictHostKeyChecking", "no");
                session.setPassword("<SFTP_PASSWORD>");
                session.connect();
                Channel channel = session.openChannel("sftp");
                channel.connect();
                ChannelSftp sftpChannel = (ChannelSftp) channel;
                ChannelSftp.LsEntry dwEntry = null;

                // Check for updates.
                for (int i = 0; i < sftpChannel.ls(sftpChannel.getHome()).size(); i++) {
                    ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) sftpChannel.ls(sftpChannel.getHome()).get(i);
                    if (!entry.getFilename().replace(".", "").isEmpty() && entry.getAttrs().isDir()) {
                        if ((entry.getFilename().split("-").length > 1) && (entry.getFilename().split("-")[1] != null) && (!entry.getFilename().split("-")[1].isEmpty()) && entry.getFilename().split("-")[0].toLowerCase().equals("agent")) {
                            try {
                                // A name such as "agent-beta" throws NumberFormatException here;
                                // it is logged and the entry is skipped.
                                double version = Double.parseDouble(entry.getFilename().split("-")[1]);
                                // Keeps the highest version and its entry. With current 1.2 and
                                // folders agent-1.3 and agent-1.5, the result is latestVersion 1.5
                                // and dwEntry agent-1.5.
                                if (version > latestVersion && version > currentVersion) {
                                    latestVersion = version;
                                    dwEntry = entry;
                                }
                            } catch (Exception e) {
                                loggerHelper.log("Launcher.java", "checkForUpdates(List<String> wallBoards)", "An file with '-' character in filename exits in sftp folder system. Only update folders/files can have '-' character and the second part must be a double value for version number.", e);
                                continue;
                            }
                        }
                    }
                }

                printMessage(bundle.getString("latestVersionIs") + " : " + String.format("%.3f", latestVersion));

                // Download and install newer version.
                if (latestVersion > currentVersion) {
                    printMessage(bundle.getString("newerVersionFound"));

                    if (dwEntry != null) {
                        if (updateFolder(sftpChannel, dwEntry, sftpChannel.getHome() + "/" + dwEntry.getFilename(), rootPath + "/temp/")) {
                            printMessage(bundle.getString("backingUpFiles"));
                            // Backs up the root into recovery/agent/<currentVersion>/, e.g.
                            // recovery/agent/1.2/. With the flag false, the temp and recovery
                            // folders are skipped and not copied into the backup.
                            if (copyFolder(rootPath, rootPath + "/recovery/agent/" + currentVersion + "/", false)) {
                                printMessage(bundle.getString("installingUpdate"));
                                // The flag must be true here because the source folder itself is
                                // named temp, and copyFolder would otherwise skip it at its first
                                // check.
                                if (copyFolder(rootPath + "/temp/", rootPath, true)) {
                                    printMessage(bundle.getString("updateInstalled"));
                                    printMessage(bundle.getString("deletingTempRecovery"));
                                    // With the flag false, launcher.jar files and launcher-bin
                                    // folders inside temp are left in place.
                                    deleteFolder(rootPath + "/temp/", false);
                                    deleteFolder(rootPath + "/recovery/", true);
                                    printMessage(bundle.getString("agentUpdated"));
                                } else {
                                    printMessage(bundle.getString("error3"));
                                    printMessage(bundle.getString("recoveringFiles"));
                                    // Restores the backup into the root after a failed install,
                                    // before temp and recovery are removed.
                                    copyFolder(rootPath + "/recovery/agent/" + currentVersion + "/", rootPath, false);
                                    printMessage(bundle.getString("deletingTempRecovery"));
                                    deleteFolder(rootPath + "/temp/", true);
                                    deleteFolder(rootPath + "/recovery/", true);
                                }
                            } else {
                                printMessage(bundle.getString("error3"));
                                printMessage(bundle.getString("deletingTempRecovery"));
                                deleteFolder(rootPath + "/temp/", true);
                                deleteFolder(rootPath + "/recovery/", true);
                            }
                        } else {
                            printMessage(bundle.getString("error3"));
                            printMessage(bundle.getString("deletingTemp"));
                            deleteFolder(rootPath + "/temp/", true);
                        }
                    }
                } else {
                    printMessage(bundle.getString("agentUpToDate"));
                }

                // Disconnect.
                channel.disconnect();
                session.disconnect();
                // Marking success and breaking here keeps the remaining wallboards from being
                // contacted.
                connected = true;
                break;
            } catch (Exception e) {
                // Any connection, listing or file error lands here. The session is closed and the
                // next host is tried, including after a partly run install.
                loggerHelper.log("Launcher.java", "checkForUpdates(List<String> wallBoards)", "Could not connnect to Wallboard. Updater needs Wallboard.", e);
                session.disconnect();
            }
        }

        // Both branches return the highest version found; they differ only in the needsWallboard
        // message.
        if (!connected) {
            printMessage(bundle.getString("needsWallboard"));
            return latestVersion;
        } else {
            return latestVersion;
        }
    }

    /**
     * Download the latest version files of Desktop Agent.
     *
     * @param sftpChannel
     * @param dwEntry
     * @param path
     * @param savePath
     * @return true if success, false otherwise
     */
    public Boolean updateFolder(ChannelSftp sftpChannel, ChannelSftp.LsEntry dwEntry, String path, String savePath) {
        try {
            // Files.createDirectory fails if savePath already exists or its parent is missing,
            // which makes the download return false.
            Files.createDirectory(new File(savePath).toPath());
            // Mirrors the remote tree recursively, e.g. agent-1.5/lib/x.jar is saved as
            // temp/lib/x.jar. Any failed subfolder makes the whole call return false.
            for (int i = 0; i < sftpChannel.ls(path).size(); i++) {
                ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) sftpChannel.ls(path).get(i);
                if (!entry.getFilename().replace(".", "").isEmpty()) {
                    if (entry.getAttrs().isDir()) {
                        if (!updateFolder(sftpChannel, dwEntry, path + "/" + entry.getFilename(), savePath + entry.getFilename() + "/")) {
                            return false;
                        }
                    } else {
                        printMessage(bundle.getString("downloading") + " " + entry.getFilename() + "...");
                        InputStream is = sftpChannel.get(path + "/" + entry.getFilename());
                        FileOutputStream os = new FileOutputStream(savePath + entry.getFilename());
                        int c;
                        // Copies one byte per read until read returns -1 at the end of the stream.
                        while ((c = is.read()) != -1) {
                            os.write(c);
                        }
                        is.close();
                        os.close();
                    }
                }
            }

            return true;
        } catch (AccessDeniedException e) {
            // Shown when the user cannot write under the install root; the message template is
            // filled with the user name and the root path.
            printMessage(String.format(bundle.getString("userAccessError"), System.getProperty("user.name"), rootPath));
            loggerHelper.log("Launcher.java", "updateFolder(ChannelSftp sftpChannel, ChannelSftp.LsEntry dwEntry)", "Error while downloading files", e);
            return false;
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "updateFolder(ChannelSftp sftpChannel, ChannelSftp.LsEntry dwEntry)", "Error while downloading files", e);
            return false;
        }
    }

    /**
     * Copy folder
     *
     * @param src
     * @param dest
     * @param shouldCopyTemp
     * @return true if success, false otherwise
     */
    public Boolean copyFolder(String src, String dest, Boolean shouldCopyTemp) {
        try {
            // Collapses the doubled slashes that callers create by adding "/temp/" to a rootPath
            // that already ends in "/", e.g. "C:/x//temp/" becomes "C:/x/temp/".
            src = src.replace("//", "/");
            dest = dest.replace("//", "/");

            File srcFiles = new File(src);

            // Check if directory to copy exist.
            if (!srcFiles.exists()) {
                return false;
            }

            // Check if destination directory exist, if not create one.
            File destFiles = new File(dest);
            // The destination folder is not created when its own name is temp, recovery,
            // launcher-bin or launcher.jar.
            if (!destFiles.exists() && !destFiles.getName().toLowerCase().equals("temp") && !destFiles.getName().toLowerCase().equals("recovery") && !destFiles.getName().toLowerCase().equals("launcher-bin") && !destFiles.getName().toLowerCase().equals("launcher.jar")) {
                destFiles.mkdirs();
            }

            // Do not copy launcher.
            if (srcFiles.isDirectory()) {
                // Check for copying temp.
                if ((srcFiles.getName().toLowerCase().equals("temp") && shouldCopyTemp == false) || srcFiles.getName().toLowerCase().equals("recovery") || srcFiles.getName().toLowerCase().equals("launcher-bin")) {
                    return true;
                }

                // Recursive calls to copy all directories.
                FileFilter directoryFilter = new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                };
                File[] directories = srcFiles.listFiles(directoryFilter);
                for (File directory : directories) {
                    // The child's destination is its path with the src prefix removed. For src
                    // "C:/x/temp/" and child "C:/x/temp/lib", this gives "lib", so the destination
                    // becomes "C:/x/lib" after slash collapsing.
                    if (!copyFolder(directory.getPath(), (dest + "/" + directory.getPath().replace("\\", "/").replace(src, "")).replace("//", "/"), shouldCopyTemp)) {
                        return false;
                    }
                }

                // Copy Files.
                FileFilter fileFilter = new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return !pathname.isDirectory();
                    }
                };
                File[] files = srcFiles.listFiles(fileFilter);
                for (File file : files) {
                    // Files named launcher.jar, in any case, are never copied in either direction.
                    if (!file.getName().toLowerCase().equals("launcher.jar")) {
                        printMessage("Copying " + file.getName() + "...");
                        if (!copyFile(file.getPath(), dest + "/" + file.getName())) {
                            return false;
                        }
                    }
                }
            } else {
                // When src is a plain file, it is copied straight to dest.
                if (!copyFile(src, dest)) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "copyFolder(String src, String des)", "Error while copying folder", e);
            // Exceptions rethrown by copyFile also end here, so callers only ever see false.
            return false;
        }
    }

    /**
     * Copy files.
     *
     * @param src
     * @param dest
     * @return true if success
     * @throws Exception
     */
    public Boolean copyFile(String src, String dest) throws Exception {
        // Any existing destination file is deleted before copying. Errors are logged and rethrown,
        // and copyFolder turns them into false.
        try {
            File destFile = new File(dest);
            if (destFile.exists()) {
                destFile.delete();
            }

            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "copyFile(String src, String dest)", "Error while copying file", e);
            throw e;
        }
    }

    /**
     * Delete folder.
     *
     * @param src
     * @param shouldDeleteLauncher
     * @return true if success, false otherwise
     */
    public Boolean deleteFolder(String src, Boolean shouldDeleteLauncher) {
        // Deletes the children first, then the folder itself, so the folder can be empty when its
        // own delete is tried. A missing folder returns true. The method returns true whenever no
        // exception occurs, whatever each delete returned.
        try {
            File temp = new File(src);
            if (temp.exists()) {
                File[] files = temp.listFiles();
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            // A launcher-bin folder and everything in it is kept unless
                            // shouldDeleteLauncher is true.
                            if (!files[i].getName().toLowerCase().equals("launcher-bin") || shouldDeleteLauncher) {
                                deleteFolder(files[i].getPath(), shouldDeleteLauncher);
                                files[i].delete();
                            }
                        } else {
                            if (!files[i].getName().toLowerCase().equals("launcher.jar") || shouldDeleteLauncher) {
                                printMessage(bundle.getString("deleting") + " " + files[i].getName() + "...");
                                files[i].delete();
                            }
                        }
                    }
                }
                temp.delete();
            }
            return true;
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "copyFile(String src, String dest)", "Error while deleting folder", e);
            return false;
        }
    }

    /**
     * Start Desktop Agent.
     */
    public void startAgent() {
        try {
            printMessage(bundle.getString("startingAgent"));
            // Runs "java -jar <jarFilePath>" as a separate process, so the agent keeps running
            // after the launcher exits.
            Runtime.getRuntime().exec(new String[]{"java", "-jar", jarFilePath});
        } catch (Exception e) {
            loggerHelper.log("Launcher.java", "startAgent()", "Error While Starting Example Desktop Agent.", e);
        }
    }

    /**
     * Method to print messages from 'outside' thread.
     *
     * @param message
     */
    public void printMessage(final String message) {
        // runLater queues the update on the JavaFX application thread in posting order, so the
        // worker thread can post messages safely. The parameter is final so the anonymous Runnable
        // can capture it.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                controller.addMessage(message);
            }
        });
    }

    /**
     * Method to launch Desktop Agent.
     */
    public void launch() {
        // The agent process is started before Platform.exit shuts down the launcher's JavaFX
        // runtime.
        startAgent();
        Platform.exit();
    }
}
