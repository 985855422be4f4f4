// Stand-in for Cisco's generated CUCM AXL client (AXLAPIService WSDL): the port interface, executeSQLQuery only.
package com.cisco.axlapiservice;

import com.cisco.axl.api._10.ExecuteSQLQueryReq;
import com.cisco.axl.api._10.ExecuteSQLQueryRes;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * SOAP 1.1, document/literal bare, as the AXL WSDL defines it. Operation executeSQLQuery, SOAPAction
 * "CUCM:DB ver=10.0 executeSQLQuery"; request element {http://www.cisco.com/AXL/API/10.0}executeSQLQuery
 * holding an unqualified &lt;sql&gt;; response element {http://www.cisco.com/AXL/API/10.0}executeSQLQueryResponse
 * holding an unqualified &lt;return&gt; with one &lt;row&gt; per result row (the row's children are the columns, in order).
 * Port type {http://www.cisco.com/AXLAPIService/}AXLPort; the endpoint is https://{cucm}:8443/axl/.
 */
@WebService(targetNamespace = "http://www.cisco.com/AXLAPIService/", name = "AXLPort")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface AXLPort {

    @WebMethod(action = "CUCM:DB ver=10.0 executeSQLQuery")
    @WebResult(name = "executeSQLQueryResponse", targetNamespace = "http://www.cisco.com/AXL/API/10.0", partName = "executeSQLQueryResponse")
    ExecuteSQLQueryRes executeSQLQuery(
            @WebParam(name = "executeSQLQuery", targetNamespace = "http://www.cisco.com/AXL/API/10.0", partName = "executeSQLQuery")
            ExecuteSQLQueryReq executeSQLQuery);
}
