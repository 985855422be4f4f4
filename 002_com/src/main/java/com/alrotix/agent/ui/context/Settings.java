/*
 * Loads and stores the application's shared connection, wallboard, proxy, CRM and recording
 * settings as one Base64-encoded JSON file kept in two places, the default directory and a
 * ProgramData directory. readSettings prefers the default-directory copy, falls back to the
 * ProgramData copy, and otherwise returns an empty SettingsModel. defaultSettings turns that model
 * into a Settings bean and adds port numbers the model does not carry. saveSettings writes the
 * default-directory copy and then mirrors the same text through saveProgramDataSettings.
 * readSettingsInternal first overwrites the default-directory copy with the one bundled as a
 * classpath resource and then reads it.
 */
package com.alrotix.agent.ui.context;

import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.finesseclient.model.SettingsModel;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.json.Json;
import javax.json.JsonObject;

import org.apache.commons.io.FileUtils;

/**
 * A plain bean of settings values; instances come from defaultSettings, while the static methods
 * work on SettingsModel objects and the two settings files.
 */
public class Settings {

    /**
     * Bare file name that PlatformUtil resolves against either the default directory or the
     * ProgramData directory; readSettingsInternal also uses it to name the bundled resource under
     * /settings/.
     */
    private static final String SETTINGS_FILE_PATH = "Settings";

    /**
     * Resolved once, when the class is initialised, so saveSettings writes to the path that held
     * at that moment, whereas the read methods resolve the default-directory file again on every
     * call.
     */
    private static final String SETTINGS_FILE_PATH_URL = PlatformUtil.getFileOnDefaultDir(Settings.SETTINGS_FILE_PATH).toString();

    private String finesseHost1;
    /**
     * Request port, filled in by defaultSettings from the UCCX flag; the Sub ports beside it are
     * not set there, so they stay 0 unless a caller sets them.
     */
    private int finessePortReq1;
    private int finessePortSub1;

    private String finesseHost2;
    private int finessePortReq2;
    private int finessePortSub2;

    /**
     * Decides the Finesse request ports in defaultSettings: true gives 8082 for both, false gives
     * 80 for both.
     */
    private boolean isUCCX;

    private String callManagerHost1;
    private String cimServer1;
    private String cimServer2;
    private int callManagerPort1;

    private String callManagerHost2;
    private int callManagerPort2;

    private String cucm1Host;
    private int cucm1Port;

    private String cucm2Host;
    private int cucm2Port;

    private String axlUsername;
    private String axlPassword;

    private String wallboard1;
    private String wallboard2;

    private String team;

    private String callsinqthreshold;
    private String oldestinqthreshold;

    private String callsinqthreshold2;
    private String oldestinqthreshold2;

    private String audiblealert;
    private String audiofileurl;
    private String audiointerval;
    private String logourl;
    private String backgroundcolor;
    private String fontcolor;

    private String httpproxy;
    private String httpproxyusername;
    private String httpproxypassword;

    private String httpsproxy;
    private String httpsproxyusername;
    private String httpsproxypassword;

    private String crmurl;
    private String crmparam;
    private String autocrm;

    private String version;
    private Boolean isHttps;
    private Boolean enableDebugging;
    private Boolean licencelocal;

    private String configsrv1;
    private String configsrv2;
    private String licencePort;

    private String recording;
    private String recording1;
    private String recording2;
    private String layoutType;
    public Boolean autoRecord;

    private String cueMessage;
    private int cueMessageFontSize;

