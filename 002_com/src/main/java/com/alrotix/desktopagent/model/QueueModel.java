/*
 * Row model for a JavaFX view of queue entries, with each column value in its own StringProperty
 * so that bound controls see changes. The setters change the property values in place, and
 * equality depends on the id alone.
 */
package com.alrotix.desktopagent.model;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class QueueModel {

    private StringProperty idProperty;
    private StringProperty skillProperty;
    private StringProperty typeProperty;
    private StringProperty fromProperty;
    private StringProperty waitTimeProperty;
    private StringProperty subjectProperty;

    /**
     * The parameter order puts type before skill, unlike the field order.
     */
    public QueueModel(String id, String type, String skill, String from, String waittime, String subject) {
        idProperty = new SimpleStringProperty(id);
        skillProperty = new SimpleStringProperty(skill);
        typeProperty = new SimpleStringProperty(type);
        fromProperty = new SimpleStringProperty(from);
        waitTimeProperty = new SimpleStringProperty(waittime);
        subjectProperty = new SimpleStringProperty(subject);
    }

    /**
     * Each setter keeps the same property object, so existing bindings and listeners stay attached
     * and are notified of the new value.
     */
    public void setId(String id) {
        idProperty.setValue(id);
    }

    public void setSkill(String skill) {
        skillProperty.setValue(skill);
    }

    public void setType(String type) {
        typeProperty.setValue(type);
    }

    public void setFrom(String from) {
        fromProperty.setValue(from);
    }

    public void setWaitTime(String waitTime) {
        waitTimeProperty.setValue(waitTime);
    }

    public void setSubject(String subject) {
        subjectProperty.setValue(subject);
    }

    public StringProperty getIdProperty() {
        return idProperty;
    }

    public StringProperty getSkillProperty() {
        return skillProperty;
    }

    public StringProperty getTypeProperty() {
        return typeProperty;
    }

    public StringProperty getFromProperty() {
        return fromProperty;
    }

    public StringProperty getWaitTimeProperty() {
        return waitTimeProperty;
    }

    public StringProperty getSubjectProperty() {
        return subjectProperty;
    }

    /**
     * Expects a QueueModel, because the cast is unchecked. Two models are equal when their ids
     * match ignoring case, so ids "Q7" and "q7" match even if every other field differs.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            QueueModel other = (QueueModel) obj;
            if (idProperty.getValue().equalsIgnoreCase(other.getIdProperty().getValue())) {
                return true;
            } else {
                return false;
            }
        }
    }

}
