/*
 * Holds the client's configuration as JavaFX properties, so UI controls can bind to each setting
 * and react when it changes. The JsonObject constructor builds a model from a settings object. It
 * requires a few core keys and fills the other settings from their keys or from fixed defaults.
 * getJsonString writes the model back out as JSON text under the same key names, so the
 * constructor can parse its output again. setValues copies another model's values into this
 * instance's existing property objects, so anything already holding or listening to those
 * properties sees the new values.
 */
package com.alrotix.finesseclient.model;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.json.JsonObject;

/**
 * Each setting is a separate observable property, returned as is by its getter, rather than a
 * plain field, so views can bind to it directly; the setters only write through to those same
 * property objects.
 */
public class SettingsModel {

	/**
	 * Properties created without an initial value, from here through fontcolor, hold null until a
	 * setter or the JSON constructor assigns them.
	 */
	private StringProperty finesseServer1 = new SimpleStringProperty();
	private StringProperty finesseServer2 = new SimpleStringProperty();
	private StringProperty liveDataServer1 = new SimpleStringProperty();
	private StringProperty liveDataServer2 = new SimpleStringProperty();
	private StringProperty cimServer1 = new SimpleStringProperty();
	private StringProperty cimServer2 = new SimpleStringProperty();
	private StringProperty cucm1 = new SimpleStringProperty();
	private StringProperty cucm2 = new SimpleStringProperty();
	/**
	 * isUccx and isUcce are written together through setUccxUcce; getJsonString derives the single
	 * "model" key from isUcce alone.
	 */
	private BooleanProperty isUccx = new SimpleBooleanProperty();
	private BooleanProperty isUcce = new SimpleBooleanProperty();
	private StringProperty companyCode = new SimpleStringProperty();
	private StringProperty team = new SimpleStringProperty();
	private StringProperty wallboard1 = new SimpleStringProperty();
	private StringProperty wallboard2 = new SimpleStringProperty();
	private StringProperty axlUsername = new SimpleStringProperty();
	private StringProperty axlPassword = new SimpleStringProperty();
	/**
	 * Thresholds, audio interval and the other numeric-looking settings are kept as text exactly
	 * as they appear in the JSON, with no parsing or range check here.
	 */
	private StringProperty callsinqthreshold = new SimpleStringProperty();
	private StringProperty callsinqthreshold2 = new SimpleStringProperty();
	private StringProperty oldestinqthreshold = new SimpleStringProperty();
	private StringProperty oldestinqthreshold2 = new SimpleStringProperty();
	private StringProperty audiblealert = new SimpleStringProperty();
	private StringProperty audiofileurl = new SimpleStringProperty();
	private StringProperty audiointerval = new SimpleStringProperty();
	private StringProperty logourl = new SimpleStringProperty();
	private StringProperty backgroundcolor = new SimpleStringProperty();
	private StringProperty fontcolor = new SimpleStringProperty();
	/**
	 * From here on the string properties start as the empty string, which is also the value the
	 * JSON constructor falls back to for their keys.
	 */
	private StringProperty httpproxy = new SimpleStringProperty("");
	private StringProperty httpproxyusername = new SimpleStringProperty("");
	private StringProperty httpproxypassword = new SimpleStringProperty("");
	private StringProperty httpsproxy = new SimpleStringProperty("");
	private StringProperty httpsproxyusername = new SimpleStringProperty("");
	private StringProperty httpsproxypassword = new SimpleStringProperty("");
	private StringProperty configsrv1 = new SimpleStringProperty("");
	private StringProperty configsrv2 = new SimpleStringProperty("");
	private StringProperty crmurl = new SimpleStringProperty("");
	private StringProperty crmparam = new SimpleStringProperty("");
	private StringProperty autocrm = new SimpleStringProperty("");
	private StringProperty version = new SimpleStringProperty("");
	/**
	 * Defaults to true, the same value the constructor uses when "ishttps" is missing or not a
	 * JSON boolean.
	 */
	private BooleanProperty isHttps = new SimpleBooleanProperty(true);
	private BooleanProperty isOmniChannelOnly = new SimpleBooleanProperty(false);
	private BooleanProperty enableDebugging = new SimpleBooleanProperty(false);
	private BooleanProperty licencelocal = new SimpleBooleanProperty(false);
	private StringProperty licencePort = new SimpleStringProperty("");
	private StringProperty recording = new SimpleStringProperty("");
	private StringProperty recording1 = new SimpleStringProperty("");
	private StringProperty recording2 = new SimpleStringProperty("");
	private BooleanProperty autorecord = new SimpleBooleanProperty(false);
	/**
	 * Starts empty here, but the JSON constructor falls back to "1" instead, so the two
	 * constructors leave different layout values.
	 */
	private StringProperty layoutType = new SimpleStringProperty("");
	private StringProperty cueMessage = new SimpleStringProperty("");
	/**
	 * Twelve matches the fallback the JSON constructor uses when "cueMessageFontSize" is absent or
	 * not a number.
	 */
	private IntegerProperty cueMessageFontSize = new SimpleIntegerProperty(12);

