/*
 * Remembers which display a window was last on and later returns that display's usable bounds. The
 * display is recorded as its Screen.hashCode(), written as a single tab-separated CSV line in a
 * file named "Screen" in the default data directory. getScreenRectangle2D reads the last line
 * back, looks for a current screen with the same hash, and falls back to the primary screen's
 * visual bounds when the file is empty, no screen matches, or an exception occurs. The constructor
 * creates the file and its folders if they are missing.
 */
package com.alrotix.desktopagent.util;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

public class ScreenHelper {
    private static final String SCREEN_FILE_PATH = "Screen";
    /**
     * Resolved once, when the class is loaded.
     */
    private static final String SCREEN_FILE_PATH_URL = PlatformUtil.getFileOnDefaultDir(SCREEN_FILE_PATH).toString();

    public ScreenHelper(){
        File dataFile;
        try {
            dataFile = PlatformUtil.getFileOnDefaultDir(SCREEN_FILE_PATH);
            if (!dataFile.exists()) {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            }
        } catch (Exception e) {
            ApplicationContext.getLogger().log("ScreenHelper", "ScreenHelper()", e.getMessage(), e);
        }
    }

    public void saveScreenFromStage(Stage stage){
        try{
            Window window = stage.getScene().getWindow();
            Screen windowScreen = getWindowScreen(window);
            // The stage's screen is identified by its hash, which getScreenRectangle2D compares
            // against the current screens.
            write(windowScreen.hashCode());
        }catch (Exception e) {
            ApplicationContext.getLogger().log("ScreenHelper", "saveScreenFromStage(Stage stage)", e.getMessage(), e);
        }
    }

    public void write(int hashCode){
        try {
            // FileWriter without append replaces the file, so it only ever holds the latest hash.
            CSVWriter writer = new CSVWriter(new FileWriter(SCREEN_FILE_PATH_URL), '\t');
            String[] entryArr = new String[1];

            entryArr[0] = hashCode + "";
            writer.writeNext(entryArr);
            writer.close();

        } catch (Exception e) {
            ApplicationContext.getLogger().log("localPhonebook", "writePhones()", e.getMessage(), e);
            e.printStackTrace();
        }
    }

    public Rectangle2D getScreenRectangle2D(){
        try {
            CSVReader reader = new CSVReader(new FileReader(SCREEN_FILE_PATH_URL), '\t');
            String[] nextLine;
            String hashString = "";

            // the last saved line wins
            while ((nextLine = reader.readNext()) != null) {
                hashString= nextLine[0];
            }

            // An empty or newly created file leaves hashString empty, which selects the primary
            // screen.
            if(hashString.isEmpty()){
               return Screen.getPrimary().getVisualBounds();
            }

            // Non-numeric content throws NumberFormatException, which the catch turns into the
            // primary screen's bounds.
            int hashCode = Integer.parseInt(hashString);
            Screen screen = null;

            for (Screen s: Screen.getScreens()) {
               if(s.hashCode() == hashCode){
                   return s.getVisualBounds();
               }
            }

            return  Screen.getPrimary().getVisualBounds();

        } catch (Exception e) {
            ApplicationContext.getLogger().log("localPhonebook", "readPhones()", e.getMessage(), e);
        }

        return Screen.getPrimary().getVisualBounds();
    }


    private Screen getWindowScreen(Window window) {
        // A window whose position or size is still NaN has no usable bounds, so the primary screen
        // is used.
        if (Double.isNaN(window.getX()) || Double.isNaN(window.getY()) || Double.isNaN(window.getWidth()) || Double.isNaN(window.getHeight())) {
            return Screen.getPrimary();
        }

        // Takes the first screen that intersects the window; the list is empty when the window
        // lies off every screen.
        List<Screen> screens = Screen.getScreensForRectangle(new Rectangle2D(window.getX(), window.getY(), window.getWidth(), window.getHeight()));
        return screens.isEmpty() ? Screen.getPrimary() : screens.get(0);
    }
}
