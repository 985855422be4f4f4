/*
 * Appends error and debug entries to a per-day text file under the per-user application directory
 * and echoes each entry to standard output. Before every write it recomputes the file name from
 * today's date and creates the file and its folders if they are missing, so entries go to a new
 * file once the date changes. Exceptions raised while logging are printed and swallowed rather
 * than passed to the caller.
 */
package com.alrotix.finesseclient.Helper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggerHelper {

    private static final String LOGGER_FILE_PATH = "Logs/Client Logs/Client_Logger";
    /**
     * Set by updateLogger. log and debug read it right after calling that method, so it always
     * names today's file at write time.
     */
    private String loggerFilePath;

    public void updateLogger(){

        try{
            DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
            String date = dateFormat.format(new Date());
            // The name ends in _MM-dd-yyyy.txt in local time, which gives one file per calendar
            // day, resolved against the platform directory.
            loggerFilePath = LOGGER_FILE_PATH + "_" + date + ".txt";
            File file = PlatformHelper.getFileOnDefaultDir(loggerFilePath);
            if (!file.exists()) {
                // The parent folders are created first, because createNewFile fails when the
                // directory does not exist.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void log(String fromClass, String fromMethod, String message, Exception ex) {
        try {
            updateLogger();
            // The file is opened in append mode so that entries from earlier calls on the same day
            // are kept.
            BufferedWriter out = new BufferedWriter (new FileWriter(PlatformHelper.getFileOnDefaultDir(loggerFilePath), true));

            String log =
                    "Date : " + new Date().toString() +
                            " Class : " + fromClass +
                            " Method : " + fromMethod +
                            " Message : " + message +
                            " Exception Message: " + ex.getMessage();
            // The one-line form goes to the console and the stack trace goes to standard error.
            // The file gets one field per line followed by the full trace.
            System.out.println(log);
            ex.printStackTrace();
            out.newLine();
            out.write("Date : " + new Date().toString());
            out.newLine();
            out.write("Class : " + fromClass);
            out.newLine();
            out.write("Method : " + fromMethod);
            out.newLine();
            out.write("Message : " + message);
            out.newLine();
            out.write("Exception Message: " + ex.getMessage());
            out.newLine();
            out.write(getStackTrace(ex));
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void debug(String payloadType, String payload) {
        try {
            updateLogger();
            BufferedWriter out = new BufferedWriter (new FileWriter(PlatformHelper.getFileOnDefaultDir(loggerFilePath), true));

            String log =

                    "Date : " + new Date().toString() +
                            " Payload Type : " + payloadType +
                            " Payload String : " + payload;
            System.out.println(log);

            out.newLine();
            out.write("Date : " + new Date().toString());
            out.newLine();
            out.write("Payload Type  : " + payloadType);
            out.newLine();
            out.write("Payload String : " + payload);
            out.newLine();
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the exception's stack trace into a string so it can be written to the log file.
     */
    public String getStackTrace(Exception e){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        return sw.toString();
    }

}
