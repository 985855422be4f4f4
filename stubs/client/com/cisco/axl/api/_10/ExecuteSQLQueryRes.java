// Stand-in for Cisco's generated CUCM AXL client (AXL schema 10.0): the executeSQLQuery response.
package com.cisco.axl.api._10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * &lt;executeSQLQueryResponse xmlns="http://www.cisco.com/AXL/API/10.0"&gt;&lt;return xmlns=""&gt;
 * &lt;row&gt;&lt;firstname&gt;..&lt;/firstname&gt;&lt;lastname&gt;..&lt;/lastname&gt;...&lt;/row&gt;...&lt;/return&gt;&lt;/executeSQLQueryResponse&gt;
 * Each row is kept as a DOM element; its child elements are the columns in select order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecuteSQLQueryRes", namespace = "http://www.cisco.com/AXL/API/10.0", propOrder = {
    "_return"
})
public class ExecuteSQLQueryRes {

    @XmlElement(name = "return", required = true)
    protected ExecuteSQLQueryRes.Return _return;

    public ExecuteSQLQueryRes.Return getReturn() {
        return _return;
    }

    public void setReturn(ExecuteSQLQueryRes.Return value) {
        this._return = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "row"
    })
    public static class Return {

        @XmlAnyElement
        protected List<Element> row;

        public List<Element> getRow() {
            if (row == null) {
                row = new ArrayList<Element>();
            }
            return this.row;
        }

    }

}
