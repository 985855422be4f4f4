/*
 * Holds the login form values as JavaFX string properties, both starting empty, so the controller
 * can bind text fields to them.
 */
package Models;

import BaseClasses.Model;

import Interfaces.IModel;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class LoginModel extends Model implements IModel {

    private StringProperty agentId = new SimpleStringProperty("");
    private StringProperty password = new SimpleStringProperty("");

    public StringProperty getAgentId() { return agentId; }

    /**
     * Replacing a property after the controller has bound to it leaves the text field bound to the
     * old one; the value setters change the text instead.
     */
    public void setAgentId(StringProperty agentId) { this.agentId = agentId; }

    public String getAgentIdValue() { return agentId.getValue(); }

    public void setAgentIdValue(String agentIdValue) { agentId.setValue(agentIdValue); }

    public StringProperty getPassword() { return password; }

    public void setPassword(StringProperty password) { this.password = password; }

    public String getPasswordValue() { return password.getValue(); }

    public void setPasswordValue(String passwordValue) { password.setValue(passwordValue); }

}
