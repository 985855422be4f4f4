/*
 * Backs the settings form. After FXMLLoader injects the controls and runs initialize, the owner
 * must call setLoginManager and setSettings before any button is used. setSettings loads the
 * stored SettingsModel and binds each input two ways to one of its properties, so edits go
 * straight into the model. handleGet fetches the company's settings over REST, keeps the user's
 * non-empty local overrides, pushes the result into the bound model and saves at once through
 * handleOk. handleOk saves only while the model's canSave flag is set; Get or the cue-message Save
 * button sets it, and a successful save clears it.
 */
package com.alrotix.desktopagent.page.settings;

import com.alrotix.agent.ui.component.LimitedTextArea;
import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.page.login.LoginManager;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;

public class SettingsController {

	/**
	 * Holds the properties bound to the form controls, together with the canSave flag. It is null
	 * until setSettings runs, so every handler that reads it depends on that call.
	 */
	private SettingsModel model;
	/**
	 * Receives the save and close notifications from handleOk and handleCancel.
	 */
	private LoginManager loginManager;
	private Settings settings;
	
	@FXML private TextField finesseHost1;
	@FXML private TextField finesseHost2;
	@FXML private TextField callManagerHost1;
	@FXML private TextField callManagerHost2;
	@FXML private TextField txtcucm1;
	@FXML private TextField txtcucm2;
	@FXML private TextField txtcucmu;
	@FXML private TextField txtcim1;
	@FXML private TextField txtcim2;
	@FXML private PasswordField txtcucmp;
	@FXML private TextField txtCompanyCode;
	@FXML private HBox companyCode;
	@FXML private Label errorMessage;
	@FXML private Label successMessage;
	@FXML private RadioButton uccxButton;
	@FXML private RadioButton ucceButton;
	@FXML private CheckBox isHttps;
	@FXML private CheckBox isOmniChannelOnly;
	@FXML private CheckBox enableDebugging, licencelocal;
	@FXML private TextField txtcallsinqthreshold;
	@FXML private TextField txtoldestinqthreshold;
	@FXML private TextField txtcallsinqthreshold2;
	@FXML private TextField txtoldestinqthreshold2;
	@FXML private TextField txtaudiblealert;
	@FXML private TextField txtaudiofileurl;
	@FXML private TextField txtaudiointerval;
	@FXML private TextField txtlogourl;
	@FXML private TextField txtbackgroundcolor;
	@FXML private TextField txtfontcolor;
	@FXML private TextField txtwb1;
	@FXML private TextField txtwb2;
	@FXML private TextField txtteam;
	@FXML private TextField httpProxyText;
	@FXML private TextField httpProxyusernameText;
	@FXML private TextField httpProxypasswordText;
	@FXML private TextField httpsProxyText;
	@FXML private TextField httpsProxyusernameText;
	@FXML private TextField httpsProxypasswordText;
	@FXML private TextField txtcrmurl;
	@FXML private TextField txtcrmparam;
	@FXML private TextField txtautocrm;
	@FXML private TextField txtVersion;
	@FXML private Label lblAlrotixAgentSettings;
	@FXML private Button getSettingsButton;
	@FXML private Button cancelButton;
	@FXML private Button okButton;
	
