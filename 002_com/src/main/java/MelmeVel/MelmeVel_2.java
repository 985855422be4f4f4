/*
 * Ties the pieces together: it loads localized strings, stops when another instance is running,
 * creates the connection and opens the login page. Controllers reach the strings, the logger and
 * the login action through this object.
 */
package MelmeVel;

import BaseClasses.Connection;

import HelperClasses.FileLocker;
import HelperClasses.LoggerHelper;

import Interfaces.IMelmeVel;

import Pages.Login.LoginManager;

import java.util.ResourceBundle;

import javafx.scene.control.Alert;
import javafx.stage.Stage;

public class MelmeVel_2 implements IMelmeVel {

    private ResourceBundle resourceBundle;

    private LoggerHelper loggerHelper = new LoggerHelper();

    private Connection connection;

    @Override
    public void start() throws Exception { }

    @Override
    public void start(Stage primaryStage) throws Exception {

        // The bundle has to load before the instance check, because its alert reads those strings.
        setResourceBundle();
        isAlreadyRunning();

        // Created before the login page so that login always has a connection to fill.
        connection = new Connection();

        LoginManager loginManager = new LoginManager();
        loginManager.init(this, primaryStage);

    }

    public void setResourceBundle() { this.resourceBundle = ResourceBundle.getBundle("bundle.Resource"); }

    public ResourceBundle getResourceBundle() { return resourceBundle; }

    public LoggerHelper getLoggerHelper() { return loggerHelper; }

    /**
     * Copies the entered credentials into the one shared connection, then connects with them.
     */
    public void login(String agentId, String password) {
        connection.setAgentId(agentId);
        connection.setPassword(password);
        connection.connect();
    }

    public void isAlreadyRunning() {
        // When FileLocker reports the app active, a modal error alert is shown and the process
        // exits with status 1.
        FileLocker fileLocker = new FileLocker("AlrotixSocialMiner");
        if (fileLocker.isAppActive()) {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle(resourceBundle.getString("alreadyRunning"));
            alert.setHeaderText(resourceBundle.getString("alreadyRunning"));
            alert.setContentText(resourceBundle.getString("alreadyRunningMessage"));
            alert.showAndWait();
            System.exit(1);
        }
    }

}
