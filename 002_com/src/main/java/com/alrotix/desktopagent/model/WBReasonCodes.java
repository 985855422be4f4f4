/*
 * Reads the codes array of a parsed JSON object into a list of pairs, each a reason code and a
 * description kept as strings. The no-argument constructor gives an empty list.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * The wallboard's reason codes (:3000/reasoncode/allreasoncode/): {"codes":[{"reasonCode", "description"}]}.
 */
public class WBReasonCodes {

    private List<WBReasonCode> codes;

    public WBReasonCodes() {
        codes = new ArrayList<WBReasonCode>();
    }

    public WBReasonCodes(JsonObject object) {
        // A missing codes key leaves array null, so the loop throws; each entry also needs string
        // values for both keys, or getString throws.
        JsonArray array = object.getJsonArray("codes");

        codes = new ArrayList<WBReasonCode>();

        for (int i = 0; i < array.size(); i++) {
            JsonObject obj = array.getJsonObject(i);

            WBReasonCode code = new WBReasonCode();
            // Read with getString, so a reason code sent as a JSON number is rejected.
            code.setReasonCode(obj.getString("reasonCode"));
            code.setDescription(obj.getString("description"));

            getCodes().add(code);
        }
    }

    public List<WBReasonCode> getCodes() {
        return codes;
    }

    public class WBReasonCode {
        private String reasonCode;
        private String description;

        public String getReasonCode() {
            return reasonCode;
        }

        public void setReasonCode(String reasonCode) {
            this.reasonCode = reasonCode;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
