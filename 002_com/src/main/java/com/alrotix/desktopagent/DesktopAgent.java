/*
 * JavaFX entry point for the desktop agent. main copies the command-line arguments, appends the
 * literal "Xmx" as one more argument and launches the application. start registers shared services
 * in ApplicationContext under string keys and refuses to start a second instance. It then updates
 * the agent launcher, sets the window icon and title, and hands the stage to ApplicationManager,
 * which opens the login page.
 */
package com.alrotix.desktopagent;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.manager.ApplicationManager;
import com.alrotix.desktopagent.model.CompanySpecificSettings;
import com.alrotix.desktopagent.util.FileHelper;
import HelperClasses.FileLocker;
import com.alrotix.desktopagent.util.MiscMethods;
import com.alrotix.desktopagent.util.ScreenHelper;
import com.alrotix.finesseclient.Helper.LoggerHelper;

import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class DesktopAgent extends Application {
    public static void main(String[] args) {
        // The new array is one slot longer than args so that "Xmx" can go last. With no arguments,
        // newArgs is just {"Xmx"}.
        int argsSize = args.length + 1;
        String[] newArgs = new String[argsSize];
        for(int i = 0; i < args.length; i++) {
            newArgs[i] = args[i];
        }
        newArgs[argsSize-1] = "Xmx";
        
        launch(newArgs);
    }
    
    @Override
    public void start(Stage primaryStage) throws Exception {
        // These registrations come before every other step, because the rest of start and the
        // classes it creates look these services up through ApplicationContext.
        ApplicationContext.getInstance().register("application", this);
        ApplicationContext.getInstance().register("resource", ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang"));
        ApplicationContext.getInstance().register("logger", new LoggerHelper());
        
        ApplicationContext.getInstance().register("companySpecificSettings", new CompanySpecificSettings());
        ApplicationContext.getInstance().register("ScreenHelper", new ScreenHelper());
        
        FileLocker fileLocker = new FileLocker("AlrotixDesktopAgent");
        
        // When another instance is already active, the same localized string serves as both title
        // and header of the error alert. The process then exits with status 1 before any window is
        // built.
        if(fileLocker.isAppActive()) {
            MiscMethods.showAlertAndWait(
                    Alert.AlertType.ERROR,
                    ApplicationContext.getResource().getString("alreadyRunning"),
                    ApplicationContext.getResource().getString("alreadyRunning"),
                    ApplicationContext.getResource().getString("alreadyRunningMessage"));
            System.exit(1);
        }
        
        FileHelper fileHelper = new FileHelper();
        fileHelper.updateAgentLauncher();
        
        
        // An icon is added only when the stage has none, so an existing icon is kept.
        if (primaryStage.getIcons().size() < 1) {
            primaryStage.getIcons().add(new Image("view/images/logo_256-0.png"));
        }
        
        primaryStage.setTitle(ApplicationContext.getResource().getString("alrotixAgent"));
        
        // init must receive the stage before showLoginPage can display anything on it.
        ApplicationManager manager = new ApplicationManager();
        manager.init(primaryStage);
        manager.showLoginPage();
    }
}
