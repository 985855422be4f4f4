package HelperClasses;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells whether another instance of an application is running: each instance takes a lock on a file
 * named after the application in the user's default directory and keeps it while the process lives.
 */
public class FileLocker {

    // the locks this process holds, kept until it ends
    private static final Map<String, FileLock> locks = new HashMap<String, FileLock>();

    private String appName;

    public FileLocker(String appName) {
        this.appName = appName;
    }

    /**
     * @return true when another process holds the application's lock
     */
    public boolean isAppActive() {
        synchronized (locks) {
            if (locks.containsKey(appName)) {
                return false;
            }

            try {
                File lockFile = PlatformHelper.getFileOnDefaultDir(appName + ".lock");
                lockFile.getParentFile().mkdirs();

                FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel();
                FileLock lock = channel.tryLock();
                if (lock == null) {
                    channel.close();
                    return true;
                }

                locks.put(appName, lock);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
