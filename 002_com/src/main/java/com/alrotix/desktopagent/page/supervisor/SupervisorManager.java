/*
 * Creates and owns one supervisor window. The constructor loads supervisor.fxml into a scene,
 * keeps the FXML controller, and sets up the stage with a localized title and an icon. Show and
 * Hide then toggle that same stage, and closing the window only hides it, so the stage and
 * controller can be shown again. Any exception during setup is only logged, so fields assigned
 * after the failing step stay null.
 */
package com.alrotix.desktopagent.page.supervisor;

import com.alrotix.agent.ui.context.ApplicationContext;

import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class SupervisorManager
{
    private Stage stage;
    private Scene scene;
    private SupervisorController controller;

    public SupervisorManager()
    {
        try {

            FXMLLoader loader = new FXMLLoader(getClass().getResource("supervisor.fxml"));
            scene = new Scene((Parent) loader.load());
            // The controller is the instance FXMLLoader built for supervisor.fxml, so it can only
            // be read after load() has run.
            controller = (SupervisorController)loader.getController();

            stage = new Stage();
            stage.setTitle(ApplicationContext.getResource().getString("alrotixSupervisor"));
            stage.setScene(scene);

            stage.setResizable(true);
            stage.sizeToScene();

            // A freshly created Stage has no icons, so the logo is added here unless one is
            // already present.
            if (stage.getIcons().size() < 1)
               stage.getIcons().add(new Image("view/images/logo_256-0.png"));

            // The close button is routed through Hide, so the stage stays available for a later
            // Show.
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(final WindowEvent event) {
                    Hide();
                }
            });

        } catch (Exception err) {
            ApplicationContext.getLogger().log("SupervisorManager", "SupervisorManager()", err.getMessage(), err);
        }
    }

    public void Show()
    {

        // A minimized stage is restored first, so the focus and bring-to-front calls that follow
        // act on a visible window.
        if (stage.iconifiedProperty().getValue()) stage.setIconified(false);
        stage.requestFocus();
        stage.toFront();
        stage.show();

    }

    public void Hide()
    {
        stage.hide();
    }

    public Boolean isShowing()
    {
        return stage.isShowing();
    }

    public Stage getStage(){ return this.stage; };

    public SupervisorController getController(){ return this.controller; };
}
