/*
 * Contract for page managers that set up and show a page on a stage.
 */
package Interfaces;

import MelmeVel.MelmeVel_2;

import javafx.stage.Stage;

public interface IManager {

    void init(MelmeVel_2 app, Stage stage) throws Exception;

}
