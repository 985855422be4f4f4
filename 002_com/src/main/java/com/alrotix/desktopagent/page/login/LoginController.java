/*
 * Drives the JavaFX login form. It validates the agent ID, password, extension and, for mobile
 * agents, a call mode and external number, then hands them to a LoginManager. When the FXML loader
 * calls initialize(), the form may first pull company settings; it then binds the mode and
 * external rows to the mobile check box, makes sure the custom CSS file exists, applies localized
 * texts and refills remembered credentials. settings() applies saved appearance settings: it
 * regenerates the CSS file, attaches it to the login scene, loads a logo with cache and bundled
 * fallbacks, and colors the controls. The LoginManager must be set before any action that reaches
 * it, since login, settings, close and error display all go through it.
 */
package com.alrotix.desktopagent.page.login;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.enums.AutopullCompanySettings;
import com.alrotix.desktopagent.model.CompanySpecificSettings;
import com.alrotix.desktopagent.model.LoginCredentials;
import com.alrotix.desktopagent.util.PlatformUtil;
import com.alrotix.finesseclient.impl.RESTApi;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;
import com.opencsv.CSVWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;

import javax.imageio.ImageIO;

/**
 * Controller for login page <br>
 * 
 */
public class LoginController {

    /**
     * Set through setLoginManager. initialize() never uses it, but handleLoginAction, settings,
     * openSettings, closeApplication and showErrorMessage all dereference it, so it must be set
     * before the page is used.
     */
    private LoginManager loginManager;

    @FXML
    private TextField agentId;

    @FXML
    private TextField password;

    @FXML
    private TextField extension;

    @FXML
    private CheckBox mobile;

    @FXML
    private CheckBox credentials;

    /**
     * Its items are the two localized mode labels. Its value starts as the localized "mode"
     * placeholder text, which handleLoginAction treats as no choice made.
     */
    @FXML
    private ComboBox<String> mode;

    @FXML
    private TextField external;

    /**
     * Shown or hidden by settings() according to the IsUcce setting. Unlike modeBox and
     * externalBox, it is not bound to the mobile check box.
     */
    @FXML
    private HBox mobileBox;

    @FXML
    private HBox credentialsBox;

    /**
     * Its visibility is bound both ways to mobile's selection in initialize(), so changing either
     * one changes the other.
     */
    @FXML
    private HBox modeBox;

    @FXML
    private HBox externalBox;

    @FXML
    private Button loginButton;

    @FXML
    private Button settingsButton;

    @FXML
    private Label errorMessage;

    @FXML
    private Label loadingMessage;

    @FXML
    private ImageView loadingGif;

    @FXML
    private ImageView logoImage;

    @FXML
    private ImageView logoSmall;

    @FXML
    private AnchorPane loginPage;

    @FXML
    private Label desktopAgent;


    @FXML
    private Label createdByLbl;


    /**
     * Bare file name. PlatformUtil resolves it in the default directory, both for the static path
     * below and for the existence check in initialize().
     */
    private static final String CSS_FILE_PATH = "CustomLoginCss.css";
    private static final String CSS_FILE_PATH_URL = PlatformUtil.getFileOnDefaultDir(CSS_FILE_PATH).toString();