	/**
	 * Plain Boolean, not observable, and never read from or written to JSON, so it lives only in
	 * memory on this instance.
	 */
	private Boolean canSave = false;

	/**
	 * Parses a settings object. The core keys companycode, fin1, fin2, ld1, ld2 and model are read
	 * without a local catch, so if any of them is missing or not a string, the outer handler turns
	 * the failure into a generic Exception. Every other key is wrapped in its own try, so a
	 * missing or wrongly typed value only drops that one setting to its default.
	 */
	public SettingsModel(JsonObject jsonObj) throws Exception {
		try {
			// JsonObject.getString throws when the key is absent (NullPointerException) or holds a
			// non-string (ClassCastException); here that escapes to the outer catch and aborts
			// construction.
			setCompanyCode(jsonObj.getString("companycode").toString());
			setFinesseServer1(jsonObj.getString("fin1").toString());
			setFinesseServer2(jsonObj.getString("fin2").toString());
			setLiveDataServer1(jsonObj.getString("ld1").toString());
			setLiveDataServer2(jsonObj.getString("ld2").toString());
			// From here each optional key gets its own try so one bad entry does not stop the
			// rest; the catch supplies the default, usually the empty string.
			try {
				setCucm1(jsonObj.getString("cucm1").toString());
			}catch(Exception e) {
				setCucm1("");
			}
			try {
				setCucm2(jsonObj.getString("cucm2").toString());
			}catch(Exception e) {
				setCucm2("");
			}
			try {
				setCimServer1(jsonObj.getString("cim1").toString());
			}catch(Exception e) {
				setCimServer1("");
			}
			try {
				setCimServer2(jsonObj.getString("cim2").toString());
			}catch(Exception e) {
				setCimServer2("");
			}
			
			try {
				setAxlUsername(jsonObj.getString("axluser").toString());
			}catch(Exception e) {
				setAxlUsername("");
			}
			try {
				setAxlPassword(jsonObj.getString("axlpasswd").toString());
			}catch(Exception e) {
				setAxlPassword("");
			}
			
			try {
				setCallsinqthreshold(
						jsonObj.getString("callsinqthreshold").toString());
			}catch(Exception e) {
				setCallsinqthreshold("");
			}
			
			try {
				setOldestinqthreshold(
						jsonObj.getString("oldestinqthreshold").toString());
			}catch(Exception e) {
				setOldestinqthreshold("");
			}
			try {
				setCallsinqthreshold2(
						jsonObj.getString("callsinqthreshold2").toString());
			}catch(Exception e) {
				setCallsinqthreshold2("");
			}
			
			try {
				setOldestinqthreshold2(
						jsonObj.getString("oldestinqthreshold2").toString());
			}catch(Exception e) {
				setOldestinqthreshold2("");
			}
			try {
				setAudiblealert(jsonObj.getString("audiblealert").toString());
			}catch(Exception e) {
				setAudiblealert("");
			}
			try {
				setAudiofileurl(jsonObj.getString("audiofileurl").toString());
			}catch(Exception e) {
				setAudiofileurl("");
			}
			try {
				setAudiointerval(jsonObj.getString("audiointerval").toString());
			}catch(Exception e) {
				setAudiointerval("");
			}
			try {
				setLogourl(jsonObj.getString("logourl").toString());
			}catch(Exception e) {
				setLogourl("");
			}
			try {
				setBackgroundcolor(
						jsonObj.getString("backgroundcolor").toString());
			}catch(Exception e) {
				setBackgroundcolor("");
			}
			try {
				setWallboard1(jsonObj.getString("wallboard1").toString());
			}catch(Exception e) {
				setWallboard1("");
			}
			try {
				setWallboard2(jsonObj.getString("wallboard2").toString());
			}catch(Exception e) {
				setWallboard2("");
			}
			try {
				setTeam(jsonObj.getString("team").toString());
			}catch(Exception e) {
				setTeam("");
			}
			try {
				setFontcolor(jsonObj.getString("fontcolor").toString());
			}catch(Exception e) {
				setFontcolor("");
			}
			try {
				setHttpproxy(jsonObj.getString("httpproxy").toString());
			}catch(Exception e) {
				setHttpproxy("");
			}
			try {
				setHttpproxyusername(
						jsonObj.getString("httpproxyusername").toString());
			}catch(Exception e) {
				setHttpproxyusername("");
			}
			try {
				setHttpproxypassword(
						jsonObj.getString("httpproxypassword").toString());
			}catch(Exception e) {
				setHttpproxypassword("");
			}
			try {
				setHttpsproxy(jsonObj.getString("httpsproxy").toString());
			}catch(Exception e) {
				setHttpsproxy("");
			}
			try {
				setHttpsproxyusername(
						jsonObj.getString("httpsproxyusername").toString());
			}catch(Exception e) {
				setHttpsproxyusername("");
			}
			try {
				setHttpsproxypassword(
						jsonObj.getString("httpsproxypassword").toString());
			}catch(Exception e) {
				setHttpsproxypassword("");
			}
			
			try {
				setCrmurl(jsonObj.getString("crmurl").toString());
			}catch(Exception e){
				setCrmurl("");
			}
			try {
				setCrmparam(jsonObj.getString("crmparam").toString());
			}catch(Exception e){
				setCrmparam("");
			}
			try {
			setAutocrm(jsonObj.getString("autocrm").toString());
			}catch(Exception e){
				setAutocrm("");
			}
			try {
				setVersion(jsonObj.getString("version").toString());
			}catch(Exception e){
				setVersion("");
			}

			

			try {
				setConfigsrv1(jsonObj.getString("configsrv1").toString());
			}catch(Exception e){
				setConfigsrv1("");
			}
			try {
				setConfigsrv2(jsonObj.getString("configsrv2").toString());
			}catch(Exception e){
				setConfigsrv2("");
			}
			// getBoolean accepts only JSON true or false literals; a quoted "true" throws
			// ClassCastException and lands on the default, so these keys must be stored unquoted,
			// as getJsonString writes them.
			try {
				setIsHttps(jsonObj.getBoolean("ishttps"));
			}catch(Exception e){
				setIsHttps(true);
			}
			try {
				setIsOmniChannelOnly(jsonObj.getBoolean("isomnichannelonly"));
			}catch(Exception e){
				setIsOmniChannelOnly(false);
			}
			try {
				setEnableDebugging(jsonObj.getBoolean("enableDebugging"));
			}catch(Exception e){
				setEnableDebugging(false);
			}
			// Same optional pattern without toString, since getString already returns a String.
			try {
				setLicencePort(jsonObj.getString("licencePort"));
			}catch(Exception e){
				setLicencePort("");
			}

			// Unlike the booleans above, autorecord is read as a string and compared ignoring
			// case. "TRUE" or "true" gives true, "yes" gives false, and a bare JSON boolean fails
			// getString, so the catch gives false. getJsonString writes it quoted to match.
			try {
			if (jsonObj.getString("autorecord").equalsIgnoreCase("true")) {
				setAutorecord(true);
			} else {
				setAutorecord(false);
			}	
			}catch(Exception e){
				setAutorecord(false);
			}
			
			try {
				setRecording(jsonObj.getString("recording"));

			}catch(Exception e){
				setRecording("");
			}
			try {
				setRecording1(jsonObj.getString("recording1"));

			}catch(Exception e){
				setRecording1("");
			}
			try {
				setRecording2(jsonObj.getString("recording2"));

			}catch(Exception e){
				setRecording2("");
			}
			// A missing or non-string "layouttype" selects layout "1" rather than the empty string
			// used by most other keys.
			try {
				setLayoutType(jsonObj.getString("layouttype"));

			}catch(Exception e){
				setLayoutType("1");
			}
			try {
				setCueMessage(jsonObj.getString("cueMessage"));

			}catch(Exception e){
				setCueMessage("");
			}
			// getInt needs a JSON number; a quoted "14" throws ClassCastException and the size
			// falls back to 12.
			try {
				setCueMessageFontSize(jsonObj.getInt("cueMessageFontSize"));

			}catch(Exception e){
				setCueMessageFontSize(12);
			}
			
			// Reads "layouttype" with the same key and default, so the stored value equals the one
			// from the read above.
			try {
				setLayoutType(jsonObj.getString("layouttype"));

			}catch(Exception e){
				setLayoutType("1");
			}
			

			// The key is spelled "licenselocal" while the field and accessors use licencelocal;
			// getJsonString writes the same "licenselocal" key, so the two stay in step. The value
			// must be the text "true" in any case to enable it.
			try {
				if (jsonObj.getString("licenselocal")
						.equalsIgnoreCase("true")) {
					setLicencelocal(true);
				} else {
					setLicencelocal(false);
				}
			} catch(Exception e) {
				setLicencelocal(false);
			}

			// Exactly "uccx", case-sensitive, marks a UCCX deployment; any other string, such as
			// "UCCX" or "ucce", sets UCCE. A missing or non-string model key aborts construction
			// through the outer catch.
			if (jsonObj.getString("model").toString().equals("uccx")) {
				setUccxUcce(true, false);
			} else {
				setUccxUcce(false, true);
			}
		} catch (Exception e) {
			throw new Exception("Settings are not correct on the server");
		}
	}

