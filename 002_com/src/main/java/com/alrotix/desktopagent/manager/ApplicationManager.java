package com.alrotix.desktopagent.manager;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.model.ReasonCodes;
import com.alrotix.desktopagent.page.login.LoginManager;
import com.alrotix.desktopagent.page.main.MainManager;

import javafx.stage.Stage;

/**
 * Switches the application's window between the login page and, once the agent is logged in, the main page.
 */
public class ApplicationManager {

    private Stage stage;
    private LoginManager loginManager;
    private MainManager mainManager;

    public void init(Stage stage) {
        this.stage = stage;
        this.loginManager = new LoginManager(this);
    }

    public void showLoginPage() {
        loginManager.open(stage);
    }

    /**
     * Replaces the login page by the main page of the logged in agent.
     */
    public void openMainWindow() {
        mainManager = new MainManager(this);
        mainManager.open(stage);
        mainManager.show();
    }

    public void closeApplication() {
        ApplicationContext.getScreenHelper().saveScreenFromStage(stage);
        System.exit(0);
    }

    public void logout(ReasonCodes.ReasonCode reasonCode) {
        try {
            loginManager.logout(reasonCode);
        } catch (Exception e) {
            ApplicationContext.getLogger().log("ApplicationManager", "logout(ReasonCodes.ReasonCode reasonCode)", e.getMessage(), e);
        }
        closeMainWindow();
    }

    /**
     * Logs the agent out without a reason code; the server is told only while it is connected.
     */
    public void logoutWithoutReason(Boolean isConnected) {
        if (isConnected) {
            try {
                loginManager.logoutWithoutReason();
            } catch (Exception e) {
                ApplicationContext.getLogger().log("ApplicationManager", "logoutWithoutReason(Boolean isConnected)", e.getMessage(), e);
            }
        }
        closeMainWindow();
    }

    private void closeMainWindow() {
        if (mainManager != null) {
            mainManager.close();
            mainManager = null;
        }
        showLoginPage();
    }
}
