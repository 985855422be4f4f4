/*
 * A label that stays hidden until toast runs. It then fades in, stays shown and fades out as one
 * sequence, and hides itself when the sequence ends.
 */
package com.alrotix.agent.ui.component;

import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.paint.Color;
import javafx.util.Duration;

/** a message shown over the page for a while, then faded out **/
public class Toast extends Label {

    public Toast() {
        getStyleClass().add("toast");
        setVisible(false);
        // Clicks go through to the controls under the message.
        setMouseTransparent(true);
        setWrapText(true);
        setAlignment(Pos.CENTER);
        setPadding(new Insets(10));
        setTextFill(Color.WHITE);
        // Black at 0.8 opacity behind the white text.
        setBackground(new Background(new BackgroundFill(Color.rgb(0, 0, 0, 0.8), null, null)));
    }

    /** shows the message for toastDelay ms, fading in and out over fadeInDelay and fadeOutDelay ms, width wide **/
    public void toast(String message, int toastDelay, int fadeInDelay, int fadeOutDelay, double width) {
        setText(message);
        setPrefWidth(width);
        // Opacity is set before the label turns visible, so the fade-in starts from fully
        // transparent with no flash.
        setOpacity(0);
        setVisible(true);
        toFront();
        FadeTransition fadeIn = new FadeTransition(Duration.millis(fadeInDelay), this);
        fadeIn.setToValue(1);
        FadeTransition fadeOut = new FadeTransition(Duration.millis(fadeOutDelay), this);
        fadeOut.setToValue(0);
        // The durations add up: 300, 2000 and 500 ms run for 2.8 seconds in total.
        SequentialTransition transition = new SequentialTransition(fadeIn, new PauseTransition(Duration.millis(toastDelay)), fadeOut);
        // Hiding the label afterwards leaves it hidden for the next call, which sets it visible
        // again.
        transition.setOnFinished(event -> setVisible(false));
        transition.play();
    }
}