	/**
	 * Leaves every property at its field initializer, for example isHttps true, cueMessageFontSize
	 * 12 and layoutType empty.
	 */
	public SettingsModel() {
	}

	/**
	 * Builds the JSON text by hand, one key per setting, using the key names the JSON constructor
	 * reads so the result can be parsed back into an equal model. Each entry ends with a comma,
	 * and the closing "model" entry is the only one without one.
	 */
	public String getJsonString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		// Each string setting is written as its property value placed between double quotes.
		stringBuilder.append(
				"\"companycode\":\"" + getCompanyCode().getValue() + "\",");
		stringBuilder.append(
				"\"fin1\":\"" + getFinesseServer1().getValue() + "\",");
		stringBuilder.append(
				"\"fin2\":\"" + getFinesseServer2().getValue() + "\",");
		stringBuilder.append(
				"\"ld1\":\"" + getLiveDataServer1().getValue() + "\",");
		stringBuilder.append(
				"\"ld2\":\"" + getLiveDataServer2().getValue() + "\",");
		stringBuilder.append(
				"\"cim1\":\"" + getCimServer1().getValue() + "\",");
		stringBuilder.append(
				"\"cim2\":\"" + getCimServer2().getValue() + "\",");
		stringBuilder.append(
				"\"cucm1\":\"" + getCucm1().getValue() + "\",");
		stringBuilder.append(
				"\"cucm2\":\"" + getCucm2().getValue() + "\",");
		stringBuilder.append(
				"\"axluser\":\"" + getAxlUsername().getValue() + "\",");
		stringBuilder.append(
				"\"axlpasswd\":\"" + getAxlPassword().getValue() + "\",");
		stringBuilder.append(
				"\"callsinqthreshold\":\"" + getCallsinqthreshold().getValue()
						+ "\",");
		stringBuilder.append("\"callsinqthreshold2\":\""
				+ getCallsinqthreshold2().getValue() + "\",");
		stringBuilder.append(
				"\"oldestinqthreshold\":\"" + getOldestinqthreshold().getValue()
						+ "\",");
		stringBuilder.append("\"oldestinqthreshold2\":\""
				+ getOldestinqthreshold2().getValue() + "\",");
		stringBuilder.append(
				"\"audiblealert\":\"" + getAudiblealert().getValue() + "\",");
		stringBuilder.append(
				"\"audiofileurl\":\"" + getAudiofileurl().getValue() + "\",");
		stringBuilder.append(
				"\"audiointerval\":\"" + getAudiointerval().getValue() + "\",");
		stringBuilder
				.append("\"logourl\":\"" + getLogourl().getValue() + "\",");
		stringBuilder.append("\"backgroundcolor\":\""
				+ getBackgroundcolor().getValue() + "\",");
		stringBuilder
				.append("\"fontcolor\":\"" + getFontcolor().getValue() + "\",");
		stringBuilder.append("\"team\":\"" + getTeam().getValue() + "\",");
		stringBuilder.append(
				"\"wallboard1\":\"" + getWallboard1().getValue() + "\",");
		stringBuilder.append(
				"\"wallboard2\":\"" + getWallboard2().getValue() + "\",");
		stringBuilder.append(
				"\"httpproxy\":\"" + getHttpproxy().getValue() + "\",");
		stringBuilder.append("\"httpproxyusername\":\""
				+ getHttpproxyusername().getValue() + "\",");
		stringBuilder.append("\"httpproxypassword\":\""
				+ getHttpproxypassword().getValue() + "\",");
		stringBuilder.append(
				"\"httpsproxy\":\"" + getHttpsproxy().getValue() + "\",");
		stringBuilder.append("\"httpsproxyusername\":\""
				+ getHttpsproxyusername().getValue() + "\",");
		stringBuilder.append("\"httpsproxypassword\":\""
				+ getHttpsproxypassword().getValue() + "\",");
		stringBuilder.append(
				"\"crmurl\":\"" + getCrmurl().getValue() + "\",");
		stringBuilder.append(
				"\"crmparam\":\"" + getCrmparam().getValue() + "\",");
		stringBuilder.append(
				"\"autocrm\":\"" + getAutocrm().getValue() + "\",");
		stringBuilder.append(
				"\"version\":\"" + getVersion().getValue() + "\",");
		
