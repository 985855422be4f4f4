/*
 * Builds and runs the login window of a desktop agent. The constructor loads a login page and a
 * settings page from FXML once, and links both controllers back to this manager; open() then puts
 * one of those scenes on a stage and fixes its size and position. login() replaces the settings
 * with defaults and starts a background thread that connects through ConnectionManager, fetches
 * server data into ApplicationContext through retrieveInfo(), checks the licence, and then opens
 * the main window on the JavaFX thread. Any failure on that path is logged and shown on the login
 * page, and the login button is enabled again.
 */
package com.alrotix.desktopagent.page.login;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.agent.ui.context.Settings;
import com.alrotix.desktopagent.enums.LicenceCheck;
import com.alrotix.desktopagent.exception.LoginException;
import com.alrotix.desktopagent.manager.ApplicationManager;
import com.alrotix.desktopagent.manager.ConnectionManager;
import com.alrotix.desktopagent.model.AudibleAlert;
import com.alrotix.desktopagent.model.PhoneBooks;
import com.alrotix.desktopagent.model.Queues;
import com.alrotix.desktopagent.model.ReasonCodes;
import com.alrotix.desktopagent.model.State;
import com.alrotix.desktopagent.model.WrapUpReasons;
import com.alrotix.desktopagent.model.workflow.WorkflowsType;
import com.alrotix.desktopagent.page.settings.SettingsController;
import com.alrotix.desktopagent.transport.ChatConnection;
import com.alrotix.desktopagent.transport.Connection;
import com.alrotix.finesseclient.impl.AXLConnection;
import com.alrotix.finesseclient.impl.RESTApi;
import com.alrotix.finesseclient.model.MediaPropertiesLayout;
import com.alrotix.finesseclient.model.MediaPropertiesLayouts;

import java.io.IOException;
import java.net.URL;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

public class LoginManager {

    /**
     * Owner of the application lifecycle; closeApplication() hands off to it and the login thread
     * calls its openMainWindow() once everything is fetched.
     */
    private ApplicationManager applicationManager;
    private LoginController loginController;
    private SettingsController settingsController;
    /**
     * Stays null until open() is called, so getStage(), openSettings(), closeSettings() and
     * close() all depend on open() having run first.
     */
    private Stage stage;
    /**
     * Both scenes are built once in the constructor and then swapped on the same stage, so each
     * page keeps its controller and control state between switches.
     */
    private Scene loginRootScene;
    private Scene settingsRootScene;
    /**
     * Null until setSettings() or login() assigns it; login() replaces it with
     * Settings.defaultSettings() before the login thread starts.
     */
    private Settings settings;

