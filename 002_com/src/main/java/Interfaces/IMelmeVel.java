/*
 * Contract for the application object, started with or without a JavaFX stage.
 */
package Interfaces;

import javafx.stage.Stage;

public interface IMelmeVel {

    void start() throws Exception;
    void start(Stage primaryStage) throws Exception;

}