		stringBuilder.append(
				"\"configsrv1\":\"" + getConfigsrv1().getValue() + "\",");
		stringBuilder.append(
				"\"configsrv2\":\"" + getConfigsrv2().getValue() + "\",");
		// ishttps, isomnichannelonly and enableDebugging are emitted as bare true or false
		// literals, which is the form the constructor's getBoolean calls require.
		stringBuilder.append(
				"\"ishttps\":" + getIsHttps().getValue() + ",");
		stringBuilder.append(
				"\"isomnichannelonly\":" + getIsOmniChannelOnly().getValue()
						+ ",");
		stringBuilder.append(
				"\"enableDebugging\":" + getEnableDebugging().getValue() + ",");

		// licenselocal and autorecord are emitted as quoted "true" or "false" strings, matching
		// the constructor, which reads them with getString and equalsIgnoreCase rather than
		// getBoolean.
		stringBuilder.append(
				"\"licenselocal\":\"" + getLicencelocal().getValue() + "\",");
		stringBuilder.append(
				"\"licencePort\":\"" + getLicencePort().getValue() + "\",");
		
		stringBuilder.append(
				"\"autorecord\":\"" + getAutorecord().getValue() + "\",");

		stringBuilder.append(
				"\"recording\":\"" + getRecording().getValue() + "\",");
		stringBuilder.append(
				"\"recording1\":\"" + getRecording1().getValue() + "\",");
		stringBuilder.append(
				"\"recording2\":\"" + getRecording2().getValue() + "\",");
		stringBuilder.append(
				"\"layouttype\":\"" + getLayoutType().getValue() + "\",");
		// Json.createValue produces a JsonString whose text form is the quoted, escaped JSON
		// literal, so a cue message containing quotes or line breaks still yields valid JSON; the
		// value supplies its own quotes here.
		stringBuilder.append(
				"\"cueMessage\":" + javax.json.Json.createValue(getCueMessage().getValue()) + ",");
		// The font size is written as a bare number so the constructor's getInt can read it back.
		stringBuilder.append(
				"\"cueMessageFontSize\":" + getCueMessageFontSize().getValue() + ",");

		
		// The model key is derived from isUcce only. isUcce true writes "ucce"; any other case,
		// including a model from the no-argument constructor where both flags are false, writes
		// "uccx". Parsing that output sets isUccx true and isUcce false.
		String modelValue = "uccx";
		if (isUcce.getValue()) {
			modelValue = "ucce";
		}
		stringBuilder.append("\"model\":\"" + modelValue + "\"");
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	/**
	 * Sets both deployment flags in one call; the JSON constructor always passes opposite values,
	 * true/false for UCCX or false/true for UCCE.
	 */
	public void setUccxUcce(Boolean uccx, Boolean ucce) {
		setIsUccx(uccx);
		setIsUcce(ucce);
	}

