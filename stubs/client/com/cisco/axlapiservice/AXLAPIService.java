// Stand-in for Cisco's generated CUCM AXL client (AXLAPIService WSDL): the service, built from AXLPort without a WSDL file.
package com.cisco.axlapiservice;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceClient;

/**
 * Service {http://www.cisco.com/AXLAPIService/}AXLAPIService, port AXLPort. The endpoint address is set by the caller
 * (BindingProvider.ENDPOINT_ADDRESS_PROPERTY).
 */
@WebServiceClient(name = "AXLAPIService", targetNamespace = "http://www.cisco.com/AXLAPIService/")
public class AXLAPIService extends Service {

    public static final QName SERVICE = new QName("http://www.cisco.com/AXLAPIService/", "AXLAPIService");
    public static final QName AXLPort = new QName("http://www.cisco.com/AXLAPIService/", "AXLPort");

    public AXLAPIService() {
        super(null, SERVICE);
    }

    public AXLPort getAXLPort() {
        return super.getPort(AXLPort, AXLPort.class);
    }
}