    /**
     * Sets a LoginManager object
     * @param loginManager LoginManager object
     */
    public void setLoginManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    /**
     * Refreshes information for the current login page.
     * <br>
     * <b>Autopull</b> company
     * <li> If there exists an auto pulled company, then it will read settings according to the saved company settings. </li>
     * <li> External number and mode will only be shown if mobile agent is selected. </li>
     * Creates Css file where the custom css information will be stored. <br>
     * Translates the page information to the selected language.
     */
    public void initialize() {
        // Autopull runs first so a settings file can be pulled and saved when none exists yet;
        // handleAutopull does nothing when one already exists.
        CompanySpecificSettings companySpecificSettings = ApplicationContext.getCompanySpecificSettgins();
        if (companySpecificSettings.getShouldAutoPull() == AutopullCompanySettings.AUTOPULL_ON) {
            handleAutopull(companySpecificSettings);
        }

        // With bidirectional binding, checking mobile shows the mode and external rows, and
        // calling setVisible on either row also changes mobile's selection, which settings() has
        // to work around.
        modeBox.visibleProperty().bindBidirectional(mobile.selectedProperty());
        externalBox.visibleProperty().bindBidirectional(mobile.selectedProperty());

        // When the file is missing, its parent directory is created and, if mkdirs reports it
        // created something, an empty file is made. Any exception is logged and rethrown as a
        // RuntimeException, which stops the page from initializing.
        try {
            File dataFile = PlatformUtil.getFileOnDefaultDir(CSS_FILE_PATH);

            if (!dataFile.exists()) {
                if (dataFile.getParentFile().mkdirs()) {
                    dataFile.createNewFile();
                }
            }
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginController", "initialize()", e.getMessage(), e);
            throw new RuntimeException(e);
        }

        // Localization runs before handleLoginCredentials because it sets the mode combo to its
        // placeholder, and the remembered mode must overwrite that rather than the reverse.
        localization();
        handleLoginCredentials();
    }

    /**
     * Translates the page information to the default/selected language.
     */
    private void localization() {
        desktopAgent.setText(ApplicationContext.getResource().getString("desktopAgent"));
        agentId.setPromptText(ApplicationContext.getResource().getString("agentId"));
        password.setPromptText(ApplicationContext.getResource().getString("password"));
        extension.setPromptText(ApplicationContext.getResource().getString("extension"));
        mobile.setText(ApplicationContext.getResource().getString("mobile"));
        // The placeholder value is not among the items set below. handleLoginAction compares the
        // selection against this same text to detect that no mode was picked.
        mode.setValue(ApplicationContext.getResource().getString("mode"));
        external.setPromptText(ApplicationContext.getResource().getString("external"));
        loginButton.setText(ApplicationContext.getResource().getString("loginButton"));
        settingsButton.setText(ApplicationContext.getResource().getString("settingsButton"));
        createdByLbl.setText(ApplicationContext.getResource().getString("createdByLbl"));
        // Only two choices exist. handleLoginAction maps the modeOne label to CALL_BY_CALL and the
        // modeTwo label to NAILED_CONNECTION by comparing the displayed text, so these keys must
        // stay in step with it.
        ObservableList<String> data =
                FXCollections.observableArrayList(ApplicationContext.getResource().getString("modeOne"),
                        ApplicationContext.getResource().getString("modeTwo"));
        mode.setItems(data);
        credentials.setText(ApplicationContext.getResource().getString("rememberCredentials"));
    }

