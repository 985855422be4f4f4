// Stand-in for Cisco's generated CUCM AXL client (AXL schema 10.0): the executeSQLQuery request.
package com.cisco.axl.api._10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;executeSQLQuery xmlns="http://www.cisco.com/AXL/API/10.0"&gt;&lt;sql xmlns=""&gt;select ...&lt;/sql&gt;&lt;/executeSQLQuery&gt;
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecuteSQLQueryReq", namespace = "http://www.cisco.com/AXL/API/10.0", propOrder = {
    "sql"
})
public class ExecuteSQLQueryReq {

    @XmlElement(required = true)
    protected String sql;

    public String getSql() {
        return sql;
    }

    public void setSql(String value) {
        this.sql = value;
    }

}
