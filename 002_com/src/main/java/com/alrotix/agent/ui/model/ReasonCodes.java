/*
 * Groups reason codes by category name, holding one list per category in a map. addReasonCode
 * builds each entry and takes its numeric id from the text after the last '/' of a URI.
 * getReasonCode creates and stores an empty list for an unknown category, so it never returns
 * null. getLabel walks one category's list and matches on the code value, not the id.
 */
package com.alrotix.agent.ui.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReasonCodes {

    /**
     * One reason code; toString gives the text shown for it, for example category "Break" and
     * label "Lunch" give "Break - Lunch".
     */
    public static class ReasonCode {
        private int id;

        private int code;
        private String label;
        private String category;

        public ReasonCode(int id, String category, int code, String label) {
            this.id = id;
            this.category = category;
            this.code = code;
            this.label = label;
        }

        public int getId() {
            return id;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return category + " - " + label;
        }
    }

    private HashMap<String, List<ReasonCode>> reasonCodes = new HashMap<>();

    public ReasonCodes() {
    }

    public HashMap<String, List<ReasonCode>> getReasonCodes() {
        return reasonCodes;
    }

    /**
     * The URI "x/reasons/42" gives lastIndexOf 9, so substring(10) is "42" and the id is 42; a URI
     * with no '/' gives -1, so the whole string is parsed, and non-numeric text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public void addReasonCode(String uri, String category, String label, int code) {
        if (reasonCodes.get(category) == null) {
            reasonCodes.put(category, new ArrayList<>());
        }
        int idx = uri.lastIndexOf('/');
        String id = uri.substring(idx + 1);
        reasonCodes.get(category).add(new ReasonCode(Integer.parseInt(id), category, code, label));
    }

    public List<ReasonCode> getReasonCode(String category) {
        if (reasonCodes.get(category) == null) {
            reasonCodes.put(category, new ArrayList<>());
        }
        return reasonCodes.get(category);
    }

    /**
     * Compares against getCode, so reasonCodeId is the code value; returns the first match's
     * label, or null when none matches.
     */
    public String getLabel(String category, int reasonCodeId) {
        for (ReasonCode reasonCode : reasonCodes.get(category)) {
            if (reasonCode.getCode() == reasonCodeId) {
                return reasonCode.getLabel();
            }
        }
        return null;
    }


}