    /**
     * Login operation.
     */
    @FXML
    private void handleLoginAction() {
        // The form is disabled and the loading image shown up front. Every validation failure and
        // the exception path re-enable it, while a call to loginManager.login that returns
        // normally leaves it disabled.
        loginButtonDisable(true);
        errorMessage.setText("");
        String agentIdText = agentId.getText();
        String passwordText = password.getText();
        String extensionText = extension.getText();
        String externalText = external.getText();

        // Checks run in the order agent ID, password, extension, then the mobile-only fields. The
        // first failing check sets a localized message, focuses that field and ends the action.
        // Only emptiness is tested, so a value of spaces passes.
        if (agentIdText.isEmpty()) {
            errorMessage.setText(ApplicationContext.getResource().getString("fillTheAgentId"));
            agentId.requestFocus();
            loginButtonDisable(false);
            return;
        }
        if (passwordText.isEmpty()) {
            errorMessage.setText(ApplicationContext.getResource().getString("fillThePassword"));
            password.requestFocus();
            loginButtonDisable(false);
            return;
        }
        if (extensionText.isEmpty()) {
            errorMessage.setText(ApplicationContext.getResource().getString("fillTheExtension"));
            extension.requestFocus();
            loginButtonDisable(false);
            return;
        }

        // For non-mobile agents, modeText stays empty and externalNumber stays 0, and these are
        // the values login receives.
        Boolean isMobileAgent = mobile.isSelected();
        String modeText = "";
        long externalNumber = 0;
        if (isMobileAgent) {
            modeText = mode.getSelectionModel().getSelectedItem();
            // A selection still showing the placeholder text means no mode was picked.
            if (modeText.equals(ApplicationContext.getResource().getString("mode"))) {
                errorMessage.setText(ApplicationContext.getResource().getString("pleaseSelectAMode"));
                mode.requestFocus();
                loginButtonDisable(false);
                return;
            }

            // The displayed label is translated into the constant that login expects; any other
            // text falls into the error branch.
            if (modeText.equals(ApplicationContext.getResource().getString("modeOne"))) {
                modeText = "CALL_BY_CALL";
            } else if (modeText.equals(ApplicationContext.getResource().getString("modeTwo"))) {
                modeText = "NAILED_CONNECTION";
            } else {
                errorMessage.setText(ApplicationContext.getResource().getString("anErrorOccurredInModeSelection"));
                mode.requestFocus();
                loginButtonDisable(false);
                return;
            }

            // The external number must parse as a long: "5551234" gives 5551234, while "555-1234"
            // or an empty field throws and stops the login.
            try {
                externalNumber = Long.parseLong(externalText);
            } catch (Exception e) {
                loginButtonDisable(false);
                errorMessage.setText(ApplicationContext.getResource().getString("externalNumberMustBeANumber"));
                external.requestFocus();
                loginButtonDisable(false);
                return;
            }
        }

        // Credentials are saved or deleted before login is attempted, so they are remembered even
        // when the login itself then fails.
        try {
            if (credentials.isSelected()) {
                LoginCredentials credentialsForSave = new LoginCredentials();
                credentialsForSave.setAgentId(agentIdText);
                credentialsForSave.setPassword(passwordText);
                credentialsForSave.setExtension(extensionText);
                credentialsForSave.setIsMobileAgent(isMobileAgent);
                // The displayed mode label is stored, not the mapped constant, so
                // handleLoginCredentials can put it straight back into the combo. For a non-mobile
                // agent, the external number is stored as "0".
                credentialsForSave.setMode(mode.getSelectionModel().getSelectedItem());
                credentialsForSave.setExternalNumber(externalNumber + "");
                credentialsForSave.setRememberCredentials(credentials.isSelected());

                LoginCredentials.saveLoginCredentials(credentialsForSave);
            } else {
                LoginCredentials.deleteLoginCredentials();
            }

            loginManager.login(agentIdText, passwordText, extensionText, isMobileAgent, modeText, externalNumber);
        } catch (Exception e) {
            // A failure from saving, deleting or logging in re-enables the form, shows the
            // exception's message and reopens the manager's stage.
            loginButtonDisable(false);
            errorMessage.setText(e.getMessage());
            loginManager.open(loginManager.getStage());
        }
    }


    /**
     * Closes the application
     * @param actionEvent action event
     */
    @FXML
    public void closeApplication(ActionEvent actionEvent) {
        loginManager.closeApplication();
    }


    /**
     * Opens settings page
     * @param actionEvent action event
     */
    @FXML
    public void openSettings(ActionEvent actionEvent) {
        // Both messages are cleared so that text from an earlier attempt is not left on the page
        // when the settings page opens.
        errorMessage.setText("");
        loadingMessage.setText("");
        loginManager.openSettings();
    }