	/**
	 * Copies each setting from the given model by writing its value into this instance's existing
	 * properties instead of replacing the property objects, so bindings and listeners attached to
	 * this model stay connected and see the update. canSave is not part of the copy and keeps its
	 * current value here.
	 */
	public void setValues(SettingsModel model) {
		finesseServer1.set(model.finesseServer1.getValue());
		finesseServer2.set(model.finesseServer2.getValue());
		companyCode.set(model.companyCode.getValue());
		liveDataServer1.set(model.liveDataServer1.getValue());
		liveDataServer2.set(model.liveDataServer2.getValue());
		// The boolean flags are copied one by one, so after this call both deployment flags equal
		// those of the source model.
		isUcce.set(model.getIsUcce().getValue());
		isUccx.set(model.getIsUccx().getValue());
		cucm1.set(model.getCucm1().getValue());
		cucm2.set(model.getCucm2().getValue());
		axlUsername.set(model.getAxlUsername().getValue());
		axlPassword.set(model.getAxlPassword().getValue());
		cimServer1.set(model.getCimServer1().getValue());
		cimServer2.set(model.getCimServer2().getValue());
		callsinqthreshold.set(model.getCallsinqthreshold().getValue());
		oldestinqthreshold.set(model.getOldestinqthreshold().getValue());
		audiblealert.set(model.getAudiblealert().getValue());
		audiofileurl.set(model.getAudiofileurl().getValue());
		audiointerval.set(model.getAudiointerval().getValue());
		logourl.set(model.getLogourl().getValue());
		backgroundcolor.set(model.getBackgroundcolor().getValue());
		fontcolor.set(model.getFontcolor().getValue());
		team.set(model.getTeam().getValue());
		wallboard1.set(model.getWallboard1().getValue());
		wallboard2.set(model.getWallboard2().getValue());
		httpproxy.set(model.getHttpproxy().getValue());
		httpproxyusername.set(model.getHttpproxyusername().getValue());
		httpproxypassword.set(model.getHttpproxypassword().getValue());
		httpsproxy.set(model.getHttpsproxy().getValue());
		httpsproxyusername.set(model.getHttpsproxyusername().getValue());
		httpsproxypassword.set(model.getHttpsproxypassword().getValue());
		crmurl.set(model.getCrmurl().getValue());
		crmparam.set(model.getCrmparam().getValue());
		autocrm.set(model.getAutocrm().getValue());
		version.set(model.getVersion().getValue());
		isHttps.set(model.getIsHttps().getValue());
		isOmniChannelOnly.set(model.getIsOmniChannelOnly().getValue());
		enableDebugging.set(model.getEnableDebugging().getValue());
		licencelocal.set(model.getLicencelocal().getValue());
		configsrv1.set(model.getConfigsrv1().getValue());
		configsrv2.set(model.getConfigsrv2().getValue());
		callsinqthreshold2.set(model.getCallsinqthreshold2().getValue());
		oldestinqthreshold2.set(model.getOldestinqthreshold2().getValue());
		// licencelocal is copied again here with the same source value, so the result equals the
		// earlier copy of it.
		licencelocal.set(model.getLicencelocal().getValue());
		recording.set(model.getRecording().getValue());
		recording1.set(model.getRecording1().getValue());
		recording2.set(model.getRecording2().getValue());
		autorecord.set(model.getAutorecord().getValue());
		layoutType.set(model.getLayoutType().getValue());
		cueMessage.set(model.getCueMessage().getValue());
		cueMessageFontSize.set(model.getCueMessageFontSize().getValue());
	}

