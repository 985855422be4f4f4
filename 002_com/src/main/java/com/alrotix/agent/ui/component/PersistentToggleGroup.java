package com.alrotix.agent.ui.component;

import javafx.scene.control.ToggleGroup;

/** a toggle group whose selected toggle can't be deselected: once one is selected, one stays selected **/
public class PersistentToggleGroup extends ToggleGroup {

    public PersistentToggleGroup() {
        selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
            if (newToggle == null && oldToggle != null && getToggles().contains(oldToggle)) {
                selectToggle(oldToggle);
            }
        });
    }
}
