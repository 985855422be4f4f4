/*
 * Pairs a dialog id with the call variables shown for it. Each variable keeps its display name and
 * value in JavaFX string properties, so table cells bound to them update when a setter runs.
 */
package com.alrotix.desktopagent.model;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The call variables of one dialog as the call page shows them.
 */
public class CallPageCallVariables {

    private String dialogId;
    private List<CallVariablesModel> callVariables;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public List<CallVariablesModel> getCallVariables() {
        return callVariables;
    }

    public void setCallVariables(List<CallVariablesModel> callVariables) {
        this.callVariables = callVariables;
    }

    /**
     * An inner, non-static class, so instances can only be created through an enclosing
     * CallPageCallVariables object.
     */
    public class CallVariablesModel {

        private StringProperty name = new SimpleStringProperty();
        private StringProperty displayName = new SimpleStringProperty();
        private StringProperty value = new SimpleStringProperty();

        /**
         * name has no property getter, so of the three values only displayName and value can be
         * bound from outside.
         */
        public String getName() {
            return name.get();
        }

        public void setName(String name) {
            this.name.set(name);
        }

        /**
         * The display name is exposed only as a property; there is no plain String getter.
         */
        public StringProperty getDisplayNameProperty() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName.set(displayName);
        }

        public String getValue() {
            return value.get();
        }

        public void setValue(String value) {
            this.value.set(value);
        }

        public StringProperty getValueProperty() {
            return value;
        }
    }
}