	public void setFinesseServer1(String finesseServer1) {
		this.finesseServer1.set(finesseServer1);
	}

	/**
	 * Returns the live property, not a snapshot; binding a control to it or calling set on it
	 * changes this model directly.
	 */
	public StringProperty getFinesseServer1() {
		return finesseServer1;
	}

	public void setFinesseServer2(String finesseServer2) {
		this.finesseServer2.set(finesseServer2);
	}

	public StringProperty getFinesseServer2() {
		return finesseServer2;
	}

	public void setLiveDataServer1(String liveDataServer1) {
		this.liveDataServer1.set(liveDataServer1);
	}

	public StringProperty getLiveDataServer1() {
		return liveDataServer1;
	}

	public void setLiveDataServer2(String liveDataServer2) {
		this.liveDataServer2.set(liveDataServer2);
	}

	public StringProperty getLiveDataServer2() {
		return liveDataServer2;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode.set(companyCode);
	}

	public StringProperty getCompanyCode() {
		return companyCode;
	}

	/**
	 * canSave is held only on this instance; nothing in the JSON round trip or setValues touches
	 * it.
	 */
	public void setCanSave(Boolean canSave) {
		this.canSave = canSave;
	}

	public Boolean getCanSave() {
		return canSave;
	}

	/**
	 * BooleanProperty.set takes a primitive, so the Boolean argument is unboxed before it is
	 * stored.
	 */
	public void setIsUccx(Boolean isUccx) {
		this.isUccx.set(isUccx);
	}