    /**
     * Create the manager that loads and installs the Login window.
     *
     * @param applicationManager the {@link ApplicationManager} to use with this manager.
     */
    public LoginManager(ApplicationManager applicationManager) {

        // Assigned before the FXML is loaded, because the controllers receive this manager during
        // construction.
        this.applicationManager = applicationManager;

        // Load Login page
        //
        URL fxmlFile = LoginController.class.getResource("login-page.fxml");
        // A resource that cannot be found and an IOException during loading both end in a
        // RuntimeException whose localized message ends with the file name, so a page that fails
        // to load stops the manager from being built at all.
        if (fxmlFile == null)
        {
            RuntimeException e = new RuntimeException(ApplicationContext.getResource().getString("errorLoadingFile") + " login-page.fxml");
            ApplicationContext.getLogger().log("LoginManager", "LoginManager(ApplicationManager applicationManager)", e.getMessage(), e);
            throw e;
        }

        try {
            FXMLLoader loader = new FXMLLoader(fxmlFile);
            Pane mainPane = loader.load();

            // A width and height of -1 make JavaFX size the scene from the root pane's preferred
            // size, and the transparent fill leaves any area the pane does not paint see-through.
            loginRootScene = new Scene(mainPane, -1, -1, Color.TRANSPARENT);

            loginController = loader.getController();
            // Gives the controller a back-reference so its actions, such as opening settings or
            // logging in, reach this manager.
            loginController.setLoginManager(this);
        } catch (IOException e) {
            ApplicationContext.getLogger().log("LoginManager", "LoginManager(ApplicationManager applicationManager)", e.getMessage(), e);
            throw new RuntimeException(ApplicationContext.getResource().getString("errorLoadingFile") + " login-page.fxml", e);
        }

        // Load Settings page
        //
        fxmlFile = SettingsController.class.getResource("settings-page.fxml");
        if (fxmlFile == null)
        {
            RuntimeException e = new RuntimeException(ApplicationContext.getResource().getString("errorLoadingFile") + " settings-page.fxml");
            ApplicationContext.getLogger().log("LoginManager", "LoginManager(ApplicationManager applicationManager)", e.getMessage(), e);
            throw e;
        }

        try {
            FXMLLoader loader = new FXMLLoader(fxmlFile);
            Pane mainPane = loader.load();

            settingsRootScene = new Scene(mainPane, -1, -1, Color.TRANSPARENT);

            settingsController = loader.getController();
            // The settings controller gets the same back-reference, which it can use to return to
            // the login page through closeSettings().
            settingsController.setLoginManager(this);
        } catch (IOException e) {
            ApplicationContext.getLogger().log("LoginManager", "LoginManager(ApplicationManager applicationManager)", e.getMessage(), e);
            throw new RuntimeException(ApplicationContext.getResource().getString("errorLoadingFile") + " settings-page.fxml", e);
        }

        // Called only once both pages and both controllers exist, so whatever the controller does
        // here can already rely on openSettings() and the settings scene.
        loginController.settings();
    }

    /**
     * Get the {@link Stage} being used to display the login page.
     *
     * @return <code>Stage</code> being used to display the login page.
     */
    public Stage getStage() {
        return stage;
    }

    /**
     * Get the {@link Scene} being used to display the login page.
     *
     * @return <code>Scene</code> being used to display the login page.
     */
    public Scene getLoginRootScene() {
        return loginRootScene;
    }

    /**
     * Display the Settings page.
     */
    public void openSettings() {
        // Pushes the current settings field into the settings page every time it opens, so the
        // page shows the latest values, which can be null before setSettings() or login() has run.
        settingsController.setSettings(settings);
        stage.setScene(settingsRootScene);

        settingsController.removeFocusFromCompanyCode();
    }

    /**
     * Open the login page
     */
    public void closeSettings() {
        // Only swaps the scene; values edited on the settings page are not copied back to this
        // manager here.
        stage.setScene(loginRootScene);
    }

