/*
 * JavaFX entry class that passes the primary stage to a new MelmeVel_2 to build the interface.
 */
import MelmeVel.MelmeVel_2;

import javafx.application.Application;
import javafx.stage.Stage;

public class SocialMiner extends Application {
    @Override
    public void start(Stage primaryStage) throws Exception {
        (new MelmeVel_2()).start(primaryStage);
    }
}