	public BooleanProperty getIsUccx() {
		return isUccx;
	}

	public void setIsUcce(Boolean isUcce) {
		this.isUcce.set(isUcce);
	}

	public BooleanProperty getIsUcce() {
		return isUcce;
	}

	public StringProperty getCucm1() {
		return cucm1;
	}

	public void setCucm1(String cucm1) {
		this.cucm1.set(cucm1);
	}

	public StringProperty getCucm2() {
		return cucm2;
	}

	public void setCucm2(String cucm2) {
		this.cucm2.set(cucm2);
	}

	public StringProperty getAxlUsername() {
		return axlUsername;
	}

	public void setAxlUsername(String axlUsername) {
		this.axlUsername.set(axlUsername);
	}

	public StringProperty getAxlPassword() {
		return axlPassword;
	}

	public void setAxlPassword(String axlPassword) {
		this.axlPassword.set(axlPassword);
	}

	public StringProperty getCimServer1() {
		return cimServer1;
	}

	public void setCimServer1(String cimServer1) {
		this.cimServer1.set(cimServer1);
	}

	public StringProperty getCimServer2() {
		return cimServer2;
	}

	public void setCimServer2(String cimServer2) {
		this.cimServer2.set(cimServer2);
	}

	public StringProperty getCallsinqthreshold() {
		return callsinqthreshold;
	}

	public void setCallsinqthreshold(String callsinqthreshold) {
		this.callsinqthreshold.set(callsinqthreshold);
	}

	public StringProperty getOldestinqthreshold() {
		return oldestinqthreshold;
	}

	public void setOldestinqthreshold(String oldestinqthreshold) {
		this.oldestinqthreshold.set(oldestinqthreshold);
	}

	public StringProperty getAudiblealert() {
		return audiblealert;
	}

	public void setAudiblealert(String audiblealert) {
		this.audiblealert.set(audiblealert);
	}

	public StringProperty getAudiointerval() {
		return audiointerval;
	}

	public void setAudiointerval(String audiointerval) {
		this.audiointerval.set(audiointerval);
	}

	public StringProperty getAudiofileurl() {
		return audiofileurl;
	}

	public void setAudiofileurl(String audiofileurl) {
		this.audiofileurl.set(audiofileurl);
	}