	@FXML private Label httpProxyLabel;
    @FXML private Label httpProxyusernameLabel;
    @FXML private Label httpProxypasswordLabel;
    @FXML private Label httpsProxyLabel;
    @FXML private Label httpsProxyusernameLabel;
    @FXML private Label httpsProxypassowrdLabel;
    @FXML private Label lblServerType;
    @FXML private Label uccx;
    @FXML private Label ucce;
    @FXML private Label finesse1;
    @FXML private Label finesse2;
    @FXML private Label callmanager1;
    @FXML private Label callmanager2;
    @FXML private Label lblcucm1;
    @FXML private Label lblcucm2;
    @FXML private Label lblcim1;
    @FXML private Label lblcim2;
    @FXML private Label lblwb1;
    @FXML private Label lblwb2;
    @FXML private Label lblteam;
    @FXML private Label lblcucmu;
    @FXML private Label lblcucmp;
    @FXML private Label lblcallsinqthreshold;
    @FXML private Label lbloldestinqthreshold;
    @FXML private Label lblcallsinqthreshold2;
    @FXML private Label lbloldestinqthreshold2;
    @FXML private Label lblaudiblealert;
    @FXML private Label lblaudiofileurl;
    @FXML private Label lblaudiointerval;
    @FXML private Label lbllogourl;
    @FXML private Label lblbackgroundcolor;
    @FXML private Label lblfontcolor;
    @FXML private Label lblcrmurl;
    @FXML private Label lblcrmparam;
    @FXML private Label lblautocrm;	
    @FXML private Label lblVersion;
    @FXML private Label lblconfigsrv1;
    @FXML private Label lblconfigsrv2;
    @FXML private Label lblLicencePort;
    @FXML private Label lblLayoutType;
    @FXML private TextField txtconfigsrv1;
	@FXML private TextField txtconfigsrv2;
	@FXML private TextField txtLicencePort;
	@FXML private TextField txtLayoutType;
	@FXML private CheckBox autoRecord;
	@FXML private Label lblRecording;
	@FXML private TextField txtRecording;
	@FXML private Label lblRecording1;
	@FXML private TextField txtRecording1;
	@FXML private Label lblRecording2;
	@FXML private TextField txtRecording2;
	@FXML private Label lblCueMessage;
	@FXML private Label lblCharCount;
	@FXML private LimitedTextArea txtCueMessage;
	@FXML private Button btnIncreaseFont;
	@FXML private Button btnDecreaseFont;
	@FXML private Button btnSaveCueMessage;
	@FXML private Label lblAgentVersion;

	public void initialize() {
		localization();

		// Shows typed length against the area's maximum, joined by a literal backslash. With 12
		// characters typed and a maximum of 200, the label reads 12\200.
		lblCharCount.textProperty()
		.bind(Bindings.format("%d\\%d",
		Bindings.length(txtCueMessage.textProperty()),
		txtCueMessage.getMaxLength()));

		// Builds a new Font with the same family and a size one point larger; the font listener
		// added in setSettings then copies that size into the model.
		btnIncreaseFont.setOnAction(event -> {
			Font newFont = new Font(txtCueMessage.getFont().getName(),
					txtCueMessage.getFont().getSize() + 1);
			txtCueMessage.setFont(newFont);
				// Moving the caret is deferred to a later pulse so it runs after the area has
				// taken the new font.
				Platform.runLater(new Runnable() {
					@Override public void run() {
						txtCueMessage.positionCaret(0);
					}
			});
		});

		// Same as the increase handler but one point smaller.
		btnDecreaseFont.setOnAction(event -> {
			Font newFont = new Font(txtCueMessage.getFont().getName(),
					txtCueMessage.getFont().getSize() - 1);
			txtCueMessage.setFont(newFont);
				Platform.runLater(new Runnable() {
					@Override public void run() {
						txtCueMessage.positionCaret(0);
					}
			});
		});

		// Raises canSave itself, so the cue message and its font size can be saved without first
		// running Get.
		btnSaveCueMessage.setOnAction(event -> {
			model.setCanSave(true);
			handleOk();
		});

		lblAgentVersion.setText(String.format("Agent Version: %s", MiscMethods.getAgentVersion()));
	}

