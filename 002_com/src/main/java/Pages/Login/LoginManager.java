/*
 * Configures the login page with its FXML file name, a localized title and a minimum size of 316
 * by 511.
 */
package Pages.Login;

import BaseClasses.Manager;

import Interfaces.IManager;

public class LoginManager extends Manager implements IManager {

    @Override
    protected void setFxmlPath() {
        // A relative name, resolved by the base manager against this class's package.
        this.fxmlPath = "login-page.fxml";
    }

    @Override
    protected void setStageName() {
        this.stageName = application.getResourceBundle().getString("alrotixSocialMiner");
    }

    @Override
    protected void setMinSizes() {
        this.minWidth = 316;
        this.minHeight = 511;
    }

}