	public StringProperty getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl.set(logourl);
	}

	public StringProperty getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor.set(backgroundcolor);
	}

	public StringProperty getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(String fontcolor) {
		this.fontcolor.set(fontcolor);
	}

	public StringProperty getWallboard1() {
		return wallboard1;
	}

	public void setWallboard1(String wallboard1) {
		this.wallboard1.set(wallboard1);
	}

	public StringProperty getWallboard2() {
		return wallboard2;
	}

	public void setWallboard2(String wallboard2) {
		this.wallboard2.set(wallboard2);
	}

	public StringProperty getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team.set(team);
	}

	public StringProperty getHttpproxy() {
		return httpproxy;
	}

	public void setHttpproxy(String httpproxy) {
		this.httpproxy.set(httpproxy);
	}

	public StringProperty getHttpproxyusername() {
		return httpproxyusername;
	}

	public void setHttpproxyusername(String httpproxyusername) {
		this.httpproxyusername.set(httpproxyusername);
	}

	public StringProperty getHttpproxypassword() {
		return httpproxypassword;
	}

	public void setHttpproxypassword(String httpproxypassword) {
		this.httpproxypassword.set(httpproxypassword);
	}

	public StringProperty getHttpsproxy() {
		return httpsproxy;
	}

	public void setHttpsproxy(String httpsproxy) {
		this.httpsproxy.set(httpsproxy);
	}

	public StringProperty getHttpsproxyusername() {
		return httpsproxyusername;
	}

	public void setHttpsproxyusername(String httpsproxyusername) {
		this.httpsproxyusername.set(httpsproxyusername);
	}

	public StringProperty getHttpsproxypassword() {
		return httpsproxypassword;
	}

	public void setHttpsproxypassword(String httpsproxypassword) {
		this.httpsproxypassword.set(httpsproxypassword);
	}

	public StringProperty getCrmurl() {
		return crmurl;
	}

	public void setCrmurl(String crmurl) {
		this.crmurl.set(crmurl);
	}

	public StringProperty getCrmparam() {
		return crmparam;
	}

	public void setCrmparam(String crmparam) {
		this.crmparam.set(crmparam);
	}

	public StringProperty getAutocrm() {
		return autocrm;
	}

	public void setAutocrm(String autocrm) {
		this.autocrm.set(autocrm);
	}

	public StringProperty getVersion() {
		return version;
	}

	/**
	 * Uses setValue instead of set; for a StringProperty both store the given String.
	 */
	public void setVersion(String version) {
		this.version.setValue(version);
	}

	public BooleanProperty getIsHttps() {
		return isHttps;
	}

	/**
	 * setValue takes the boxed Boolean, so the value goes straight to the property.
	 */
	public void setIsHttps(Boolean isHttps) {
		this.isHttps.setValue(isHttps);
	}

	public BooleanProperty getIsOmniChannelOnly() {
		return isOmniChannelOnly;
	}

	public void setIsOmniChannelOnly(Boolean isOmniChannelOnly) {
		this.isOmniChannelOnly.setValue(isOmniChannelOnly);
	}

	public BooleanProperty getEnableDebugging() {
		return enableDebugging;
	}

	public void setEnableDebugging(Boolean enableDebugging) {
		this.enableDebugging.setValue(enableDebugging);
	}

	public BooleanProperty getLicencelocal() {
		return licencelocal;
	}

	public void setLicencelocal(Boolean licencelocal) {
		this.licencelocal.setValue(licencelocal);
	}

	public StringProperty getConfigsrv1() {
		return configsrv1;
	}

	public void setConfigsrv1(String configsrv1) {
		this.configsrv1.set(configsrv1);
	}

	public StringProperty getConfigsrv2() {
		return configsrv2;
	}

	public void setConfigsrv2(String configsrv2) {
		this.configsrv2.set(configsrv2);
	}

	public StringProperty getCallsinqthreshold2() {
		return callsinqthreshold2;
	}

	public void setCallsinqthreshold2(String callsinqthreshold2) {
		this.callsinqthreshold2.set(callsinqthreshold2);
	}

	public StringProperty getOldestinqthreshold2() {
		return oldestinqthreshold2;
	}

	public void setOldestinqthreshold2(String oldestinqthreshold2) {
		this.oldestinqthreshold2.set(oldestinqthreshold2);
	}

	public StringProperty getLicencePort() {
		return licencePort;
	}

	/**
	 * The licence port is stored as text and is written to JSON as a quoted string.
	 */
	public void setLicencePort(String licencePort) {
		this.licencePort.set(licencePort);
	}

	/**
	 * @return the recording
	 */
	public StringProperty getRecording() {
		return recording;
	}

	/**
	 * @param recording the recording to set
	 */
	public void setRecording(String recording) {
		this.recording.set(recording);
	}

	/**
	 * @return the recording1
	 */
	public StringProperty getRecording1() {
		return recording1;
	}

	/**
	 * @param recording1 the recording1 to set
	 */
	public void setRecording1(String recording1) {
		this.recording1.set(recording1);
	}

	/**
	 * @return the recording2
	 */
	public StringProperty getRecording2() {
		return recording2;
	}

	/**
	 * @param recording2 the recording2 to set
	 */
	public void setRecording2(String recording2) {
		this.recording2.set(recording2);
	}

	/**
	 * @return the autorecord
	 */
	public BooleanProperty getAutorecord() {
		return autorecord;
	}

	/**
	 * @param autorecord the autorecord to set
	 */
	public void setAutorecord(Boolean autorecord) {
		// Accepts a Boolean; the JSON constructor calls this only with true or false, never null.
		this.autorecord.setValue(autorecord);
	}

	/**
	 * @return the layoutType
	 */
	public StringProperty getLayoutType() {
		return layoutType;
	}

	/**
	 * @param layoutType the layoutType to set
	 */
	public void setLayoutType(String layoutType) {
		// Used twice by the JSON constructor; both calls store the same value.
		this.layoutType.setValue(layoutType);
	}
	
	public StringProperty getCueMessage() {
		return cueMessage;
	}
	
	public IntegerProperty getCueMessageFontSize() {
		return cueMessageFontSize;
	}
	
	/**
	 * The cue message may hold any text; getJsonString escapes it when writing JSON.
	 */
	public void setCueMessage(String cueMessage) {
		this.cueMessage.setValue(cueMessage);
	}
	/**
	 * Takes a primitive int, matching what the constructor's getInt returns and the default of 12.
	 */
	public void setCueMessageFontSize(int cueMessageFontSize) {
		this.cueMessageFontSize.setValue(cueMessageFontSize);
	}
}
