/*
 * Holds one RealTimeInfoLocal per logged-in user and persists it as JSON in a file named
 * "RealTimeInfo" plus the login id in the default data directory. getInstance creates the
 * singleton lazily and rebuilds it whenever ApplicationContext reports a different login id, so
 * each user loads their own file. The constructor sets the login id, the file name, the full path
 * and the loaded data in that order, because each step depends on the one before it.
 * readRealTimeInfo returns stored data only if it was saved on the current calendar day, and
 * saveRealTimeInfo overwrites the file with the current object's JSON.
 */
package com.alrotix.desktopagent.util;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.RealTimeInfoLocal;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Date;

import javax.json.Json;
import javax.json.JsonObject;

import org.apache.commons.lang.time.DateUtils;

public class RealTimeInfoHelper {

    /**
     * Shared across callers and only replaced inside the synchronized getInstance.
     */
    private static RealTimeInfoHelper instance;
    /**
     * Holds only the file name, such as "RealTimeInfo" plus the login id; the field below holds
     * the full resolved path.
     */
    private String realTimeInfoFilePath;
    private String realTimeInfoFilePathURL;
    private RealTimeInfoLocal realTimeInfoLocal;
    private String loginId;

    public String getRealTimeInfoFilePath() {
        return realTimeInfoFilePath;
    }

    public void setRealTimeInfoFilePath(String realTimeInfoFilePath) {
        this.realTimeInfoFilePath = realTimeInfoFilePath;
    }

    public String getRealTimeInfoFilePathURL() {
        return realTimeInfoFilePathURL;
    }

    public void setRealTimeInfoFilePathURL(String realTimeInfoFilePathURL) {
        this.realTimeInfoFilePathURL = realTimeInfoFilePathURL;
    }

    public RealTimeInfoLocal getRealTimeInfoLocal() {
        return realTimeInfoLocal;
    }

    public void setRealTimeInfoLocal(RealTimeInfoLocal realTimeInfoLocal) {
        this.realTimeInfoLocal = realTimeInfoLocal;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    private RealTimeInfoHelper() {
        try {
            setLoginId(ApplicationContext.getUser().getLoginId());
            setRealTimeInfoFilePath("RealTimeInfo" + getLoginId());
            setRealTimeInfoFilePathURL(PlatformUtil.getFileOnDefaultDir(getRealTimeInfoFilePath()).toString());
            setRealTimeInfoLocal(readRealTimeInfo());
        } catch (Exception e) {
            ApplicationContext.getLogger().log("RealTimeInfoHelper", "RealTimeInfoHelper()", e.getMessage(), e);
        }
    }

    public static synchronized RealTimeInfoHelper getInstance() {
        if (instance == null) {
            instance = new RealTimeInfoHelper();
        }

        // A different logged-in user triggers a rebuild, which reads that user's own file.
        if (!instance.getLoginId().equals(ApplicationContext.getUser().getLoginId())) {
            instance = new RealTimeInfoHelper();
        }

        return instance;
    }

    public void saveRealTimeInfo() throws Exception {
        try {
            // PrintWriter creates or truncates the file; a failure is logged and rethrown as a
            // plain Exception that carries only the message.
            PrintWriter writer = new PrintWriter(getRealTimeInfoFilePathURL());
            writer.print(getRealTimeInfoLocal().getJsonString());
            writer.close();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("RealTimeInfoHelper", "saveRealTimeInfo()", e.getMessage(), e);
            throw new Exception(e.getMessage());
        }
    }

    public RealTimeInfoLocal readRealTimeInfo() throws Exception {
        File file = PlatformUtil.getFileOnDefaultDir(getRealTimeInfoFilePath());

        if (file.exists()) {
            String content = null;
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                // The buffer is sized from the file's length and filled by a single read call.
                char[] chars = new char[(int) file.length()];
                reader.read(chars);
                content = new String(chars);
                reader.close();
            } catch (Exception e) {
                ApplicationContext.getLogger().log("RealTimeInfoHelper", "readRealTimeInfo()", e.getMessage(), e);
                throw new Exception(e.getMessage());
            } finally {

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        ApplicationContext.getLogger().log("RealTimeInfoHelper", "readRealTimeInfo()", e.getMessage(), e);
                        throw new Exception(e.getMessage());
                    }
                }
            }


            try {
                // Malformed or unreadable JSON falls through to the catch below, which returns an
                // empty object rather than failing.
                JsonObject jsonObject = Json.createReader(new StringReader(content)).readObject();
                RealTimeInfoLocal realTimeInfoLocal = new RealTimeInfoLocal(jsonObject);

                // DateUtils.isSameDay compares year and day of year, so data saved at 23:59
                // yesterday is replaced by a fresh object today.
                if (DateUtils.isSameDay(new Date(realTimeInfoLocal.getSaveTime()), new Date(System.currentTimeMillis()))) {
                    return realTimeInfoLocal;
                } else {
                    return new RealTimeInfoLocal();
                }

            } catch (Exception e) {
                return new RealTimeInfoLocal();
            }

        } else {
            // When the file is missing, its folders are created so that a later save can write
            // there.
            file.getParentFile().mkdirs();

            return new RealTimeInfoLocal();
        }
    }


}
