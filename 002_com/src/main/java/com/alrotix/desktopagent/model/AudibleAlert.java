/*
 * Turns three text settings into a ready-to-play alert sound. The constructor checks the enable
 * flag and takes the last URL path segment as a local file name. It downloads the file into the
 * default directory only when no file of that name is there yet, then keeps the resulting File.
 * fileExists, downloadFile and readFile all resolve the name through
 * PlatformUtil.getFileOnDefaultDir, so they agree on one location. Any failed step calls
 * resetValues, which leaves the alert disabled so that playSound does nothing.
 */
package com.alrotix.desktopagent.model;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.finesseclient.impl.RESTApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

public class AudibleAlert {
    /**
     * True after construction only when the setting was "yes" and a local file was found;
     * resetValues sets it back to false.
     */
    private Boolean audibleAlert;
    private String audioFileUrl;
    private String audioFileName;
    /**
     * Parsed from text; 0 when the text is missing or not an integer.
     */
    private int audioInterval;
    
    /**
     * Local copy located by readFile; null means there is nothing to play.
     */
    private File audioFile;
    
    public AudibleAlert(String audibleAlert, String audioFileUrl, String audioInterval) {
        // Sets the defaults first, so the later isEmpty checks never meet a null field.
        resetValues();
        if(audibleAlert != null) {
            if(!audibleAlert.isEmpty()) {
                // Case-insensitive: "Yes" and "YES" enable the alert, while any other value,
                // including null or empty, keeps it disabled.
                if(audibleAlert.equalsIgnoreCase("yes")) {
                    this.audibleAlert = true;
                }
            }
        }
        
        if(this.audibleAlert) {
            if(audioFileUrl != null) {
                if(!audioFileUrl.isEmpty()) {
                    this.audioFileUrl = audioFileUrl;
                }
            }
            // A null or empty argument leaves the "" from resetValues in place, which ends
            // construction here.
            if(this.audioFileUrl.isEmpty()) {
                resetValues();
                return;
            } else {
                try {
                    String[] parts = this.audioFileUrl.split("/");
                    if (parts.length > 0) {
                        this.audioFileName = parts[parts.length - 1];
                    }
                }
                catch(Exception e) {
                    this.audioFileName = "";
                }
                if(this.audioFileName.isEmpty()) {
                    resetValues();
                    return;
                } else {
                    try {
                        // Null or non-numeric text throws here and falls back to 0.
                        this.audioInterval = Integer.parseInt(audioInterval);
                    }
                    catch(Exception e) {
                        this.audioInterval = 0;
                    }
                    
                    // A file already present under this name is reused as is, so a different URL
                    // ending in the same name is never fetched.
                    if(!fileExists(this.audioFileName)) {
                        // if not exists, download
                        downloadFile(this.audioFileUrl, this.audioFileName);
                    }
                    
                    // Download errors are only logged, so this existence check is what detects a
                    // failed download.
                    this.audioFile = readFile();
                    if(this.audioFile == null) {
                        resetValues();
                        return ;
                    }
                }
            }
        }
    }
    
    /**
     * Public, so callers can also use it to switch the alert off; it clears the file reference as
     * well.
     */
    public void resetValues() {
        this.audibleAlert = false;
        this.audioFileUrl = "";
        this.audioFileName = "";
        this.audioInterval = 0;
        this.audioFile = null;
    }
    
    public Boolean fileExists(String audioFileName) {
        Boolean fileExits = false;
        
        File file = PlatformUtil.getFileOnDefaultDir(audioFileName);
        if (file.exists()) {
            fileExits = true;
        }
        
        return fileExits;
    }
    
    /**
     * Fetches through RESTApi using the HTTP and HTTPS proxy settings from ApplicationContext. It
     * then copies the stream into the default-directory file in 4096-byte chunks until read
     * returns no more bytes. Exceptions are logged, not thrown.
     */
    public void downloadFile(String audioFileUrl, String audioFileName) {
        RESTApi restApi = new RESTApi();
        try {
            InputStream is = restApi.getInputStream(audioFileUrl, ApplicationContext.getSettings().getHttpproxy(), ApplicationContext.getSettings().getHttpsproxy(),
                    ApplicationContext.getSettings().getHttpproxyusername(), ApplicationContext.getSettings().getHttpproxypassword(),
                    ApplicationContext.getSettings().getHttpsproxyusername(), ApplicationContext.getSettings().getHttpsproxypassword());
            
            File soundFile = PlatformUtil.getFileOnDefaultDir(audioFileName);
            // The false argument applies each permission to all users rather than only the owner.
            soundFile.setReadable(true, false);
            soundFile.setWritable(true, false);
            soundFile.setExecutable(true, false);
            
            OutputStream outStream = new FileOutputStream(soundFile);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("AudibleAlert", "downloadFile(String audioFileUrl, String audioFileName)", e.getMessage(), e);
        }
    }
    
    /**
     * Returns null instead of a missing file, so the constructor can treat that as failure.
     */
    public File readFile() {
        File file = PlatformUtil.getFileOnDefaultDir(this.audioFileName);
        if (file.exists()) {
            return file;
        }
        
        return null;
    }
    
    /**
     * Creates a new MediaPlayer on every call; Media takes a URI string, hence toURI().
     */
    public void playSound() {
        if(this.audibleAlert) {
            if(this.audioFile != null) {
                Media sound = new Media(this.audioFile.toURI().toString());
                MediaPlayer mediaPlayer = new MediaPlayer(sound);
                mediaPlayer.play();
            }
        }
    }
    
    public Boolean getAudibleAlert() {
        return audibleAlert;
    }
    
    /**
     * Setters store values without the constructor's checks or any download; playSound still
     * requires audioFile to be non-null.
     */
    public void setAudibleAlert(Boolean audibleAlert) {
        this.audibleAlert = audibleAlert;
    }
    
    public String getAudioFileUrl() {
        return audioFileUrl;
    }
    
    public void setAudioFileUrl(String audioFileUrl) {
        this.audioFileUrl = audioFileUrl;
    }
    
    public String getAudioFileName() {
        return audioFileName;
    }
    
    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }
    
    public int getAudioInterval() {
        return audioInterval;
    }
    
    public void setAudioInterval(int audioInterval) {
        this.audioInterval = audioInterval;
    }
    
}
