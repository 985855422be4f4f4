/*
 * Provides the chat login panel as a VBox built from its own FXML and attached to a given parent,
 * and drives the login, connection and logout of a customer chat session. Login checks the
 * credentials through CustomerApi, keeps the reply in a CustomerModel and opens a
 * CustomerChatConnection that reports back through connected or endLoginAction. connected hands
 * the API, connection and model to the customer window's controller and starts its task on the
 * first connect after construction or logout. endLoginAction and logout tear the connection down
 * and return the form to its editable state.
 */
package com.alrotix.desktopagent.page.main.maintabs.customerchat;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.CustomerModel;
import com.alrotix.desktopagent.page.main.MainController;
import com.alrotix.desktopagent.page.main.maintabs.customerchat.customerwindow.CustomerWindowManager;
import com.alrotix.desktopagent.transport.CustomerChatConnection;
import com.alrotix.finesseclient.impl.CustomerApi;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

public class CustomerChatController extends VBox {

    private CustomerApi customerApi;
    private CustomerModel customerModel;
    private CustomerChatConnection customerChatConnection;
    private CustomerWindowManager customerWindowManager;
    private MainController mainController;
    /**
     * True until the first successful connect after construction or logout; it gates the window
     * setup in connected.
     */
    private Boolean isFirstConnect;
    @FXML
    private Label lblHeader1;
    @FXML
    private TextField username;
    @FXML
    private PasswordField password;
    @FXML
    private Label errorMessage;
    @FXML
    private ImageView loadingGif;
    @FXML
    private Label loadingMessage;
    @FXML
    private Button loginButton;
    @FXML
    private Button relaunchButton;
    @FXML
    private Button logoutButton;

    public CustomerChatController(VBox customerPanel, MainController mainController) {
        // Loaded with this object as both root and controller, so the @FXML fields are injected
        // and initialize runs during load, before anything below.
        FXMLLoader loader = new FXMLLoader(ClassLoader.getSystemResource("com/alrotix/desktopagent/page/main/maintabs/customerchat/customer-chat.fxml"));
        loader.setRoot(this);
        loader.setController(this);
        try {
            loader.load();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("CustomerChatController", "CustomerChatController(Pane customerPanel)", e.getMessage(), e);
            throw new RuntimeException(e);
        }

        // The panel is attached to the parent only after a successful load, since a load failure
        // is logged and rethrown unchecked.
        customerPanel.getChildren().add(this);
        this.mainController = mainController;
        customerWindowManager = new CustomerWindowManager(mainController);
        isFirstConnect = true;
        localization();
    }

    private void localization() {
        lblHeader1.setText(ApplicationContext.getResource().getString("loginToOmniChannel"));
        username.setPromptText(ApplicationContext.getResource().getString("username"));
        password.setPromptText(ApplicationContext.getResource().getString("password"));
        loginButton.setText(ApplicationContext.getResource().getString("loginButton"));
        relaunchButton.setText(ApplicationContext.getResource().getString("relaunchButton"));
        logoutButton.setText(ApplicationContext.getResource().getString("logoutButton"));
    }