    /**
     * Sets the settings on login page.
     * <br>
     * <li> Reads the settings.</li>
     * <li> Writes the custom css file. </li>
     * <li> Reads/saves and then sets logo to the page. If there exists a custom logo, then it saves it to the cache.
     * If any error occurs while downloading, then it will set the used logo from the cache. </li>
     *
     * <li> Sets panel color (background), font color and check box color(check box color will be setted with font color).</li>
     */
    public void settings() {
        // A blank model is the fallback when reading fails, and the method carries on with it
        // instead of stopping.
        SettingsModel settings = new SettingsModel();
        try {
            settings = Settings.readSettings();
        } catch (Exception e) {
            errorMessage.setText(ApplicationContext.getResource().getString("errorWhileReadingSettings"));
        }
        // The CSS file is rewritten from the current font color on every call, before the
        // stylesheet is re-attached.
        writeCss(getCustomCss(settings));

        loginManager.getLoginRootScene().getStylesheets().remove("file:///" + CSS_FILE_PATH_URL.replace("\\", "/"));
        loginManager.getLoginRootScene().getStylesheets().add("file:///" + CSS_FILE_PATH_URL.replace("\\", "/"));


        // modeBox and externalBox are bound both ways to mobile's selection, so setting them
        // visible also checks mobile. The selection saved first is restored afterwards, which in
        // turn sets both rows back to match it.
        if (settings.getIsUcce().getValue()) {
            Boolean isMobileSelected = mobile.isSelected();
            mobileBox.setVisible(true);
            modeBox.setVisible(true);
            externalBox.setVisible(true);
            mobile.setSelected(isMobileSelected);
        } else {
            // Unchecking mobile hides the bound rows, and the mode choice and external number are
            // cleared so no mobile values stay in the form.
            mobileBox.setVisible(false);
            mobile.setSelected(false);
            modeBox.setVisible(false);
            mode.getSelectionModel().select("");
            externalBox.setVisible(false);
            external.clear();
        }

        boolean imageError = false;
        BufferedImage image = null;
        // Logo lookup order: download from the configured URL through the configured proxies and
        // cache it. On failure, use the cached file named <companyCode>_logo. If that is missing
        // or unreadable and autopull is on, use the bundled /settings/<companyCode>_logo.png.
        // Otherwise, imageError selects the built-in default logo.
        if (settings.getLogourl().getValue() != null && !settings.getLogourl().getValue().equals("")) {
            try {
                RESTApi restApi = new RESTApi();
                image = ImageIO.read(restApi.getImageInputStream(settings.getLogourl().getValue(),
                        settings.getHttpproxy().getValue(),
                        settings.getHttpsproxy().getValue(),
                        settings.getHttpproxyusername().getValue(),
                        settings.getHttpproxypassword().getValue(),
                        settings.getHttpsproxyusername().getValue(),
                        settings.getHttpsproxypassword().getValue()));

                // The downloaded image is cached as PNG under program data, with read, write and
                // execute permission granted to all users rather than only the owner, so the cache
                // can serve as the fallback on a later failure.
                File imageFile = PlatformUtil.getFileOnProgramData(settings.getCompanyCode().getValue() + "_logo");
                imageFile.setReadable(true, false);
                imageFile.setWritable(true, false);
                imageFile.setExecutable(true, false);
                ImageIO.write(image, "png", imageFile);
            } catch (IOException e) {
                // Network and decode failures land here. The broader catch below repeats the same
                // fallback for other exceptions, such as ImageIO.write rejecting a null image when
                // the downloaded data could not be decoded.
                File imageFile = PlatformUtil.getFileOnProgramData(settings.getCompanyCode().getValue() + "_logo");
                if (imageFile.exists()) {
                    try {
                        image = ImageIO.read(imageFile);
                    } catch (Exception ex) {
                        // The bundled fallback takes its company code from the company-specific
                        // settings, not from the SettingsModel used for the cache file name.
                        if (ApplicationContext.getCompanySpecificSettgins().getShouldAutoPull() == AutopullCompanySettings.AUTOPULL_ON) {
                            try {
                                image = ImageIO.read(LoginController.class.getResourceAsStream("/settings/"
                                        + ApplicationContext.getCompanySpecificSettgins().getCompanyCode() + "_logo.png"));
                            } catch (Exception exc) {
                                imageError = true;
                            }
                        } else {
                            imageError = true;
                        }
                    }
                } else if (ApplicationContext.getCompanySpecificSettgins().getShouldAutoPull() == AutopullCompanySettings.AUTOPULL_ON) {
                    try {
                        image = ImageIO.read(LoginController.class.getResourceAsStream("/settings/"
                                + ApplicationContext.getCompanySpecificSettgins().getCompanyCode() + "_logo.png"));
                    } catch (Exception ex) {
                        imageError = true;
                    }
                } else {
                    imageError = true;
                }
            } catch (Exception e) {
                File imageFile = PlatformUtil.getFileOnProgramData(settings.getCompanyCode().getValue() + "_logo");
                if (imageFile.exists()) {

                    try {
                        image = ImageIO.read(imageFile);
                    } catch (Exception ex) {
                        if (ApplicationContext.getCompanySpecificSettgins().getShouldAutoPull() == AutopullCompanySettings.AUTOPULL_ON) {
                            try {
                                image = ImageIO.read(LoginController.class.getResourceAsStream("/settings/"
                                        + ApplicationContext.getCompanySpecificSettgins().getCompanyCode() + "_logo.png"));
                            } catch (Exception exc) {
                                imageError = true;
                            }
                        } else {
                            imageError = true;
                        }
                    }
                } else if (ApplicationContext.getCompanySpecificSettgins().getShouldAutoPull() == AutopullCompanySettings.AUTOPULL_ON) {
                    try {
                        image = ImageIO.read(LoginController.class.getResourceAsStream("/settings/"
                                + ApplicationContext.getCompanySpecificSettgins().getCompanyCode() + "_logo.png"));
                    } catch (Exception ex) {
                        imageError = true;
                    }
                } else {
                    imageError = true;
                }
            }
        } else {
            // With no logo URL configured, the default logo is used directly and the cache is not
            // consulted.
            imageError = true;
        }

        if (!imageError) {
            logoImage.setImage(SwingFXUtils.toFXImage(image, null));
        } else {
            logoImage.setImage(new Image("/view/images/alrotixLogo300x80.png"));
        }


        // Colors are hex digits without '#' and are accepted only when 3 or 6 characters long, for
        // example "074D76". Anything else falls back to the default background.
        if (settings.getBackgroundcolor().getValue() != null &&
                !settings.getBackgroundcolor().getValue().equals("") &&
                (settings.getBackgroundcolor().getValue().length() == 6 ||
                        settings.getBackgroundcolor().getValue().length() == 3)) {
            loginPage.setStyle("-fx-background-color: #"+ settings.getBackgroundcolor().getValue()+";");
        } else {
            loginPage.setStyle("-fx-background-color: #074D76;");
        }
        // With a usable font color, each field's text, border and prompt colors follow it, and the
        // check boxes and combo switch to the -custom style classes defined in the generated CSS.
        if (settings.getFontcolor().getValue() != null &&
                !settings.getFontcolor().getValue().equals("") &&
                (settings.getFontcolor().getValue().length() == 6 ||
                        settings.getFontcolor().getValue().length() == 3)) {
            desktopAgent.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";");
            agentId.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";"+
                    "-fx-border-color: #"+ settings.getFontcolor().getValue()+";" +
                    "-fx-prompt-text-fill: #"+ settings.getFontcolor().getValue()+";");
            password.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";"+
                    "-fx-border-color: #"+ settings.getFontcolor().getValue()+";" +
                    "-fx-prompt-text-fill: #"+ settings.getFontcolor().getValue()+";");
            extension.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";"+
                    "-fx-border-color: #"+ settings.getFontcolor().getValue()+";" +
                    "-fx-prompt-text-fill: #"+ settings.getFontcolor().getValue()+";");
            errorMessage.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";");
            loadingMessage.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";");
            settingsButton.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";");
            createdByLbl.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";");


            // Removing the default class before adding the custom one keeps both from applying at
            // once; the else branch swaps them back.
            mobile.getStyleClass().remove("field-checkbox");
            mobile.getStyleClass().add("field-checkbox-custom");
            mobile.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";");

            external.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";"+
                    "-fx-border-color: #"+ settings.getFontcolor().getValue()+";" +
                    "-fx-prompt-text-fill: #"+ settings.getFontcolor().getValue()+";");
            mode.getStyleClass().remove("field-choice");
            mode.getStyleClass().add("field-choice-custom");

            credentials.getStyleClass().remove("field-checkbox");
            credentials.getStyleClass().add("field-checkbox-custom");
            credentials.setStyle("-fx-text-fill: #"+ settings.getFontcolor().getValue()+";");
            boolean smallImageError = false;
            BufferedImage smallImage = null;

            try {
                smallImage = ImageIO.read(getClass().getResourceAsStream("/view/NDLogin/AlrotixWhite2.png"));
            } catch (IOException e) {
                smallImageError = true;
            }

            // The small logo is recolored pixel by pixel to the font color. If the resource could
            // not be read, the small logo currently shown stays as it is.
            if (!smallImageError) {
                smallImage = colorImage(smallImage, Color.decode("#"+ settings.getFontcolor().getValue()));
                logoSmall.setImage(SwingFXUtils.toFXImage(smallImage, null));
            }
        } else {
            // Without a usable font color, a fixed light color is used, and the custom stylesheet
            // attached above is removed again so its rules no longer apply.
            desktopAgent.setStyle("-fx-text-fill: #F0F4F7;");
            agentId.setStyle("-fx-text-fill: #F0F4F7; -fx-border-color: #F0F4F7; -fx-prompt-text-fill #F0F4F7;");
            password.setStyle("-fx-text-fill: #F0F4F7; -fx-border-color: #F0F4F7; -fx-prompt-text-fill #F0F4F7;");
            extension.setStyle("-fx-text-fill: #F0F4F7; -fx-border-color: #F0F4F7; -fx-prompt-text-fill #F0F4F7;");
            errorMessage.setStyle("-fx-text-fill: #F0F4F7;");
            loadingMessage.setStyle("-fx-text-fill: #F0F4F7;");
            settingsButton.setStyle("-fx-text-fill: #F0F4F7;");
            createdByLbl.setStyle("-fx-text-fill: #F0F4F7;");

            loginManager.getLoginRootScene().getStylesheets().remove("file:///" + CSS_FILE_PATH_URL.replace("\\", "/"));


            mobile.getStyleClass().remove("field-checkbox-custom");
            mobile.getStyleClass().add("field-checkbox");
            mobile.setStyle("-fx-text-fill: #F0F4F7;");

            external.setStyle("-fx-text-fill: #F0F4F7; -fx-border-color: #F0F4F7; -fx-prompt-text-fill #F0F4F7;");
            mode.getStyleClass().remove("field-choice-custom");
            mode.getStyleClass().add("field-choice");

            credentials.getStyleClass().remove("field-checkbox-custom");
            credentials.getStyleClass().add("field-checkbox");
            credentials.setStyle("-fx-text-fill: #F0F4F7;");

            try {
                // Here the small logo is shown uncolored. A read failure is ignored and leaves the
                // current image in place.
                BufferedImage smallImage = ImageIO.read(getClass().getResourceAsStream("/view/NDLogin/AlrotixWhite2.png"));
                logoSmall.setImage(SwingFXUtils.toFXImage(smallImage, null));
            } catch (IOException e) {

            }
        }

    }

    /**
     * Sets the loading message to the page.
     * @param message message to be shown
     */
    public void setLoadingMessage(String message) {
        // Wrapped in Platform.runLater so callers on other threads can update the label; the text
        // changes later on the JavaFX thread, not immediately.
        Platform.runLater(()-> loadingMessage.setText(message));
    }

    /**
     * Sets error message.
     * @param e error
     */
    public void showErrorMessage(Exception e) {
        // Clears the loading text, shows the exception's message and reopens the login stage so
        // the user can try again.
        setLoadingMessage("");
        errorMessage.setText(e.getMessage());
        loginManager.open(loginManager.getStage());
    }

    /**
     * Disables the login form controls and shows the loading indicator
     * @param isDisable are the controls disabled
     */
    public void loginButtonDisable(Boolean isDisable) {
        // Passing true disables every input and both buttons and shows the loading image; passing
        // false undoes all of it.
        loginButton.setDisable(isDisable);
        agentId.setDisable(isDisable);
        password.setDisable(isDisable);
        extension.setDisable(isDisable);
        mobile.setDisable(isDisable);
        mode.setDisable(isDisable);
        external.setDisable(isDisable);
        settingsButton.setDisable(isDisable);
        loadingGif.setVisible(isDisable);
        credentials.setDisable(isDisable);
    }

    /**
     * Creates the css for customized login page
     * @param settings setting information
     * @return css for custom settings
     */
    private String getCustomCss(SettingsModel settings) {
        // A null or empty font color is set to F0F4F7 on the passed model before the rules are
        // built, so every rule below receives a color.
        if (settings.getFontcolor().getValue() == null || settings.getFontcolor().getValue().equals("")) {
            settings.setFontcolor("F0F4F7");
        }

        // The rules target only the -custom style classes, so they affect controls only after
        // settings() swaps those classes in. The checkbox mark and the combo arrow get their own
        // shapes, drawn in the font color.
        return ".field-checkbox-custom .box {" +
                "-fx-background-color: transparent;"+
                "-fx-border-color: #"+ settings.getFontcolor().getValue()+";" +
                "-fx-border-radius: 3;" +
                "-fx-padding: -1;"+
                "}" +
                ".field-checkbox-custom:selected .mark {" +
                "-fx-background-color: #"+ settings.getFontcolor().getValue()+";" +
                "-fx-mark-highlight-color: #"+ settings.getFontcolor().getValue()+";" +
                "-fx-mark-color: #"+ settings.getFontcolor().getValue()+";" +
                "-fx-shape: 'M0,12 L5,16 L16,6 L15,6 L5,15 L1,12 z';" +
                "-fx-scale-x: 0.9;" +
                "-fx-scale-y: 0.8;" +
                "-fx-translate-x: 4px;" +
                "-fx-translate-y: -5px;" +
                "}" +

                ".field-choice-custom .arrow {" +
                "-fx-mark-color: #"+ settings.getFontcolor().getValue()+";" +
                "-fx-padding: 5;" +
                "-fx-shape: 'M6,4 H10 V8 H12 L8,12 L4,8 H6 V4 z';" +
                "}" +
                ".field-choice-custom .cell {" +
                "-fx-text-fill: #"+ settings.getFontcolor().getValue()+";" +
                "-fx-font-size: 18px;" +
                "}" +
                ".field-choice-custom {" +
                "-fx-text-box-border: transparent;" +
                "-fx-faint-focus-color: transparent;" +
                "-fx-border-color: #"+ settings.getFontcolor().getValue()+";" +
                "-fx-background-color: transparent;" +
                "}";
    }


    /**
     * Saves the created css to the default location into path (CSS_FILE_PATH);
     * @param css css that should be saved to file
     */
    private void writeCss(String css) {
        try {
            // One row holding a single field is written with a tab separator and no quote
            // character, so the CSS text is written without surrounding quotes. FileWriter
            // replaces the previous contents, and errors are only logged.
            CSVWriter writer = new CSVWriter(new FileWriter(CSS_FILE_PATH_URL), '\t', CSVWriter.NO_QUOTE_CHARACTER);
            String[] entryArr = {css};
            writer.writeNext(entryArr);
            writer.close();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginController", "writeCss(String css)", e.getMessage(), e);
        }
    }

    /**
     * Set the color for the given logo
     * @param image buffered image
     * @param color font color
     * @return the image with every non-transparent pixel recolored to the given color
     */
    private static BufferedImage colorImage(BufferedImage image, Color color) {
        // Recolors in place and returns the same image. Each pixel with any opacity keeps its
        // alpha but takes the given RGB; for example, a white pixel at alpha 128 with color
        // #FF0000 becomes red at alpha 128. Fully transparent pixels are left unchanged.
        int width = image.getWidth();
        int height = image.getHeight();
        for (int xx = 0; xx < width; xx++) {
            for (int yy = 0; yy < height; yy++) {
                Color originalColor = new Color(image.getRGB(xx, yy), true);
                if(originalColor.getAlpha() > 0) {
                    Color c = new Color(color.getRed(), color.getGreen(), color.getBlue(), originalColor.getAlpha());
                    image.setRGB(xx, yy, c.getRGB());
                }
            }
        }
        return image;
    }

    /**
     * Saves auto pulled settings.
     * @param companySpecificSettings company info.
     */
    public void handleAutopull(CompanySpecificSettings companySpecificSettings) {
        // Does nothing when a settings file already exists, so pulled settings never overwrite
        // ones saved earlier.
        if (!Settings.settingsExists()) {
            // In internal mode, settings read by Settings.readSettingsInternal are saved.
            // Otherwise, they are fetched by company code through the company-specific proxies and
            // licence port.
            if (companySpecificSettings.getShouldReadInternal()) {
                try {
                    Settings.saveSettings(Settings.readSettingsInternal());
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("LoginController", "handleAutopull(CompanySpecificSettings companySpecificSettings)", e.getMessage(), e);
                }
            } else {
                try {
                    SettingsRESTService service = new SettingsRESTService();
                    SettingsModel newModel = service.getUserSettings(companySpecificSettings.getCompanyCode(),
                            companySpecificSettings.getHttpproxy(),
                            companySpecificSettings.getHttpsproxy(),
                            companySpecificSettings.getHttpproxyusername(),
                            companySpecificSettings.getHttpproxypassword(),
                            companySpecificSettings.getHttpsproxyusername(),
                            companySpecificSettings.getHttpsproxypassword(),
                            companySpecificSettings.getLicencePort());
                    // Each non-empty company-specific proxy value, and the licence port below,
                    // overrides what the service returned; empty ones keep the fetched value.
                    if (!companySpecificSettings.getHttpproxy().isEmpty()) {
                        newModel.setHttpproxy(companySpecificSettings.getHttpproxy());
                    }
                    if (!companySpecificSettings.getHttpproxyusername().isEmpty()) {
                        newModel.setHttpproxyusername(companySpecificSettings.getHttpproxyusername());
                    }
                    if (!companySpecificSettings.getHttpproxypassword().isEmpty()) {
                        newModel.setHttpproxypassword(companySpecificSettings.getHttpproxypassword());
                    }
                    if (!companySpecificSettings.getHttpsproxy().isEmpty()) {
                        newModel.setHttpsproxy(companySpecificSettings.getHttpsproxy());
                    }
                    if (!companySpecificSettings.getHttpsproxyusername().isEmpty()) {
                        newModel.setHttpsproxyusername(companySpecificSettings.getHttpsproxyusername());
                    }
                    if (!companySpecificSettings.getHttpsproxypassword().isEmpty()) {
                        newModel.setHttpsproxypassword(companySpecificSettings.getHttpsproxypassword());
                    }

                    if (!companySpecificSettings.getLicencePort().isEmpty()) {
                        newModel.setLicencePort(companySpecificSettings.getLicencePort());
                    }

                    // IsHttps and EnableDebugging always come from the company-specific settings,
                    // whatever the service returned.
                    newModel.getIsHttps().setValue(companySpecificSettings.getIsHttps());
                    newModel.getEnableDebugging().setValue(companySpecificSettings.getEnableDebugging());

                    // After saving, the default settings are registered in the application
                    // context. Failures in either branch are only logged, so initialize()
                    // continues without pulled settings.
                    Settings.saveSettings(newModel);
                    ApplicationContext.getInstance().register(Settings.defaultSettings());
                } catch (Exception e) {
                    ApplicationContext.getLogger().log("LoginController", "handleAutopull(CompanySpecificSettings companySpecificSettings)", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Fills the login form with the remembered credentials, if any.
     */
    public void handleLoginCredentials() {
        // A blank LoginCredentials is kept if reading fails, so the form is still filled, from
        // that object's values.
        LoginCredentials savedCredentials = new LoginCredentials();
        try {
            savedCredentials = LoginCredentials.readLoginCredentials();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginController", "handleLoginCredentials()", e.getMessage(), e);
        }

        agentId.setText(savedCredentials.getAgentId());
        password.setText(savedCredentials.getPassword());
        extension.setText(savedCredentials.getExtension());
        credentials.setSelected(savedCredentials.getRememberCredentials());

        // Mobile fields are restored only for a remembered mobile agent. Checking mobile also
        // shows the mode and external rows through the binding set up in initialize().
        if (savedCredentials.getIsMobileAgent()) {
            mobile.setSelected(savedCredentials.getIsMobileAgent());
            mode.setValue(savedCredentials.getMode());
            external.setText(savedCredentials.getExternalNumber());
        }

    }
}
