/*
 * A TextArea whose formatter checks every edit against maxLength and trims or refuses edits that
 * would push the text past it.
 */
package com.alrotix.agent.ui.component;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextFormatter;

/** a text area holding at most maxLength characters (no limit when negative) **/
public class LimitedTextArea extends TextArea {

    /**
     * Starts at -1, so there is no limit until one is set.
     */
    private final IntegerProperty maxLength = new SimpleIntegerProperty(-1);

    public LimitedTextArea() {
        setTextFormatter(new TextFormatter<String>(change -> {
            // Characters beyond the limit if the change went through: with a limit of 10, 8
            // present and 5 pasted, over is 3.
            int over = change.getControlNewText().length() - getMaxLength();
            if (getMaxLength() < 0 || over <= 0) {
                return change;
            }
            // When dropping the inserted text can't bring the result within the limit, the change
            // is refused.
            if (over > change.getText().length()) {
                return null;
            }
            // Keeps the head of the inserted text, so in the example above 2 of the 5 pasted
            // characters go in.
            change.setText(change.getText().substring(0, change.getText().length() - over));
            return change;
        }));
    }

    public int getMaxLength() {
        return maxLength.get();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength.set(maxLength);
    }

    public IntegerProperty maxLengthProperty() {
        return maxLength;
    }
}
