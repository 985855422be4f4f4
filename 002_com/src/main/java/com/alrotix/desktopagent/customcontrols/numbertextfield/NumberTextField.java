package com.alrotix.desktopagent.customcontrols.numbertextfield;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/** a text field that takes digits only **/
public class NumberTextField extends TextField {

    public NumberTextField() {
        // Refuses any change whose inserted text has a non-digit; deletions pass because empty
        // text matches.
        setTextFormatter(new TextFormatter<String>(change -> change.getText().matches("[0-9]*") ? change : null));
    }
}
