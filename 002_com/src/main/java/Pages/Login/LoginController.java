/*
 * Controller for the login page: it fills labels and prompts with localized text, binds the id and
 * password fields to a new login model, and passes the model's values to the application's login
 * on request.
 */
package Pages.Login;

import BaseClasses.Controller;

import Interfaces.IController;

import Models.LoginModel;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class LoginController extends Controller implements IController {

    private LoginModel model;

    @FXML
    private VBox vBoxLoginPage;

    @FXML
    private ImageView ImgLogoImage;

    @FXML
    private ImageView ImgLogoSmall;

    @FXML
    private Label lblSocialMiner;

    @FXML
    private TextField txtAgentID;

    @FXML
    private PasswordField pswPassword;

    @FXML
    private Button btnLoginButton;

    @FXML
    private Label lblCreatedBy;

    @Override
    protected void localization() {
        // Every text comes from the application's resource bundle; a missing key makes getString
        // throw MissingResourceException.
        lblSocialMiner.setText(application.getResourceBundle().getString("socialMiner"));
        txtAgentID.setPromptText(application.getResourceBundle().getString("agentId"));
        pswPassword.setPromptText(application.getResourceBundle().getString("password"));
        btnLoginButton.setText(application.getResourceBundle().getString("loginButton"));
        lblCreatedBy.setText(application.getResourceBundle().getString("createdBy"));
    }

    @Override
    protected void modelBind() {
        this.model = new LoginModel();
        // The binding works both ways, so the model always holds what the user typed.
        txtAgentID.textProperty().bindBidirectional(model.getAgentId());
        pswPassword.textProperty().bindBidirectional(model.getPassword());
    }

    @Override
    public Pane getMainPane() { return vBoxLoginPage; }

    /**
     * Sends the current model values rather than reading the controls, which the binding keeps
     * equal.
     */
    public void handleLoginAction() {
        application.login(model.getAgentIdValue(), model.getPasswordValue());
    }

}