    /**
     * Builds a Settings from readSettings by copying each model value through its setter, then
     * derives the ports the model does not hold. Any exception, from reading the file or from a
     * model getter, is only logged: the object is still returned, with the fields set before the
     * failure and Java defaults (null, 0, false) for everything after it. Callers therefore never
     * see an exception from this method and must cope with partly filled results.
     */
    public static Settings defaultSettings() {
        Settings settings = new Settings();
        try{

            // Follows the same lookup order as readSettings: default directory, then ProgramData,
            // then an empty model.
            SettingsModel settingsModel = readSettings();

            settings.setFinesseHost1(settingsModel.getFinesseServer1().getValue());
            settings.setFinesseHost2(settingsModel.getFinesseServer2().getValue());
            settings.setCallManagerHost1(settingsModel.getLiveDataServer1().getValue());
            settings.setCallManagerHost2(settingsModel.getLiveDataServer2().getValue());
            settings.setCucm1Host(settingsModel.getCucm1().getValue());
            settings.setCucm2Host(settingsModel.getCucm2().getValue());
            settings.setAxlUsername(settingsModel.getAxlUsername().getValue());
            settings.setAxlPassword(settingsModel.getAxlPassword().getValue());
            settings.setCimServer1(settingsModel.getCimServer1().getValue());
            settings.setCimServer2(settingsModel.getCimServer2().getValue());
            settings.setCallsinqthreshold(settingsModel.getCallsinqthreshold().getValue());
            settings.setOldestinqthreshold(settingsModel.getOldestinqthreshold().getValue());
            settings.setCallsinqthreshold2(settingsModel.getCallsinqthreshold2().getValue());
            settings.setOldestinqthreshold2(settingsModel.getOldestinqthreshold2().getValue());
            settings.setAudiblealert(settingsModel.getAudiblealert().getValue());
            settings.setAudiofileurl(settingsModel.getAudiofileurl().getValue());
            settings.setAudiointerval(settingsModel.getAudiointerval().getValue());
            settings.setLogourl(settingsModel.getLogourl().getValue());
            settings.setBackgroundcolor(settingsModel.getBackgroundcolor().getValue());
            settings.setFontcolor(settingsModel.getFontcolor().getValue());
            settings.setTeam(settingsModel.getTeam().getValue());
            settings.setWallboard1(settingsModel.getWallboard1().getValue());
            settings.setWallboard2(settingsModel.getWallboard2().getValue());

            settings.setHttpproxy(settingsModel.getHttpproxy().getValue());
            settings.setHttpproxyusername(settingsModel.getHttpproxyusername().getValue());
            settings.setHttpproxypassword(settingsModel.getHttpproxypassword().getValue());
            settings.setHttpsproxy(settingsModel.getHttpsproxy().getValue());
            settings.setHttpsproxyusername(settingsModel.getHttpsproxyusername().getValue());
            settings.setHttpsproxypassword(settingsModel.getHttpsproxypassword().getValue());

            settings.setCrmurl(settingsModel.getCrmurl().getValue());
            settings.setCrmparam(settingsModel.getCrmparam().getValue());
            settings.setAutocrm(settingsModel.getAutocrm().getValue());
            settings.setVersion(settingsModel.getVersion().getValue());

            // These three are boxed Booleans, so they stay null rather than false if the copy
            // stops before reaching them.
            settings.setIsHttps(settingsModel.getIsHttps().getValue());
            settings.setEnableDebugging(settingsModel.getEnableDebugging().getValue());
            settings.setLicencelocal(settingsModel.getLicencelocal().getValue());

            settings.setConfigsrv1(settingsModel.getConfigsrv1().getValue());
            settings.setConfigsrv2(settingsModel.getConfigsrv2().getValue());
            settings.setLicencePort(settingsModel.getLicencePort().getValue());
            settings.setRecording(settingsModel.getRecording().getValue());
            settings.setRecording1(settingsModel.getRecording1().getValue());
            settings.setRecording2(settingsModel.getRecording2().getValue());
            settings.setAutoRecord(settingsModel.getAutorecord().getValue());
            settings.setLayoutType(settingsModel.getLayoutType().getValue());
            settings.setCueMessage(settingsModel.getCueMessage().getValue());
            // Copied as an int; it stays 0 if an earlier step threw.
            settings.setCueMessageFontSize(settingsModel.getCueMessageFontSize().getValue());

            // The only model value that steers other fields: for example, a true UCCX flag makes
            // finessePortReq1 and finessePortReq2 both 8082, and anything else makes both 80.
            if (settingsModel.getIsUccx().getValue()) {
                settings.setUCCX(true);
                settings.setFinessePortReq1(8082);
                settings.setFinessePortReq2(8082);
            } else {
                settings.setUCCX(false);
                settings.setFinessePortReq1(80);
                settings.setFinessePortReq2(80);
            }
            // Call manager and CUCM ports are fixed constants rather than model values; because
            // they are set last, any exception above leaves them at 0.
            settings.setCallManagerPort1(5222);
            settings.setCallManagerPort2(5222);

            settings.setCucm1Port(8443);
            settings.setCucm2Port(8443);

        }catch (Exception e) {
            // Logs with the exception's message and the exception itself, then falls through to
            // return the partly filled object.
            ApplicationContext.getLogger().log("Settings", "defaultSettings()", e.getMessage(), e);
        }

        return settings;
    }