    public void handleLoginAction() {
        try {
            errorMessage.setText("");
            loadingMessage.setText(ApplicationContext.getResource().getString("connecting"));
            // The form is locked before the checks so a second click cannot start another login;
            // every early exit unlocks it through endLoginAction.
            setPageEnabledDisabled(true);

            if (username.getText().isEmpty() || password.getText().isEmpty()) {
                endLoginAction(ApplicationContext.getResource().getString("pleaseFillCredentials"));
                return;
            }
            // The login call runs on the calling thread; any status other than 1 counts as
            // rejection and shows the model's error text.
            customerModel = new CustomerModel(customerApi.login(username.getText(), password.getText()));
            if (customerModel.getStatus() != 1) {
                endLoginAction(customerModel.getErr());
                return;
            }
            // The connection gets this controller so it can report back through connected or
            // endLoginAction.
            customerChatConnection = new CustomerChatConnection(this);
            customerChatConnection.connect();
        } catch (Exception e) {
            ApplicationContext.getLogger().log("CustomerChatController", "handleLoginAction()", e.getMessage(), e);
            // The cause's message is preferred over the wrapper's; a missing host name shows the
            // noWbSettingsAvailable text, and anything else shows connectingError followed by that
            // message.
            if ("Host name may not be null".equalsIgnoreCase(e.getCause() != null ? e.getCause().getMessage() : e.getMessage())) {
                endLoginAction(ApplicationContext.getResource().getString("noWbSettingsAvailable"));
            } else {
                endLoginAction(ApplicationContext.getResource().getString("connectingError") + " : " + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
            }
        }
    }

    public void handleRelaunchAction() {
        customerWindowManager.Show();
    }

    public void handleLogoutAction() {
        logout();
    }

    public void initialize() {
        // Both wallboard settings are read once, when the FXML is loaded, so later changes need a
        // new controller.
        customerApi = new CustomerApi(ApplicationContext.getSettings().getWallboard1(), ApplicationContext.getSettings().getWallboard2());
        loadingGif.setVisible(false);
        errorMessage.setText("");
        loadingMessage.setText("");
    }

    /**
     * True locks the fields and shows the loading image; the relaunch and logout buttons are left
     * to the callers.
     */
    public void setPageEnabledDisabled(Boolean isDisabled) {
        loadingGif.setVisible(isDisabled);
        username.setDisable(isDisabled);
        password.setDisable(isDisabled);
        password.setDisable(isDisabled);
        loginButton.setDisable(isDisabled);
    }

    /**
     * A connected link is disconnected and an unconnected one closed; the first branch nulls the
     * field, so the second check never sees the instance already handled.
     */
    public void endLoginAction(final String errorText) {
        customerModel = null;
        if (customerChatConnection != null && customerChatConnection.isConnected()) {
            customerChatConnection.disconnect();
            customerChatConnection = null;
        }
        if (customerChatConnection != null && !customerChatConnection.isConnected()) {
            customerChatConnection.close();
            customerChatConnection = null;
        }

        // The UI changes are posted to the FX thread, so callers on any thread can use this.
        Platform.runLater(new Runnable() {
            public void run() {
                loadingMessage.setText("");
                setPageEnabledDisabled(false);

                // An empty text keeps the current error label, which handleLoginAction has already
                // cleared.
                if (!errorText.isEmpty()) {
                    errorMessage.setText(errorText);
                }
                customerWindowManager.Hide();
                relaunchButton.setDisable(true);
                logoutButton.setDisable(true);
            }
        }
        );
    }

    /**
     * Changes the UI directly rather than through runLater, so unlike endLoginAction it must be
     * called on the FX thread.
     */
    public void logout() {
        if (customerWindowManager != null) {
            customerWindowManager.Hide();
            if (customerWindowManager.getController() != null) {
                // Cancels the window's task so the next first connect starts again from a stopped
                // task.
                customerWindowManager.getController().cancelTask();
            }
        }

        relaunchButton.setDisable(true);
        logoutButton.setDisable(true);
        if (customerChatConnection != null && customerChatConnection.isConnected()) {
            customerChatConnection.disconnect();
            customerChatConnection = null;
        }
        if (customerChatConnection != null && !customerChatConnection.isConnected()) {
            customerChatConnection.close();
            customerChatConnection = null;
        }
        errorMessage.setText("");
        loadingMessage.setText("");
        setPageEnabledDisabled(false);
        // Reset so the next connected call sets up and shows the customer window again.
        isFirstConnect = true;
    }

    public void connected() {
        Platform.runLater(new Runnable() {
            public void run() {
                loadingMessage.setText(ApplicationContext.getResource().getString("connected"));
                errorMessage.setText("");
                loadingGif.setVisible(false);
                customerWindowManager.getController().setCustomerApi(customerApi);
                customerWindowManager.getController().setCustomerChatConnection(customerChatConnection);
                customerWindowManager.getController().setCustomerModel(customerModel);
                // Later connected calls only refresh the shared objects and buttons, without
                // reopening the window.
                if (isFirstConnect) {
                    // a logout cancelled the window's refresh task: each login runs a new one
                    customerWindowManager.getController().cancelTask();
                    customerWindowManager.getController().initializeTask();
                    customerWindowManager.getController().setDivisionCbs();
                    customerWindowManager.getController().setEmailSkillsCbs();
                    isFirstConnect = false;
                    customerWindowManager.Show();
                }
                relaunchButton.setDisable(false);
                logoutButton.setDisable(false);
            }
        }
        );
    }

    public CustomerWindowManager getCustomerWindowManager(){
        return customerWindowManager;
    }
}
