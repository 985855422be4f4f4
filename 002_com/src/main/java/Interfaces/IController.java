/*
 * Contract for page controllers, initialized with app and manager, exposing a root pane.
 */
package Interfaces;

import BaseClasses.Manager;

import MelmeVel.MelmeVel_2;

import javafx.scene.layout.Pane;

public interface IController {

    void init(MelmeVel_2 app, Manager manager);
    Pane getMainPane();

}
