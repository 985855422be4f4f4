package LauncherPage;

import HelperClasses.LoggerHelper;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

public class LauncherController {
    private LoggerHelper loggerHelper = new LoggerHelper();
    private String jarFilePath;
    private Stage primaryStage;

    @FXML
    private ListView<String> lstMessages;

    @FXML
    private Button btnLogin;

    @FXML
    private Button btnClose;

    public void setJarFilePath(String jarFilePath) {
        this.jarFilePath = jarFilePath;
    }

    public void setPrimaryStage(Stage primaryStage) {
        this.primaryStage = primaryStage;
    }

    /**
     * Add a message to the launcher's message list.
     *
     * @param message
     */
    public void addMessage(String message) {
        lstMessages.getItems().add(message);
        lstMessages.scrollTo(lstMessages.getItems().size() - 1);
    }

    /**
     * Show the close button (may be called from a background thread).
     */
    public void showCloseButton() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                btnClose.setVisible(true);
            }
        });
    }

    /**
     * Enable the button that launches Desktop Agent (may be called from a background thread).
     */
    public void enableLoginButton() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                btnLogin.setDisable(false);
            }
        });
    }

    /**
     * Start Desktop Agent and close the launcher.
     */
    @FXML
    public void handleLaunch() {
        try {
            Runtime.getRuntime().exec(new String[]{"java", "-jar", jarFilePath});
        } catch (Exception e) {
            loggerHelper.log("LauncherController.java", "handleLaunch()", "Error While Starting Example Desktop Agent.", e);
        }
        handleClose();
    }

    /**
     * Close the launcher.
     */
    @FXML
    public void handleClose() {
        primaryStage.close();
        Platform.exit();
    }
}