    /**
     * Open the login window.
     *
     * @param stage the {@link Stage} to use with login window.
     */
    public void open(Stage stage) {
        // Clears any progress text left over from an earlier login attempt before the window
        // appears again.
        loginController.setLoadingMessage("");

        this.stage = stage;

        // Setup stage now we need to display Login page.
        //
        this.stage.setScene(loginRootScene);
        this.stage.setResizable(false);
        // Closing the login window saves the stage's screen placement and then ends the whole JVM,
        // not just this window.
        this.stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                ApplicationContext.getInstance();
                ApplicationContext.getScreenHelper().saveScreenFromStage(stage);
                System.exit(0);
            }
        });
        // Enables the login button again before showing the window, because a finished or failed
        // login leaves it disabled.
        loginController.loginButtonDisable(false);
        this.stage.show();

        // Position Agent
        //
        Rectangle2D primaryScreenBounds = ApplicationContext.getScreenHelper().getScreenRectangle2D();

        // Puts the window against the right edge of the screen rectangle: with minX 0 and width
        // 1920 the stage goes to x = 1920 - 375 = 1545, 10 pixels from the top.
        this.stage.setX(primaryScreenBounds.getMinX() + primaryScreenBounds.getWidth() - 375);
        this.stage.setY(10);
        // Setting the minimum and maximum to the same values fixes the window at 375 by 720, in
        // addition to setResizable(false).
        this.stage.setWidth(375);
        this.stage.setMinWidth(375);
        this.stage.setMaxWidth(375);
        this.stage.setHeight(720);
        this.stage.setMinHeight(720);
        this.stage.setMaxHeight(720);

        // Saves the placement after every change to x or y, so a moved window is saved without
        // waiting for it to be closed.
        this.stage.xProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                ApplicationContext.getInstance();
                ApplicationContext.getScreenHelper().saveScreenFromStage(stage);
            }
        });
        this.stage.yProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                ApplicationContext.getInstance();
                ApplicationContext.getScreenHelper().saveScreenFromStage(stage);
            }
        });
    }

    /**
     * Close the login window.
     */
    public void close() {
        stage.hide();
    }

    /**
     * Close the application
     */
    public void closeApplication() {
        applicationManager.closeApplication();
    }

    /**
     * Set the settings for the application.
     *
     * @param settings the {@link Settings} the application will use.
     */
    public void setSettings(Settings settings) {
        // Keeps the field and the settings page in step; openSettings() sends this same object to
        // the page again later.
        this.settings = settings;

        settingsController.setSettings(settings);
    }

    /**
     * Get the settings for the application.
     *
     * @return the {@link Settings} the application is using.
     */
    public Settings getSettings() {
        return this.settings;
    }

    /**
     * Login to the system.
     *
     * @param login       the login to use.
     * @param password    the password to use.
     * @param extension   the extension to use.
     * @param isMobileAgent   Will be true if using a mobile agent otherwise false
     */
    public void login(String login, String password, String extension, Boolean isMobileAgent, String mode, long externalNumber) throws Exception {

        // Discards whatever settings were set before and registers fresh defaults in
        // ApplicationContext on the calling thread, before any background work reads them.
        settings = Settings.defaultSettings();

        ApplicationContext.getInstance().register(this.settings);

        // All network work runs off the JavaFX thread so the login window keeps responding; the
        // steps inside run in a fixed order because each one reads what the step before
        // registered.
        Thread loginThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Connect to the Finesse server.
                    //
                    loginController.setLoadingMessage(ApplicationContext.getResource().getString("connectingToFinesseServer"));
                    // Receives the same credentials and mode values that were passed to login();
                    // retrieveInfo() next asks ConnectionManager for the connection created here.
                    ConnectionManager.init(settings, login, password, extension, isMobileAgent, mode, externalNumber);

                    // Retrieve everything from the server that needs to be retrieved
                    //
                    retrieveInfo();

                    // Check the licence
                    licenceCheck();

                    // Sleep for a little bit.
                    //
                    Thread.sleep(1500);

                    // The main window is opened on the JavaFX thread, which JavaFX needs for any
                    // change to stages or scenes.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                applicationManager.openMainWindow();
                            } catch (final Exception ex) {
                                // In this catch, the current thread is the JavaFX thread, so the
                                // exception goes to that thread's uncaught-exception handler, and
                                // the error is then shown in a later runLater task.
                                Thread t = Thread.currentThread();
                                t.getUncaughtExceptionHandler().uncaughtException(t, ex);

                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginController.showErrorMessage(ex);
                                        loginController.loginButtonDisable(false);
                                    }
                                });
                            }
                        }
                    });
                } catch (final Exception ex) {
                    // Every exception from connecting, fetching or the licence check ends up here,
                    // including the LoginExceptions with localized messages that retrieveInfo()
                    // and licenceCheck() throw.
                    ApplicationContext.getLogger().log("LoginManager", "login(String login, String password, int extension, Boolean isMobileAgent, String mode, int externalNumber)", ex.getMessage(), ex);

                    Thread t = Thread.currentThread();
                    t.getUncaughtExceptionHandler().uncaughtException(t, ex);

                    // The error message and re-enabling the button are posted to the JavaFX thread
                    // because this catch runs on the background login thread.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            loginController.showErrorMessage(ex);
                            loginController.loginButtonDisable(false);
                        }
                    });
                }
            }
        });

        // Returns as soon as the thread starts, so a caller of login() never sees a failure by
        // exception; it sees only the error shown on the login page.
        loginThread.start();
    }

    /**
     * Fetches the data the main window needs and registers each item in ApplicationContext.
     * Audible alert, AXL and chat failures are logged or worked around, while a failure in any
     * server lookup throws a LoginException carrying a localized message, which stops the login.
     */
    private void retrieveInfo() throws LoginException {
        Connection finesseService = ConnectionManager.getConnection();

        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("configuringAudibleAlert"));

            // Built from ApplicationContext's settings, not from this manager's field; any failure
            // here is only logged and the login goes on without a registered alert.
            AudibleAlert audibleAlert = new AudibleAlert(ApplicationContext.getSettings().getAudiblealert(),
                    ApplicationContext.getSettings().getAudiofileurl(),
                    ApplicationContext.getSettings().getAudiointerval());

            ApplicationContext.getInstance().register(audibleAlert);
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginManager", "retrieveInfo()", e.getMessage(), e);
        }

        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("retrievingLogoutReasonCodes"));

            ReasonCodes finesseReasonCodes = finesseService.getReasonCodes(State.LOGOUT);

            // Logout and not-ready reason codes are collected into one object, logout first, and
            // that object is registered only after both loops finish, so a failure in either
            // lookup registers neither.
            com.alrotix.agent.ui.model.ReasonCodes reasonCodes = new com.alrotix.agent.ui.model.ReasonCodes();

            for (ReasonCodes.ReasonCode code : finesseReasonCodes.getReasonCodes()) {
                reasonCodes.addReasonCode(code.getUri(), code.getCategory(), code.getLabel(), code.getCode());
            }

            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("retrievingNotReadyReasonCodes"));

            finesseReasonCodes = finesseService.getReasonCodes(State.NOT_READY);

            for (ReasonCodes.ReasonCode code : finesseReasonCodes.getReasonCodes()) {
                reasonCodes.addReasonCode(code.getUri(), code.getCategory(), code.getLabel(), code.getCode());
            }

            ApplicationContext.getInstance().register(reasonCodes);

        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginManager", "retrieveInfo()", e.getMessage(), e);
            // The original exception is logged but not attached to the LoginException, so the user
            // sees only the localized text.
            throw new LoginException(ApplicationContext.getResource().getString("errorRetrievingReasonCodesFromTheServer"));
        }

        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("retrievingQueues"));

            Queues queues = finesseService.getQueues();

            ApplicationContext.getInstance().register(queues);
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginManager", "retrieveInfo()", e.getMessage(), e);
            throw new LoginException(ApplicationContext.getResource().getString("errorRetrievingQueuesInformationFromTheServer"));
        }

        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("retrievingPhonebooks"));

            PhoneBooks phoneBooks = finesseService.getPhoneBooks();

            ApplicationContext.getInstance().register(phoneBooks);
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginManager", "retrieveInfo()", e.getMessage(), e);
            throw new LoginException(ApplicationContext.getResource().getString("errorRetrievingPhonebooksFromTheServer"));
        }

        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("retrievingWorkflows"));

            WorkflowsType workflows = finesseService.getWorkflows();

            ApplicationContext.getInstance().register(workflows);
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginManager", "retrieveInfo()", e.getMessage(), e);
            throw new LoginException(ApplicationContext.getResource().getString("errorRetrievingWorkflowsFromTheServer"));
        }

        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("retrievingMediaPropertiesLayout"));

            MediaPropertiesLayout mediaPropertiesLayout = finesseService.getMediaPropertiesLayout();

            ApplicationContext.getInstance().register(mediaPropertiesLayout);
            try
            {
                // Reads the version from this manager's settings field, which login() set to the
                // defaults.
                String version = getSettings().getVersion();
                // An empty version is treated as "0.0", which is below 11.0, so the plural layouts
                // are not fetched.
                if (StringUtils.isEmpty(version))
                    version = "0.0";
                // For example, "11.5" gives 11.5 >= 11.0 and fetches the layouts, while "10.5"
                // skips them; a version that is not a number throws NumberFormatException, which
                // the inner catch only logs.
                if (Double.parseDouble(version) >= 11.0)
                {
                    MediaPropertiesLayouts mediaPropertiesLayouts = finesseService.getMediaPropertiesLayouts();
                    ApplicationContext.getInstance().register(mediaPropertiesLayouts);
                }
            } catch (Exception e)
            {
                // A failure fetching the plural layouts is only logged, while a failure fetching
                // the single layout above throws through the outer catch and aborts the login.
                ApplicationContext.getLogger().log("LoginManager", "retrieveInfo()", e.getMessage(), e);
            }
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginManager", "retrieveInfo()", e.getMessage(), e);
            throw new LoginException(ApplicationContext.getResource().getString("errorRetrievingMediaPropertiesLayoutFromTheServer"));
        }

        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("retrievingWrapUpReasons"));

            WrapUpReasons wrapUpReasons = finesseService.getWrapUpReasons();

            ApplicationContext.getInstance().register(wrapUpReasons);
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginManager", "retrieveInfo()", e.getMessage(), e);
            throw new LoginException(ApplicationContext.getResource().getString("errorRetrievingWrapUpReasonsFromTheServer"));
        }

        // Establish an AXL connection
        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("connectingToAxlServer"));
            // An empty cucm1 host throws at once, which jumps straight to the cucm2 attempt in the
            // catch below.
            if (ApplicationContext.getSettings().getCucm1Host().isEmpty())
                throw new Exception("");
            AXLConnection connection = new AXLConnection("https://" + ApplicationContext.getSettings().getCucm1Host() + ":" + ApplicationContext.getSettings().getCucm1Port() + "/axl/", ApplicationContext.getSettings().getAxlUsername(), ApplicationContext.getSettings().getAxlPassword(),
                    ApplicationContext.getSettings().getHttpproxy(), ApplicationContext.getSettings().getHttpsproxy(), ApplicationContext.getSettings().getHttpproxyusername(), ApplicationContext.getSettings().getHttpproxypassword(),
                    ApplicationContext.getSettings().getHttpsproxyusername(), ApplicationContext.getSettings().getHttpsproxypassword()
            );
            ApplicationContext.getInstance().register(connection);
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("connectedToAxlServer"));
        } catch (Exception e) {
            // Try 2nd instance of Call Manager
            try {
                // Same check and connection for the cucm2 host, with the same credentials and
                // proxies.
                if (ApplicationContext.getSettings().getCucm2Host().isEmpty())
                    throw new Exception("");
                AXLConnection connection = new AXLConnection("https://" + ApplicationContext.getSettings().getCucm2Host() + ":" + ApplicationContext.getSettings().getCucm2Port() + "/axl/", ApplicationContext.getSettings().getAxlUsername(), ApplicationContext.getSettings().getAxlPassword(),
                        ApplicationContext.getSettings().getHttpproxy(), ApplicationContext.getSettings().getHttpsproxy(), ApplicationContext.getSettings().getHttpproxyusername(), ApplicationContext.getSettings().getHttpproxypassword(),
                        ApplicationContext.getSettings().getHttpsproxyusername(), ApplicationContext.getSettings().getHttpsproxypassword()
                        );
                ApplicationContext.getInstance().register(connection);
                this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("connectedToAxlServer"));
            } catch (Exception ex) {
                AXLConnection connection = null;
                // When neither host works, null is registered under the class name key and only a
                // message is shown, so the login still goes on without an AXL connection.
                ApplicationContext.getInstance().register(AXLConnection.class.toString(), null);
                this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("couldNotConnectToAxlServer"));
            }
        }

        try {
            ChatConnection connection = new ChatConnection();
            connection.connect();

            ApplicationContext.getInstance().register(connection);
        } catch (Exception e) {
            // If connect() fails, a new ChatConnection that was never connected is registered
            // instead, so a ChatConnection is registered either way.
            ChatConnection connection = new ChatConnection();

            ApplicationContext.getInstance().register(connection);
        }
    }

    /**
     * Checks for a valid licence with the REST API
     *
     * @throws LoginException if a licence is not available
     */
    public void licenceCheck() throws LoginException {
        // Starts as Success and changes only when the response is null or its body exactly matches
        // one of three known texts; any other body leaves it at Success.
        RESTApi api = new RESTApi();

        try {
            this.loginController.setLoadingMessage(ApplicationContext.getResource().getString("checkingLicense"));

            LicenceCheck licenceCheck = LicenceCheck.Success;

            Response response = api.licenceCheck(
                    ApplicationContext.getUser().getLoginId(),
                    Settings.readSettings().getCompanyCode().getValue(),
                    getSettings().getHttpproxy(),
                    getSettings().getHttpsproxy(),
                    getSettings().getHttpproxyusername(),
                    getSettings().getHttpproxypassword(),
                    getSettings().getHttpsproxyusername(),
                    getSettings().getHttpsproxypassword(),
                    getSettings().getLicencelocal(),
                    getSettings().getWallboard1(),
                    getSettings().getLicencePort()
            );

            if (response != null) {
                String result = response.readEntity(String.class);

                if (result.equals("Unauthorized Company. Please contact System Administration")) {
                    licenceCheck = LicenceCheck.UnauthorisedCompany;
                } else if (result.equals("Max license exceed, buy more license")) {
                    licenceCheck = LicenceCheck.MaxLicenseExceeded;
                } else if (result.equals("Company does not have any settings")) {
                    licenceCheck = LicenceCheck.NoSettings;
                }
            } else {
                // A null response counts as UnableToConnect, which does not stop the login; it is
                // registered like any other result.
                licenceCheck = LicenceCheck.UnableToConnect;
            }

            // Only NoSettings and UnauthorisedCompany stop the login, and both show the same
            // noCompanySettings message; MaxLicenseExceeded and UnableToConnect are registered for
            // later code to act on.
            if (licenceCheck == LicenceCheck.NoSettings || licenceCheck == LicenceCheck.UnauthorisedCompany) {
                throw new LoginException(ApplicationContext.getResource().getString("noCompanySettings"));
            }

            ApplicationContext.getInstance().register(licenceCheck);
        } catch (LoginException e) {
            ApplicationContext.getLogger().log("LoginManager", "licenceCheck()", e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            ApplicationContext.getLogger().log("LoginManager", "licenceCheck()", e.getMessage(), e);
            throw new LoginException(ApplicationContext.getResource().getString("errorWhileCheckingLicense"));
        }
    }

    /**
     * Hands the reason code to whatever connection ConnectionManager currently holds; any
     * exception from that call goes to the caller.
     */
    public void logout(ReasonCodes.ReasonCode reasonCode) throws Exception {
        ConnectionManager.getConnection().logout(reasonCode);
    }

    /**
     * Same as logout() but without a reason code, again through ConnectionManager's current
     * connection.
     */
    public void logoutWithoutReason() throws Exception {
        ConnectionManager.getConnection().logoutWithoutReason();
    }

    /**
     * Lets callers that hold only this manager run the login controller's settings() action, the
     * same one the constructor calls.
     */
    public void settings() {
        loginController.settings();
    }
}
