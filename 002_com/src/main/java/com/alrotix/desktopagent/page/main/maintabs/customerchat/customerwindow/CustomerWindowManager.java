/*
 * Shows a separate, resizable window built from customer-window.fxml and keeps it alive across
 * closes, so the same window and controller can be shown again. The constructor loads the layout,
 * builds the stage once and links the window's controller to the main controller and to this
 * manager. Show, Hide and the state getters all act on that single stage. If loading fails, the
 * error is only logged: fields assigned before the failure keep their values and the later ones
 * stay null.
 */
package com.alrotix.desktopagent.page.main.maintabs.customerchat.customerwindow;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.page.main.MainController;

import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class CustomerWindowManager {
    private Stage stage;
    private Scene scene;
    private CustomerWindowController controller;
    private MainController mainController;

    public CustomerWindowManager(MainController mainController) {

        try {
            // The FXML path is resolved relative to this class's package, so the file must sit
            // beside this class.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("customer-window.fxml"));
            this.scene = new Scene(loader.<Parent>load());
            this.controller = loader.getController();
            this.stage = new Stage();
            this.stage.setTitle(ApplicationContext.getResource().getString("omniChannel"));
            this.stage.setScene(scene);
            this.stage.setResizable(true);
            this.stage.sizeToScene();
            // Adds the logo only when the new stage has no icon yet, so it is never added twice.
            if(this.stage.getIcons().size() < 1)
            {
                this.stage.getIcons().add(new Image("view/images/logo_256-0.png"));
            }
            // Calls Hide on the close request instead of discarding the stage, so a later Show
            // reuses the same stage and controller.
            this.stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                public void handle(WindowEvent event) {
                    Hide();
                }
            });
            this.mainController = mainController;
            // These two calls run only after the load succeeded, because the controller comes from
            // the loader.
            this.controller.setMainController(this.mainController);
            this.controller.setCustomerWindowManager(this);
        } catch(Exception ex) {
            ApplicationContext.getLogger().log("SupervisorManager",
            "SupervisorManager()", ex.getMessage(), ex);
        }
    }

    public void Show() {
        // A minimized stage is restored first; show alone would leave it iconified.
        if (this.stage.iconifiedProperty().getValue()) {
            this.stage.setIconified(false);
        }
        this.stage.requestFocus();
        this.stage.toFront();
        this.stage.show();
    }

    public void Hide() {
        this.stage.hide();
    }

    public Boolean isShowing() {
        return this.stage.isShowing();
    }

    public Boolean isMinimized() {
        return this.stage.isIconified();
    }

    public Stage getStage() {
        return this.stage;
    }

    public CustomerWindowController getController(){
        return this.controller;
    }


}