	/**
	 * Fills every label, button, prompt and check box from the application's resource bundle; the
	 * FXML texts are overwritten by these keys.
	 */
	private void localization() {
        lblAlrotixAgentSettings.setText(ApplicationContext.getResource().getString("alrotixAgentSettings"));
        txtCompanyCode.setPromptText(ApplicationContext.getResource().getString("companyCode"));
        getSettingsButton.setText(ApplicationContext.getResource().getString("capitalGet"));
		cancelButton.setText(ApplicationContext.getResource().getString("capitalBack"));
		okButton.setText(ApplicationContext.getResource().getString("capitalUpdate"));
		httpProxyLabel.setText(ApplicationContext.getResource().getString("httpProxy"));
		httpProxyusernameLabel.setText(ApplicationContext.getResource().getString("httpProxyUsername"));
		httpProxypasswordLabel.setText(ApplicationContext.getResource().getString("httpProxyPassword"));
	    httpsProxyLabel.setText(ApplicationContext.getResource().getString("httpsProxy"));
		httpsProxyusernameLabel.setText(ApplicationContext.getResource().getString("httpsProxyUsername"));
		httpsProxypassowrdLabel.setText(ApplicationContext.getResource().getString("httpsProxyPassword"));
		lblServerType.setText(ApplicationContext.getResource().getString("serverType"));
		uccx.setText(ApplicationContext.getResource().getString("ciscoUCCX"));
		ucce.setText(ApplicationContext.getResource().getString("ciscoUCCE"));
		finesse1.setText(ApplicationContext.getResource().getString("finesseServer1"));
		finesse2.setText(ApplicationContext.getResource().getString("finesseServer2"));
		callmanager1.setText(ApplicationContext.getResource().getString("liveDataServer1"));
		callmanager2.setText(ApplicationContext.getResource().getString("liveDataServer2"));
		lblcucm1.setText(ApplicationContext.getResource().getString("cucmServer1"));
		lblcucm2.setText(ApplicationContext.getResource().getString("cucmServer2"));
		lblcim1.setText(ApplicationContext.getResource().getString("cimServer1"));
		lblcim2.setText(ApplicationContext.getResource().getString("cimServer2"));
		lblwb1.setText(ApplicationContext.getResource().getString("wallboard1"));
		lblwb2.setText(ApplicationContext.getResource().getString("wallboard2"));
		lblteam.setText(ApplicationContext.getResource().getString("settingTeam"));
		lblcucmu.setText(ApplicationContext.getResource().getString("cucmUsername"));
		lblcucmp.setText(ApplicationContext.getResource().getString("cucmPassword"));
		lblcallsinqthreshold.setText(ApplicationContext.getResource().getString("callsInQThreshold"));
		lbloldestinqthreshold.setText(ApplicationContext.getResource().getString("oldestInQThreshold"));
		lblcallsinqthreshold2.setText(ApplicationContext.getResource().getString("callsInQThreshold2"));
		lbloldestinqthreshold2.setText(ApplicationContext.getResource().getString("oldestInQThreshold2"));
		lblaudiblealert.setText(ApplicationContext.getResource().getString("audibleAlert"));
		lblaudiofileurl.setText(ApplicationContext.getResource().getString("audioFileUrl"));
		lblaudiointerval.setText(ApplicationContext.getResource().getString("audioInterval"));
		lbllogourl.setText(ApplicationContext.getResource().getString("logoUrl"));
		lblbackgroundcolor.setText(ApplicationContext.getResource().getString("backgroundColor"));
		lblfontcolor.setText(ApplicationContext.getResource().getString("fontColor"));
		lblcrmurl.setText(ApplicationContext.getResource().getString("crmurl"));
		lblcrmparam.setText(ApplicationContext.getResource().getString("crmparam"));
		lblautocrm.setText(ApplicationContext.getResource().getString("autocrm"));
		lblVersion.setText(ApplicationContext.getResource().getString("version"));
		isHttps.setText(ApplicationContext.getResource().getString("isHttps"));
		isOmniChannelOnly.setText(ApplicationContext.getResource().getString("isOmniChannelOnly"));
		enableDebugging.setText(ApplicationContext.getResource().getString("enableDebugging"));
		licencelocal.setText(ApplicationContext.getResource().getString("licencelocal"));
		lblconfigsrv1.setText(ApplicationContext.getResource().getString("configsrv1"));
		lblconfigsrv2.setText(ApplicationContext.getResource().getString("configsrv2"));
		lblLicencePort.setText(ApplicationContext.getResource().getString("licenceport"));
		autoRecord.setText(ApplicationContext.getResource().getString("autoRecord"));
		lblRecording.setText(ApplicationContext.getResource().getString("recording"));
		lblRecording1.setText(ApplicationContext.getResource().getString("recording1"));
		lblRecording2.setText(ApplicationContext.getResource().getString("recording2"));
		lblLayoutType.setText(ApplicationContext.getResource().getString("layoutType"));
		lblCueMessage.setText(ApplicationContext.getResource().getString("cueMessage"));
	}