    /**
     * Checks only the default-directory copy, so a file that exists only under ProgramData still
     * gives false even though readSettings would load it.
     */
    public static Boolean settingsExists(){
        return PlatformUtil.getFileOnDefaultDir(Settings.SETTINGS_FILE_PATH).exists();
    }

    /**
     * The default-directory file wins over the ProgramData one, so a local copy overrides the
     * shared copy. Neither file is created here; when both are missing only their parent folders
     * are made and a new empty model is returned, leaving it to saveSettings to write the files.
     * Errors from reading or parsing an existing file propagate to the caller.
     */
    public static SettingsModel readSettings() throws Exception{
        File settingsFile = PlatformUtil.getFileOnDefaultDir(Settings.SETTINGS_FILE_PATH);
        if (settingsFile.exists()) {
            return getSettingsFromFile(settingsFile);
        }

        File settingsFileFromProgramData = PlatformUtil.getFileOnProgramData(Settings.SETTINGS_FILE_PATH);
        if (settingsFileFromProgramData.exists()) {
            return getSettingsFromFile(settingsFileFromProgramData);
        }

        //No settings file yet, so make sure both folders exist
        settingsFile.getParentFile().mkdirs();
        settingsFileFromProgramData.getParentFile().mkdirs();

        return new SettingsModel();
    }

    /**
     * Reads the whole file into a char buffer sized from File.length, Base64-decodes that text and
     * parses it as a single JSON object for the SettingsModel constructor. Read and close errors
     * are logged and rethrown as a plain Exception carrying only the message; decoding and JSON
     * errors propagate as they are, without logging.
     */
    public static SettingsModel getSettingsFromFile(File settingsFile) throws Exception {
        String fileContentEncoded = null;
        FileReader reader = null;
        try {
            reader = new FileReader(settingsFile);
            char[] chars = new char[(int) settingsFile.length()];
            reader.read(chars);
            fileContentEncoded = new String(chars);
            reader.close();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("Settings", "readSettings()", e.getMessage(), e);
            throw new Exception(e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("Settings", "readSettings()", e.getMessage(), e);
                    throw new Exception(e.getMessage());
                }
            }
        }

        // The basic decoder accepts only the Base64 alphabet and padding, so a file ending in a
        // newline or other whitespace makes it throw IllegalArgumentException.
        byte[] barr = Base64.getDecoder().decode(fileContentEncoded);
        String settings = new String(barr);

