/*
 * Maps a relative path into an application folder for each user, chosen by operating system, and
 * falls back to the working directory when the OS name is not recognized.
 */
package HelperClasses;

import java.io.File;

public class PlatformHelper {

    public static File getFileOnDefaultDir(String file) {

        String OS = System.getProperty("os.name").toUpperCase();
        String OS_low = System.getProperty("os.name").toLowerCase();
        if (OS.contains("WIN") || OS_low.contains("win")) {
            return new File(System.getenv("APPDATA") + File.separator + "Alrotix" + File.separator + "DesktopAgent" + File.separator + file);
        }
        if (OS.contains("MAC") || OS_low.contains("mac")) {
            return new File(System.getProperty("user.home") + "/Library/Application Support/" + "Alrotix" + "/DesktopAgent/" + file);
        }
        if (OS.contains("NUX") || OS_low.contains("nux")) {
            return new File(System.getProperty("user.home") + File.separator + ".alrotix/DesktopAgent/" + file);
        }
        return new File(System.getProperty("user.dir")+File.separator+".alrotix/DesktopAgent/"+file);

    }

}
