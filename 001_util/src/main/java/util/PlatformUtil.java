/*
 * Maps a file name to a per-user or machine-wide data location picked from the os.name property,
 * returning a File without creating or checking it. Both methods test for Windows, then macOS,
 * then Linux, then fall back; they differ only on Windows.
 */
package util;

import java.io.File;

public final class PlatformUtil {

    /**
     * On Linux with home /home/u and file a.txt, the result is a hidden folder under /home/u
     * ending in DesktopAgent/a.txt.
     */
    public static File getFileOnDefaultDir(String file) {
        String OS = (System.getProperty("os.name")).toUpperCase();
        String OS_low = (System.getProperty("os.name")).toLowerCase();
        if (OS.contains("WIN") || OS_low.contains("win")) {
            return new File(System.getenv("APPDATA") + File.separator + "Acmecorp" + File.separator + "DesktopAgent" + File.separator + file);
        } else if (OS.contains("MAC") || OS_low.contains("mac")) {
            return new File(System.getProperty("user.home") + "/Library/Application Support/Acmecorp/DesktopAgent/" + file);
        } else if (OS.contains("NUX") || OS_low.contains("nux")) {
            return new File(System.getProperty("user.home") + File.separator + ".acmecorp/DesktopAgent/" + file);
        } else {
            // Systems matching none of the names resolve under the working directory instead of
            // home.
            return new File(System.getProperty("user.dir") + File.separator + ".acmecorp/DesktopAgent/" + file);
        }
    }

    /**
     * Outside Windows this returns the same path as getFileOnDefaultDir.
     */
    public static File getFileOnProgramData(String file) {
        String OS = (System.getProperty("os.name")).toUpperCase();
        String OS_low = (System.getProperty("os.name")).toLowerCase();
        if (OS.contains("WIN") || OS_low.contains("win")) {
            // PROGRAMDATA is the machine-wide folder, where APPDATA is per-user.
            return new File(System.getenv("PROGRAMDATA") + File.separator + "Acmecorp" + File.separator + "DesktopAgent" + File.separator + file);
        } else if (OS.contains("MAC") || OS_low.contains("mac")) {
            return new File(System.getProperty("user.home") + "/Library/Application Support/Acmecorp/DesktopAgent/" + file);
        } else if (OS.contains("NUX") || OS_low.contains("nux")) {
            return new File(System.getProperty("user.home") + File.separator + ".acmecorp/DesktopAgent/" + file);
        } else {
            return new File(System.getProperty("user.dir") + File.separator + ".acmecorp/DesktopAgent/" + file);
        }
    }
}
