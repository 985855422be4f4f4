/*
 * Base for page managers that load an FXML view into a stage and show it. Subclasses supply the
 * path, title and minimum size through three hooks that init calls at fixed points. The loaded
 * controller is initialized with this manager before the stage is titled, sized, placed and shown.
 */
package BaseClasses;

import Interfaces.IManager;

import Pages.Login.LoginManager;

import MelmeVel.MelmeVel_2;

import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.stage.Stage;

public abstract class Manager implements IManager {

    protected String fxmlPath;
    protected URL fxmlUrl;
    protected Controller controller;
    protected Stage stage;
    protected Scene scene;
    protected MelmeVel_2 application;

    protected String stageName;
    protected double minWidth;
    protected double minHeight;

    protected abstract void setFxmlPath();
    protected abstract void setStageName();
    protected abstract void setMinSizes();

    @Override
    public void init(MelmeVel_2 app, Stage initialStage) throws Exception {
        application = app;

        setFxmlPath();
        // The relative path resolves against the package of LoginManager, so FXML files are looked
        // up there; a null URL means the file was not found.
        fxmlUrl = LoginManager.class.getResource(fxmlPath);
        if (fxmlUrl == null) {
            throw new Exception("FXML file location is not specified");
        }
        stage = initialStage;
        FXMLLoader loader = new FXMLLoader(fxmlUrl);
        scene = new Scene((Parent) loader.load());
        controller = (Controller) loader.getController();
        controller.init(app, this);
        stage.setScene(scene);
        setStageName();
        stage.setTitle(stageName);

        // The logo is added only when the stage has no icon yet, so reusing one stage for several
        // pages does not stack icons.
        if (stage.getIcons().size() < 1) {
            stage.getIcons().add(new Image("images/logo_256-0.png"));
        }

        setMinSizes();
        stage.setMinWidth(minWidth);
        stage.setMinHeight(minHeight);

        Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
        // Puts the window against the right edge of the screen: a 1920-wide visual area and a 316
        // minimum width give x = 1604, with y at the top.
        stage.setX(primaryScreenBounds.getWidth() - minWidth);
        stage.setY(0);

        showStage();
    }

    public void showStage() { stage.show(); }

    public void hideStage() { stage.hide(); }

    public Stage getStage() { return stage; }

}
