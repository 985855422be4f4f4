/*
 * Builds a customer record from a parsed JSON object: a top-level status, error text, message and
 * token, plus a nested data object with profile fields and three skill lists. Every key is read in
 * its own try block, so a missing or mistyped key replaces only that one value with a fallback and
 * never aborts the rest of the parse. The fallbacks are -1 for numbers, empty text for strings,
 * and an empty list or empty data object otherwise. CustomerData and Skill are inner, non-static
 * classes, so each instance is bound to the enclosing object that created it. After construction
 * every value stays a plain mutable property.
 */
package com.alrotix.desktopagent.model;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class CustomerModel {

    /**
     * Set to -1 when "status" is absent or not an integer.
     */
    private int status;
    private String err;
    private String msg;
    private String token;
    private CustomerData customerData;

    public CustomerModel (JsonObject customerJson ) {

        try {
            // The javax.json getInt throws NullPointerException for a missing key and
            // ClassCastException for a non-number value; both end in the catch below.
            setStatus ( customerJson.getInt( "status" ) ) ;
        } catch (Exception ex) {
            setStatus( -1 );
        }

        try {
            // Calling toString on a String yields the same text; a missing, null or non-string
            // "err" falls back to empty text.
            setErr ( customerJson.getString( "err" ).toString() ) ;
        } catch (Exception ex) {
            setErr( "" );
        }

        try {
            setMsg ( customerJson.getString( "msg" ).toString() ) ;
        } catch (Exception ex) {
            setMsg( "" );
        }

        try {
            setToken ( customerJson.getString( "token" ).toString() ) ;
        } catch (Exception ex) {
            setToken( "" );
        }

        try {
            // If "data" is absent, getJsonObject returns null and the CustomerData constructor
            // still succeeds, because each of its own reads fails and falls back separately.
            setCustomerData ( new CustomerData(  customerJson.getJsonObject("data")   ) ) ;
        } catch (Exception ex) {
            // Reached only when "data" exists but is not an object, or customerJson itself is
            // null; this no-arg instance keeps null strings, null skill lists and 0 for __v,
            // unlike the JSON constructor's fallbacks.
            setCustomerData( new CustomerData(   ) );
        }

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }

    /**
     * Inner class, so creating one outside CustomerModel needs an enclosing CustomerModel
     * instance.
     */
    public class CustomerData {

        private String _id;
        private String companyId;
        private String company_object_id;
        private String firstname;
        private String surname;
        private String email;
        private String password;
        private String role_agent;
        private String role_teamleader;
        /**
         * Set to -1 when the key is missing or not an integer; left at 0 by the no-arg
         * constructor.
         */
        private int __v;

        private List<Skill> skillsChat;
        private List<Skill> skillsCallback;
        private List<Skill> skillsEmail;

        /**
         * Leaves every String and every skill list null and __v at 0.
         */
        public CustomerData () {
        }

        /**
         * A null argument makes every read throw, so every field takes its own fallback: empty
         * text, -1 and empty lists.
         */
        public CustomerData (JsonObject cdataJson ) {

            try {
                set_id( cdataJson.getString( "_id" ).toString() ) ;
            } catch (Exception ex) {
                set_id( "" );
            }

            try {
                setCompanyId( cdataJson.getString( "companyId" ).toString() ) ;
            } catch (Exception ex) {
                setCompanyId( "" );
            }

            try {
                setCompany_object_id( cdataJson.getString( "company_object_id" ).toString() ) ;
            } catch (Exception ex) {
                setCompany_object_id( "" );
            }

            try {
                setFirstname( cdataJson.getString( "firstname" ).toString() ) ;
            } catch (Exception ex) {
                setFirstname( "" );
            }

            try {
                setSurname( cdataJson.getString( "surname" ).toString() ) ;
            } catch (Exception ex) {
                setSurname( "" );
            }

            try {
                setEmail( cdataJson.getString( "email" ).toString() ) ;
            } catch (Exception ex) {
                setEmail( "" );
            }

            try {
                setPassword( cdataJson.getString( "password" ).toString() ) ;
            } catch (Exception ex) {
                setPassword( "" );
            }

            try {
                setRole_agent( cdataJson.getString( "role_agent" ).toString() ) ;
            } catch (Exception ex) {
                setRole_agent( "" );
            }

            try {
                setRole_teamleader( cdataJson.getString( "role_teamleader" ).toString() ) ;
            } catch (Exception ex) {
                setRole_teamleader( "" );
            }

            try {
                set__v( cdataJson.getInt( "__v" ) ) ;
            } catch (Exception ex) {
                set__v( -1 );
            }

            try {
                // The list is created before the lookup, and the catch replaces it, so a partly
                // filled list is never kept.
                skillsChat = new ArrayList<>();
                // getJsonArray returns null for an absent key, so size() below throws and the
                // field ends as an empty list.
                JsonArray skillsArray = cdataJson.getJsonArray("skillsChat");
                for ( int i = 0 ; i < skillsArray.size() ; i ++ ) {
                    // One element that is not an object makes the cast fail and discards the whole
                    // list, e.g. [{"key":"a","value":"b"}, 5] yields an empty list, not one skill.
                    skillsChat.add( new Skill( (JsonObject)skillsArray.get( i ) ) );
                }
            } catch (Exception ex) {
                skillsChat = new ArrayList<>();
            }

            try {
                skillsCallback = new ArrayList<>();
                // Same rules as the chat list: absent array or one non-object element gives an
                // empty list.
                JsonArray skillsArray = cdataJson.getJsonArray("skillsCallback");
                for ( int i = 0 ; i < skillsArray.size() ; i ++ ) {
                    skillsCallback.add( new Skill( (JsonObject)skillsArray.get( i ) ) );
                }
            } catch (Exception ex) {
                skillsCallback = new ArrayList<>();
            }

            try {
                skillsEmail = new ArrayList<>();
                // Same rules as the chat list: absent array or one non-object element gives an
                // empty list.
                JsonArray skillsArray = cdataJson.getJsonArray("skillsEmail");
                for ( int i = 0 ; i < skillsArray.size() ; i ++ ) {
                    skillsEmail.add( new Skill( (JsonObject)skillsArray.get( i ) ) );
                }
            } catch (Exception ex) {
                skillsEmail = new ArrayList<>();
            }

        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getCompany_object_id() {
            return company_object_id;
        }

        public void setCompany_object_id(String company_object_id) {
            this.company_object_id = company_object_id;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getSurname() {
            return surname;
        }

        public void setSurname(String surname) {
            this.surname = surname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getRole_agent() {
            return role_agent;
        }

        public void setRole_agent(String role_agent) {
            this.role_agent = role_agent;
        }

        public String getRole_teamleader() {
            return role_teamleader;
        }

        public void setRole_teamleader(String role_teamleader) {
            this.role_teamleader = role_teamleader;
        }

        public int get__v() {
            return __v;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        /**
         * Returns the stored list itself, so changes made by callers are seen by this object.
         */
        public List<Skill> getSkillsChat() {
            return skillsChat;
        }

        public void setSkillsChat(List<Skill> skillsChat) {
            this.skillsChat = skillsChat;
        }

        public List<Skill> getSkillsCallback() {
            return skillsCallback;
        }

        public void setSkillsCallback(List<Skill> skillsCallback) {
            this.skillsCallback = skillsCallback;
        }

        public List<Skill> getSkillsEmail() {
            return skillsEmail;
        }

        public void setSkillsEmail(List<Skill> skillsEmail) {
            this.skillsEmail = skillsEmail;
        }

        /**
         * Inner class of CustomerData; each skill is one key and value pair read from an array
         * element.
         */
        public class Skill {

            private String key;
            private String value;

            /**
             * Leaves key and value null, so toString then returns null.
             */
            public Skill() {
            }

            public Skill ( JsonObject skillsJson ) {

                try {
                    // A missing or non-string "key" falls back to empty text, the same as for
                    // "value".
                    setKey( skillsJson.getString( "key" ) ) ;
                } catch (Exception ex) {
                    setKey( "" );
                }

                try {
                    setValue( skillsJson.getString( "value" ).toString() ) ;
                } catch (Exception ex) {
                    setValue( "" );
                }

            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Shows only the value, e.g. a skill with key "lang" and value "English" prints as
             * English.
             */
            @Override
            public String toString() {
                return value;
            }
        }

    }

}