	/**
	 * Clears any status text before handing control back to the login manager to close this form.
	 */
	@FXML public void handleCancel() {
		clearMessages();
		loginManager.closeSettings();
	}

	/**
	 * Either persists the current model or tells the user to retrieve settings first; both
	 * outcomes and any exception are shown in the two message labels.
	 */
	@FXML public void handleOk() {
		try {			
			// Because messages are cleared here, a success text set by a caller (handleGet sets
			// settingsRetrieved) is replaced by this method's own message.
			clearMessages();	
			if(model.getCanSave()) {
				// Writes the model, then registers a freshly built default Settings object with
				// the application context, so the rest of the application picks up the saved
				// values.
				Settings.saveSettings(model);
				ApplicationContext.getInstance().register(Settings.defaultSettings());
				successMessage.setText(ApplicationContext.getResource().getString("settingsSaved"));
				// Clearing the flag means a second Update without another Get or cue save shows
				// the retrieveSettingsFirst error.
				model.setCanSave(false);
				loginManager.settings();
			} else {
				errorMessage.setText(ApplicationContext.getResource().getString("retrieveSettingsFirst"));
			}
		} catch(Exception ex) {
			ApplicationContext.getLogger().log("SettingsController", "handleOk()", ex.getMessage(), ex);
			errorMessage.setText(ApplicationContext.getResource().getString("errorWhileSavingSettings"));
		}
	}

