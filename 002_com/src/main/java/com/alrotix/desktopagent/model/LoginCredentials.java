/*
 * Holds an agent's login settings and stores them in one file in the platform default directory.
 * saveLoginCredentials turns the object into JSON with getJsonString, encodes its UTF-8 bytes as
 * Base64 and writes that text. readLoginCredentials reverses those steps: it reads the text,
 * decodes it, parses the JSON and builds the object through the JsonObject constructor, or returns
 * defaults when no file exists. deleteLoginCredentials removes the file. The keys written by
 * getJsonString must match the keys read by the JsonObject constructor, or a round trip loses
 * fields.
 */
package com.alrotix.desktopagent.model;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.util.PlatformUtil;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

/**
 * A container for all properties needed for login as agent.
 *
 *
 */
public class LoginCredentials {

    private static final String CREDENTIALS_FILE_PATH = "LoginCredentials";
    /**
     * Resolved once when the class loads and used by save; read and delete resolve the file again
     * on each call.
     */
    private static final String CREDENTIALS_FILE_PATH_URL =
            PlatformUtil.getFileOnDefaultDir(CREDENTIALS_FILE_PATH).toString();

    private String agentId;
    private String password;
    private String extension;
    private Boolean isMobileAgent;
    private String mode;
    private String externalNumber;
    private Boolean rememberCredentials;

    /**
     * Defaults are empty text and false, so a default instance has no null fields.
     */
    public LoginCredentials () {
        agentId = "";
        password = "";
        extension = "";
        isMobileAgent = false;
        mode = "";
        externalNumber = "";
        rememberCredentials = false;
    }

    /**
     * All reads share one try block, so the first missing or mistyped key stops the rest, which
     * stay null; e.g. a missing "mode" leaves mode, externalNumber and rememberCredentials null.
     * The error is logged and not rethrown.
     */
    public LoginCredentials ( JsonObject jsonObj ) throws Exception {
        try {
            setAgentId( jsonObj.getString( "agentId" ) ) ;
            setPassword( jsonObj.getString( "password" ) ) ;
            setExtension( jsonObj.getString( "extension" ) ) ;
            setIsMobileAgent( jsonObj.getBoolean( "isMobileAgent" ) ) ;
            setMode( jsonObj.getString( "mode" ) ) ;
            setExternalNumber( jsonObj.getString( "externalNumber" ) ) ;
            setRememberCredentials( jsonObj.getBoolean ( "rememberCredentials" ) ) ;
        } catch (Exception ex) {
            ApplicationContext.getLogger().log( "LoginCredentials",
                    "LoginCredentials(JsonObject jsonObj)", ex.getMessage(), ex );
        }

    }

    /**
     * Saves login credentials to disk. It uses default directory and
     * default name(LoginCredentials)
     *
     * @throws Exception If something is wrong while saving.
     */
    public static void saveLoginCredentials(LoginCredentials loginCredentials ) throws Exception
    {
        try
        {
            // save the object to file
            PrintWriter writer = new PrintWriter( CREDENTIALS_FILE_PATH_URL );
            writer.print( Base64.getEncoder().encodeToString( loginCredentials.getJsonString().getBytes(StandardCharsets.UTF_8)) );
            writer.close();

        } catch (Exception ex)
        {
            ApplicationContext.getLogger().log( "LoginCredentials",
                    "saveLoginCredentials(LoginCredentials loginCredentials)", ex.getMessage(), ex );

            // Only the message is passed on; the original exception and its stack trace reach only
            // the log.
            throw new Exception(ex.getMessage());

        }

    }

    /**
     * Reads login credentials from disk. Returns empty LoginCredentials object,
     * if asks for not existing file.
     *
     * @return obj LoginCredentials read from file or empty LoginCredentials object.
     * @throws Exception If something is wrong while reading.
     */
    public static LoginCredentials readLoginCredentials() throws Exception
    {
        File file = PlatformUtil.getFileOnDefaultDir(CREDENTIALS_FILE_PATH);

        if (file.exists())
        {
            String content = null;
            FileReader reader = null;
            try
            {
                reader = new FileReader(file);
                // The buffer is sized from the byte length; Base64 text is ASCII, so each byte is
                // one char.
                char[] chars = new char[(int) file.length()];
                reader.read(chars);

                content = new String(chars);

                reader.close();
            } catch (Exception ex)
            {
                ApplicationContext.getLogger().log( "UserSettings", "readUserSettings()",
                        ex.getMessage(), ex );

                throw new Exception(ex.getMessage());

            }  finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    } catch (Exception ex)
                    {
                        ApplicationContext.getLogger().log( "UserSettings", "readUserSettings()",
                                ex.getMessage(), ex );

                        throw new Exception(ex.getMessage());

                    }
                }
            }


            // Errors from Base64 decoding or JSON parsing here are not caught and reach the
            // caller.
            byte[] barr = Base64.getDecoder().decode( content );
            String settings = new String(barr, StandardCharsets.UTF_8);

            JsonReader jreader = Json.createReader(new StringReader( settings  ));
            JsonObject jsonObject = jreader.readObject();

            return new LoginCredentials( jsonObject );

        } else
        {
            // Creates the default directory so that a later save can open the file, then returns
            // defaults.
            file.getParentFile().mkdirs();
            return new LoginCredentials();
        }
    }

    public static void deleteLoginCredentials() {
        File file = PlatformUtil.getFileOnDefaultDir(CREDENTIALS_FILE_PATH);
        if (file.exists())
        {
            // The result of delete is ignored, so a file that cannot be removed gives no error.
            file.delete();
        }
    }

    /**
     * Builds the JSON by hand in a fixed key order; strings pass through escapeJson and the two
     * Boolean fields are written unquoted.
     */
    public String getJsonString()
    {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append( "{" );
        stringBuilder.append( "\"agentId\":" + "\"" +escapeJson(getAgentId()) + "\"," );
        stringBuilder.append( "\"password\":" + "\"" +escapeJson(getPassword()) + "\"," );
        stringBuilder.append( "\"extension\":" + "\"" +escapeJson(getExtension()) + "\"," );
        stringBuilder.append( "\"isMobileAgent\":" + getIsMobileAgent() + "," );
        stringBuilder.append( "\"mode\":" + "\"" +escapeJson(getMode()) + "\"," );
        stringBuilder.append( "\"externalNumber\":" + "\"" +escapeJson(getExternalNumber()) + "\"," );
        stringBuilder.append( "\"rememberCredentials\":" + getRememberCredentials() );
        stringBuilder.append( "}" );

        return  stringBuilder.toString();

    }

    // Escapes backslashes and quotes so the value stays a valid JSON string
    private static String escapeJson(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Backslashes must be escaped before quotes, or the backslashes added for quotes would be
        // doubled; e.g. a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Boolean getIsMobileAgent() {
        return isMobileAgent;
    }

    public void setIsMobileAgent(Boolean mobileAgent) {
        isMobileAgent = mobileAgent;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getExternalNumber() {
        return externalNumber;
    }

    public void setExternalNumber(String externalNumber) {
        this.externalNumber = externalNumber;
    }

    public Boolean getRememberCredentials() {
        return rememberCredentials;
    }

    public void setRememberCredentials(Boolean rememberCredentials) {
        this.rememberCredentials = rememberCredentials;
    }

}