        JsonObject jsonObject = Json.createReader(new StringReader(settings)).readObject();
        return new SettingsModel(jsonObject);
    }

    /**
     * Restores the bundled settings: copies the classpath resource /settings/Settings over the
     * default-directory file, replacing any existing copy, then reads that file back the same way
     * getSettingsFromFile does. The ProgramData copy is not touched, so readSettings will
     * afterwards see the bundled values because the default-directory file takes precedence.
     */
    public static SettingsModel readSettingsInternal() throws Exception{

        File file = PlatformUtil.getFileOnDefaultDir(Settings.SETTINGS_FILE_PATH);
        // FileUtils.copyInputStreamToFile creates missing parent folders and overwrites the
        // target, so any settings the user saved in the default directory are lost at this point.
        FileUtils.copyInputStreamToFile(SettingsModel.class.getResourceAsStream("/" + "settings/" + SETTINGS_FILE_PATH), file);

        if(file.exists()) {
			String fileContentEncoded = null;
			FileReader reader = null;
			try {
				reader = new FileReader(file);
				char[] chars = new char[(int) file.length()];
				reader.read(chars);
				fileContentEncoded = new String(chars);
				reader.close();
			} catch (Exception e) {
				ApplicationContext.getLogger().log("Settings", "readSettingsInternal()", e.getMessage(), e);
				throw new Exception(e.getMessage());
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						ApplicationContext.getLogger().log("Settings", "readSettingsInternal()", e.getMessage(), e);
						throw new Exception(e.getMessage());
					}
				}
			}

			// Same decoding and parsing as getSettingsFromFile; a malformed bundled resource fails
			// here with the decoder's or JSON reader's exception.
			byte[] barr = Base64.getDecoder().decode(fileContentEncoded);
			String settings = new String(barr);

			JsonObject jsonObject = Json.createReader(new StringReader(settings)).readObject();

			SettingsModel settingsModel = new SettingsModel(jsonObject);

			return settingsModel;
        }
        else {
			file.getParentFile().mkdirs();
			return new SettingsModel();
        }

    }

    /**
     * Serialises the model's JSON text to UTF-8 bytes, Base64-encodes them and writes that text to
     * the default-directory path, then writes the same text to ProgramData. A failure on the first
     * write is logged and rethrown as a plain Exception and skips the ProgramData write; a failure
     * during the ProgramData write is logged inside saveProgramDataSettings and not reported here.
     */
    public static void saveSettings(SettingsModel settingsModel) throws Exception{
        try{
			// PrintWriter(String) creates or truncates the file, so the old contents are gone as
			// soon as this line succeeds.
			PrintWriter out = new PrintWriter(SETTINGS_FILE_PATH_URL);
			String text = Base64.getEncoder().encodeToString(settingsModel.getJsonString().getBytes(StandardCharsets.UTF_8));
			out.print(text);
			out.close();

			// Runs only after the default-directory copy was written and closed, so the two files
			// hold identical text after a fully successful save.
			saveProgramDataSettings(settingsModel);
        }catch (Exception e) {
            ApplicationContext.getLogger().log("Settings", "saveSettings(SettingsModel model)", e.getMessage(), e);
            throw new Exception(e.getMessage());
        }
    }


	/**
	 * Writes the shared ProgramData copy with the same encoding as saveSettings, creating the
	 * parent folders when the file is missing and deleting any existing file first so PrintWriter
	 * creates it anew. Every exception is logged and swallowed, so callers, saveSettings included,
	 * receive no sign that this write failed.
	 */
	public static void saveProgramDataSettings(SettingsModel settingsModel) throws Exception {
		try {


			File f = PlatformUtil.getFileOnProgramData(Settings.SETTINGS_FILE_PATH);
			if (!f.exists()){
				f.getParentFile().mkdirs();
				f.setReadable(true, false);
				f.setWritable(true, false);
				f.setExecutable(true, false);
			}

			if(f.exists()){
				f.delete();
			}
			// Resolves the ProgramData path again instead of reusing f; both calls use the same
			// name, so they point at the same file.
			PrintWriter out = new PrintWriter(PlatformUtil.getFileOnProgramData(Settings.SETTINGS_FILE_PATH));
			String text = Base64.getEncoder().encodeToString(settingsModel.getJsonString().getBytes(StandardCharsets.UTF_8));
			out.print(text);
			out.close();
		}catch (Exception e) {
			ApplicationContext.getLogger().log("Settings", "saveProgramDataSettings(SettingsModel model)", e.getMessage(), e);
		}
	}

    public String getFinesseHost1() {
        return finesseHost1;
    }

    public void setFinesseHost1(String finesseHost1) {
        this.finesseHost1 = finesseHost1;
    }

    public int getFinessePortReq1() {
        return finessePortReq1;
    }

    public void setFinessePortReq1(int finessePortReq1) {
        this.finessePortReq1 = finessePortReq1;
    }

    public int getFinessePortSub1() {
        return finessePortSub1;
    }

    public void setFinessePortSub1(int finessePortSub1) {
        this.finessePortSub1 = finessePortSub1;
    }

    public String getFinesseHost2() {
        return finesseHost2;
    }

    public void setFinesseHost2(String finesseHost2) {
        this.finesseHost2 = finesseHost2;
    }

    public int getFinessePortReq2() {
        return finessePortReq2;
    }

    public void setFinessePortReq2(int finessePortReq2) {
        this.finessePortReq2 = finessePortReq2;
    }

    public int getFinessePortSub2() {
        return finessePortSub2;
    }

    public void setFinessePortSub2(int finessePortSub2) {
        this.finessePortSub2 = finessePortSub2;
    }

    /**
     * Set only by defaultSettings from the model's UCCX value; false by default.
     */
    public boolean isUCCX() {
        return isUCCX;
    }

    public void setUCCX(boolean UCCX) {
        isUCCX = UCCX;
    }

    public String getCallManagerHost1() {
        return callManagerHost1;
    }

    public void setCallManagerHost1(String callManagerHost1) {
        this.callManagerHost1 = callManagerHost1;
    }

    public int getCallManagerPort1() {
        return callManagerPort1;
    }

    public void setCallManagerPort1(int callManagerPort1) {
        this.callManagerPort1 = callManagerPort1;
    }

    public String getCallManagerHost2() {
        return callManagerHost2;
    }

    public void setCallManagerHost2(String callManagerHost2) {
        this.callManagerHost2 = callManagerHost2;
    }

    public int getCallManagerPort2() {
        return callManagerPort2;
    }

    public void setCallManagerPort2(int callManagerPort2) {
        this.callManagerPort2 = callManagerPort2;
    }

    public String getCucm1Host() {
        return cucm1Host;
    }

    public void setCucm1Host(String cucm1Host) {
        this.cucm1Host = cucm1Host;
    }

    public int getCucm1Port() {
        return cucm1Port;
    }

    public int getCucm2Port() {
        return cucm2Port;
    }

    public void setCucm1Port(int cucm1Port) {
        this.cucm1Port = cucm1Port;
    }

    public void setCucm2Port(int cucm2Port) {
        this.cucm2Port = cucm2Port;
    }

    public String getCucm2Host() {
        return cucm2Host;
    }

    public void setCucm2Host(String cucm1Host2) {
        this.cucm2Host = cucm1Host2;
    }

    public String getAxlUsername() {
        return axlUsername;
    }

    public void setAxlUsername(String axlUsername) {
        this.axlUsername = axlUsername;
    }

    public String getAxlPassword() {
        return axlPassword;
    }

    public void setAxlPassword(String axlPassword) {
        this.axlPassword = axlPassword;
    }

    public String getCimServer1() { return cimServer1; }

    public void setCimServer1(String cimServer1) { this.cimServer1 = cimServer1; }

    public String getCimServer2() { return cimServer2; }

    public void setCimServer2(String cimServer2) { this.cimServer2 = cimServer2;  }

    public String getCallsinqthreshold() {
        return callsinqthreshold;
    }

    public void setCallsinqthreshold(String callsinqthreshold) {
        this.callsinqthreshold = callsinqthreshold;
    }

    public String getOldestinqthreshold() {
        return oldestinqthreshold;
    }

    public void setOldestinqthreshold(String oldestinqthreshold) {
        this.oldestinqthreshold = oldestinqthreshold;
    }

    public String getCallsinqthreshold2() {
        return callsinqthreshold2;
    }

    public void setCallsinqthreshold2(String callsinqthreshold2) {
        this.callsinqthreshold2 = callsinqthreshold2;
    }

    public String getOldestinqthreshold2() {
        return oldestinqthreshold2;
    }

    public void setOldestinqthreshold2(String oldestinqthreshold2) {
        this.oldestinqthreshold2 = oldestinqthreshold2;
    }

    public String getAudiblealert() {
        return audiblealert;
    }

    public void setAudiblealert(String audiblealert) {
        this.audiblealert = audiblealert;
    }

    public String getAudiofileurl() {
        return audiofileurl;
    }

    public void setAudiofileurl(String audiofileurl) {
        this.audiofileurl = audiofileurl;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getWallboard1() { return wallboard1; }

    public void setWallboard1(String wallboard1) { this.wallboard1 = wallboard1; }

    public String getWallboard2() {
        return wallboard2;
    }

    public void setWallboard2(String wallboard2) {
        this.wallboard2 = wallboard2;
    }

    public String getHttpproxy() {
        return httpproxy;
    }

    public void setHttpproxy(String httpproxy) {
        this.httpproxy = httpproxy;
    }

    public String getHttpproxyusername() {
        return httpproxyusername;
    }

    public void setHttpproxyusername(String httpproxyusername) {
        this.httpproxyusername = httpproxyusername;
    }

    public String getHttpproxypassword() {
        return httpproxypassword;
    }

    public void setHttpproxypassword(String httpproxypassword) {
        this.httpproxypassword = httpproxypassword;
    }

    public String getHttpsproxy() {
        return httpsproxy;
    }

    public void setHttpsproxy(String httpsproxy) {
        this.httpsproxy = httpsproxy;
    }

    public String getHttpsproxyusername() {
        return httpsproxyusername;
    }

    public void setHttpsproxyusername(String httpsproxyusername) {
        this.httpsproxyusername = httpsproxyusername;
    }

    public String getHttpsproxypassword() {
        return httpsproxypassword;
    }

    public void setHttpsproxypassword(String httpsproxypassword) {
        this.httpsproxypassword = httpsproxypassword;
    }

    public String getCrmurl() {
        return crmurl;
    }

    public void setCrmurl(String crmurl) {
        this.crmurl = crmurl;
    }

    public String getCrmparam() {
        return crmparam;
    }

    public void setCrmparam(String crmparam) {
        this.crmparam = crmparam;
    }

    public String getAutocrm() {
        return autocrm;
    }

    public void setAutocrm(String autocrm) {
        this.autocrm = autocrm;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Boxed and copied straight from the model, so it can be null when defaultSettings stopped
     * early; unboxing such a value throws NullPointerException.
     */
    public Boolean getIsHttps() {
        return isHttps;
    }

    public void setIsHttps(Boolean isHttps) {
        this.isHttps = isHttps;
    }

    public Boolean getEnableDebugging() {
        return enableDebugging;
    }

    public void setEnableDebugging(Boolean enableDebugging) {
        this.enableDebugging = enableDebugging;
    }

    public Boolean getLicencelocal() {
        return licencelocal;
    }

    public void setLicencelocal(Boolean licencelocal) {
        this.licencelocal = licencelocal;
    }

    public String getConfigsrv1() {
        return configsrv1;
    }

    public void setConfigsrv1(String configsrv1) {
        this.configsrv1 = configsrv1;
    }

    public String getConfigsrv2() {
        return configsrv2;
    }

    public void setConfigsrv2(String configsrv2) {
        this.configsrv2 = configsrv2;
    }

    public String getLicencePort() {
        return licencePort;
    }

    public void setLicencePort(String licencePort) {
        this.licencePort = licencePort;
    }

    public String getAudiointerval() {
        return audiointerval;
    }

    public void setAudiointerval(String audiointerval) {
        this.audiointerval = audiointerval;
    }

    public String getRecording() {
        return recording;
    }

    public void setRecording(String recording) {
        this.recording = recording;
    }

    public String getRecording1() {
        return recording1;
    }

    public void setRecording1(String recording1) {
        this.recording1 = recording1;
    }

    public String getRecording2() {
        return recording2;
    }

    public void setRecording2(String recording2) {
        this.recording2 = recording2;
    }

    public Boolean getAutoRecord() {
        return autoRecord;
    }

    /**
     * Writes the public field that the getter reads; code may also assign the field directly
     * without this setter.
     */
    public void setAutoRecord(Boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public String getCueMessage() {
        return cueMessage;
    }

    public void setCueMessage(String cueMessage) {
        this.cueMessage = cueMessage;
    }

    /**
     * 0 until defaultSettings copies the model's value, and stays 0 if that method failed before
     * reaching it.
     */
    public int getCueMessageFontSize() {
        return cueMessageFontSize;
    }

    public void setCueMessageFontSize(int cueMessageFontSize) {
        this.cueMessageFontSize = cueMessageFontSize;
    }
}