	public void setLoginManager(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	/**
	 * The argument is not read; the model always comes from Settings.readSettings, or from an
	 * empty SettingsModel if reading throws. The read error is shown in the error label, and the
	 * form then binds to the empty model.
	 */
	public void setSettings(Settings settings) {
		try {
			this.model = Settings.readSettings();
		} catch (Exception e) {
			ApplicationContext.getLogger().log("SettingsController",
					"setSettings(Settings settings)", e.getMessage(), e);
			errorMessage.setText(e.getMessage());
			this.model = new SettingsModel();
		}

		// With bindBidirectional each control first takes the model's current value, so the form
		// shows the stored settings. After that, edits in either direction stay in sync, so
		// handleGet can read user input straight from the model.
		txtCompanyCode.textProperty().bindBidirectional(model.getCompanyCode());
		
		finesseHost1.textProperty().bindBidirectional(model.getFinesseServer1());
		finesseHost2.textProperty().bindBidirectional(model.getFinesseServer2());
		
		callManagerHost1.textProperty().bindBidirectional(model.getLiveDataServer1());
		callManagerHost2.textProperty().bindBidirectional(model.getLiveDataServer2());
		
		txtcucm1.textProperty().bindBidirectional(model.getCucm1());
		txtcucm2.textProperty().bindBidirectional(model.getCucm2());
		// Both radio buttons are bound to separate boolean properties; which one starts selected
		// depends on the stored values.
		uccxButton.selectedProperty().bindBidirectional(model.getIsUccx());	
		ucceButton.selectedProperty().bindBidirectional(model.getIsUcce());
		txtcucmu.textProperty().bindBidirectional(model.getAxlUsername());
		txtcucmp.textProperty().bindBidirectional(model.getAxlPassword());
		txtcim1.textProperty().bindBidirectional(model.getCimServer1());
		txtcim2.textProperty().bindBidirectional(model.getCimServer2());
		txtcallsinqthreshold.textProperty().bindBidirectional(model.getCallsinqthreshold());
		txtoldestinqthreshold.textProperty().bindBidirectional(model.getOldestinqthreshold());
		txtaudiblealert.textProperty().bindBidirectional(model.getAudiblealert());
		txtaudiofileurl.textProperty().bindBidirectional(model.getAudiofileurl());
		txtlogourl.textProperty().bindBidirectional(model.getLogourl());
		txtbackgroundcolor.textProperty().bindBidirectional(model.getBackgroundcolor());
		txtfontcolor.textProperty().bindBidirectional(model.getFontcolor());
		txtwb1.textProperty().bindBidirectional(model.getWallboard1());
		txtwb2.textProperty().bindBidirectional(model.getWallboard2());
		txtteam.textProperty().bindBidirectional(model.getTeam());
    
        httpProxyText.textProperty().bindBidirectional(model.getHttpproxy());
        httpProxyusernameText.textProperty().bindBidirectional(model.getHttpproxyusername());
        httpProxypasswordText.textProperty().bindBidirectional(model.getHttpproxypassword());
        httpsProxyText.textProperty().bindBidirectional(model.getHttpsproxy());
        httpsProxyusernameText.textProperty().bindBidirectional(model.getHttpsproxyusername());
		httpsProxypasswordText.textProperty().bindBidirectional(model.getHttpsproxypassword());
		txtcrmurl.textProperty().bindBidirectional(model.getCrmurl());
		txtcrmparam.textProperty().bindBidirectional(model.getCrmparam());
		txtautocrm.textProperty().bindBidirectional(model.getAutocrm());
		txtVersion.textProperty().bindBidirectional(model.getVersion());
		isHttps.selectedProperty().bindBidirectional(model.getIsHttps());
		isOmniChannelOnly.selectedProperty().bindBidirectional(model.getIsOmniChannelOnly());
		enableDebugging.selectedProperty().bindBidirectional(model.getEnableDebugging());
		licencelocal.selectedProperty().bindBidirectional(model.getLicencelocal());
		txtconfigsrv1.textProperty().bindBidirectional(model.getConfigsrv1());
		txtconfigsrv2.textProperty().bindBidirectional(model.getConfigsrv2());
		txtcallsinqthreshold2.textProperty().bindBidirectional(model.getCallsinqthreshold2());
		txtoldestinqthreshold2.textProperty().bindBidirectional(model.getOldestinqthreshold2());
		txtLicencePort.textProperty().bindBidirectional(model.getLicencePort());
		txtaudiointerval.textProperty().bindBidirectional(model.getAudiointerval());
		autoRecord.selectedProperty().bindBidirectional(model.getAutorecord());
		txtRecording.textProperty().bindBidirectional(model.getRecording());
		txtRecording1.textProperty().bindBidirectional(model.getRecording1());
		txtRecording2.textProperty().bindBidirectional(model.getRecording2());
		txtLayoutType.textProperty().bindBidirectional(model.getLayoutType());
		txtCueMessage.textProperty().bindBidirectional(model.getCueMessage());

		// Keeps the model's cue font size equal to the area's font, so the font buttons change the
		// value that handleOk saves.
		txtCueMessage.fontProperty().addListener((observable, oldValue, newValue) -> {
			if(newValue != null) {
				this.model.getCueMessageFontSize().setValue(newValue.getSize());
			}
		});

		// Restores the saved font size, truncated to whole points. Setting the font fires the
		// listener above, which writes the same size back to the model.
		Font newFont = new Font(txtCueMessage.getFont().getName(), model.getCueMessageFontSize().getValue().intValue());
		txtCueMessage.setFont(newFont);
	}

	/**
	 * Retrieves settings for the typed company code, merges local overrides, updates the form and
	 * saves at once. Any failure, including the missing-code check, ends up as the error text.
	 */
	@FXML public void handleGet() {
		try {
			clearMessages();
			// Throws instead of returning so the localized message travels through the same catch
			// path that shows errors.
			if (txtCompanyCode.getText() == null || txtCompanyCode.getText().isEmpty()) {
				throw new Exception(ApplicationContext.getResource().getString("pleaseEnterCompanyCode"));
			}
			SettingsRESTService service = new SettingsRESTService();
			// The company code, proxy settings and licence port are read from the model, which
			// holds whatever the user has typed because of the two-way bindings.
			SettingsModel newModel = service.getUserSettings(model.getCompanyCode().getValue(), model.getHttpproxy().getValue(), model.getHttpsproxy().getValue(), model.getHttpproxyusername().getValue(),
			model.getHttpproxypassword().getValue(), model.getHttpsproxyusername().getValue(), model.getHttpsproxypassword().getValue(), model.getLicencePort().getValue());

			newModel = setEditableValues(newModel);
			// Copying into the existing model updates every bound control; replacing the model
			// object would leave the controls bound to the old one.
			model.setValues(newModel);
			successMessage.setText(ApplicationContext.getResource().getString("settingsRetrieved"));
			// Enables the save and calls handleOk straight away, so a successful Get also persists
			// the settings without a separate Update click.
			model.setCanSave(true);
			handleOk();

		} catch (Exception ex) {

			ApplicationContext.getLogger().log("SettingsController",
					"handleGet()", ex.getMessage(), ex);

			// A failed Get never leaves saving enabled, even if a cue-message save had enabled it
			// before.
			model.setCanSave(false);

			errorMessage.setText(ex.getMessage());
			successMessage.setText("");
		}
	}

	public void clearMessages() {
		successMessage.setText("");
		errorMessage.setText("");
	}

	/**
	 * Requesting focus on the companyCode box takes focus away from whichever control held it,
	 * such as the company code field.
	 */
	public void removeFocusFromCompanyCode() {
		companyCode.requestFocus();
	}

	/**
	 * Merges the server's settings with what the user has entered locally and returns the same
	 * newModel object. Local connection values win only when they are non-empty. Example: if the
	 * user typed an HTTP proxy and the server returned a different one, the typed proxy is kept;
	 * if the field was left empty, the server's value stays.
	 */
	public SettingsModel setEditableValues(SettingsModel newModel) {
		// checks if a field in model that user edited and overwrite it with the user input
		if (!model.getHttpproxy().getValue().isEmpty()) {
			newModel.setHttpproxy(model.getHttpproxy().getValue());
		}
		if (!model.getHttpproxyusername().getValue().isEmpty()) {
			newModel.setHttpproxyusername(model.getHttpproxyusername().getValue());
		}
		if (!model.getHttpproxypassword().getValue().isEmpty()) {
			newModel.setHttpproxypassword(model.getHttpproxypassword().getValue());
		}
		if (!model.getHttpsproxy().getValue().isEmpty()) {
			newModel.setHttpsproxy(model.getHttpsproxy().getValue());
		}
		if (!model.getHttpsproxyusername().getValue().isEmpty()) {
			newModel.setHttpsproxyusername(model.getHttpsproxyusername().getValue());
		}
		if (!model.getHttpsproxypassword().getValue().isEmpty()) {
			newModel.setHttpsproxypassword(model.getHttpsproxypassword().getValue());
		}
		if (!model.getLicencePort().getValue().isEmpty()) {
			newModel.setLicencePort(model.getLicencePort().getValue());
		}

		// A non-empty local cue message is kept rather than the server's.
		if (!model.getCueMessage().getValue().isEmpty()) {
			newModel.setCueMessage(model.getCueMessage().getValue());
		}

		// A size of 0 counts as unset, so only a non-zero local font size replaces the fetched
		// one.
		if(model.getCueMessageFontSize().getValue().intValue() != 0) {
			newModel.setCueMessageFontSize(model.getCueMessageFontSize().getValue());
		}

		// Unlike the fields above, these two flags are always copied from the local model,
		// whatever the server returned.
		newModel.getEnableDebugging().setValue(model.getEnableDebugging().getValue());
		newModel.getIsHttps().setValue(model.getIsHttps().getValue());

		return newModel;
	}
}
