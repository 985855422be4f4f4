/*
 * Keeps two per-agent passive-mode flags and stores them as Base64-encoded JSON in the default
 * directory, in a file whose name includes the current agent's login id. readUserSettings finds
 * the file for the logged-in agent and either parses it or returns all-false defaults;
 * saveUserSettings writes getJsonString's output to the same name. Both resolve the name at call
 * time through ApplicationContext, so a user must be logged in before either is called.
 */
package com.alrotix.agent.ui.context;

import com.alrotix.desktopagent.util.PlatformUtil;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.json.Json;
import javax.json.JsonObject;

public class UserSettings {

    // the file of the agent logged in now (another agent may log in after a logout)
    private static String userSettingsFilePath() {
        // For example, a login id of 1001 gives the file name UserSettings1001.
        return "UserSettings" + ApplicationContext.getUser().getLoginId();
    }

    private Boolean passiveMode;
    private Boolean passiveModeInNotReady;

    public UserSettings() {
        passiveMode = false;
        passiveModeInNotReady = false;
    }

    /**
     * getBoolean with a default returns false for a missing or non-boolean entry, so an older file
     * without one of these keys still loads; any other exception is only logged.
     */
    public UserSettings(JsonObject jsonObj) throws Exception {
        try {
            this.setPassiveMode(jsonObj.getBoolean("passiveMode", false));
            this.setPassiveModeInNotReady(jsonObj.getBoolean("passiveModeInNotReady", false));
        } catch (Exception e) {
            ApplicationContext.getLogger().log("UserSettings", "UserSettings(JsonObject jsonObj)", e.getMessage(), e);
        }
    }

    /**
     * When the current agent has no file yet, creates only its parent folder and returns the
     * all-false defaults without writing a file. Otherwise it reads the file, Base64-decodes it
     * and parses the JSON object, the same steps Settings.getSettingsFromFile uses; read errors
     * are logged and rethrown as a plain Exception with only the message.
     */
    public static UserSettings readUserSettings() throws Exception {
        File f = PlatformUtil.getFileOnDefaultDir(userSettingsFilePath());
        if (f.exists()) {
            String fileContentEncoded = null;
            FileReader reader = null;
            try {
                reader = new FileReader(f);
                char[] chars = new char[(int) f.length()];
                reader.read(chars);
                fileContentEncoded = new String(chars);
                reader.close();
            } catch (Exception e) {
                ApplicationContext.getLogger().log("UserSettings", "readUserSettings()", e.getMessage(), e);
                throw new Exception(e.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        ApplicationContext.getLogger().log("UserSettings", "readUserSettings()", e.getMessage(), e);
                        throw new Exception(e.getMessage());
                    }
                }
            }

            byte[] barr = Base64.getDecoder().decode(fileContentEncoded);
            String userset = new String(barr);

            JsonObject jsonObject = Json.createReader(new StringReader(userset)).readObject();

            return new UserSettings(jsonObject);
        } else {
            f.getParentFile().mkdirs();
            return new UserSettings();
        }
    }

    /**
     * Replaces the current agent's file contents with the Base64 form of getJsonString; errors are
     * logged and rethrown as a plain Exception carrying only the message.
     */
    public static void saveUserSettings(UserSettings userSettings) throws Exception {
        try {
            PrintWriter out = new PrintWriter(PlatformUtil.getFileOnDefaultDir(userSettingsFilePath()));
            String text = Base64.getEncoder().encodeToString(userSettings.getJsonString().getBytes(StandardCharsets.UTF_8));
            out.print(text);
            out.close();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("UserSettings", "saveUserSettings(UserSettings settings)", e.getMessage(), e);
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Builds the JSON by hand, so a null field prints as null, which the JsonObject constructor
     * then reads back as false. Example: defaults produce
     * {"passiveMode":false,"passiveModeInNotReady":false}.
     */
    public String getJsonString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");

        stringBuilder.append("\"passiveMode\":" + this.getPassiveMode());

        stringBuilder.append(",\"passiveModeInNotReady\":" + this.getPassiveModeInNotReady());

        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public Boolean getPassiveMode() {
        return passiveMode;
    }

    public void setPassiveMode(Boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public Boolean getPassiveModeInNotReady() {
        return passiveModeInNotReady;
    }

    public void setPassiveModeInNotReady(Boolean passiveModeInNotReady) {
        this.passiveModeInNotReady = passiveModeInNotReady;
    }
}
