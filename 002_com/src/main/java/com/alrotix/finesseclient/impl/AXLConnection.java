/*
 * Wraps an AXL SOAP port and searches CUCM end users by name, department or phone number through
 * SQL run on the server. The constructor creates the port and relaxes certificate checking for
 * both default HTTPS connections and the CXF conduit. It then sets the endpoint, the credentials
 * and an optional proxy on the port's request context. The search methods share one base query
 * that joins enduser to numplan through endusernumplanmap rows with tkdnusage = 1 and numbers the
 * rows. Each result row is mapped by column position into a CUCMEndUser. Because the port is held
 * in a static field, all instances use the port created by the most recent constructor call.
 */
package com.alrotix.finesseclient.impl;

import com.cisco.axl.api._10.ExecuteSQLQueryReq;
import com.cisco.axl.api._10.ExecuteSQLQueryRes;
import com.cisco.axlapiservice.AXLAPIService;
import com.cisco.axlapiservice.AXLPort;
import com.alrotix.finesseclient.Helper.LoggerHelper;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.ws.BindingProvider;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.w3c.dom.Element;

public class AXLConnection {
    /**
     * Static, so each new AXLConnection replaces the service and port for every existing instance
     * as well.
     */
    private static AXLAPIService axlapiService;
    /**
     * Read by the static certificate setup method and by every query method, so it must be
     * assigned before either of them runs.
     */
    public static AXLPort axlPort;
    private LoggerHelper loggerHelper = new LoggerHelper();

    public AXLConnection(String serviceUrl, String saopUser, String saopPassword, String httpproxy, String httpsproxy, String httpproxyusername, String httpproxypassword, String httpsproxyusername, String httpsproxypassword) {
        try {
            axlapiService = new AXLAPIService();
            axlPort = axlapiService.getAXLPort();
        }
        catch (ExceptionInInitializerError e) {
            // A missing WSDL surfaces as an initializer error. It is logged and rethrown as a
            // RuntimeException, so no partly built connection is returned.
            loggerHelper.log("AXLConnection.java", "AXLConnection(String serviceUrl, String saopUser, String saopPassword)", "Couldn't locate wsdl file", new RuntimeException("Couldn't locate wsdl file"));
            throw new RuntimeException("Couldn't locate wsdl file");
        }

        try {
            // This must follow the port assignment, because it takes the CXF conduit from axlPort.
            // A failure here is only logged, and construction continues with default TLS handling.
            disableTrustedCertificates();
        } catch (Exception e) {
            loggerHelper.log("AXLConnection.java", "AXLConnection(String serviceUrl, String saopUser, String saopPassword)", "Can't disable CN checker", e);
        }

        ((BindingProvider)axlPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serviceUrl);
        ((BindingProvider)axlPort).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, saopUser);
        ((BindingProvider)axlPort).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, saopPassword);

        // Only the proxy that matches the service URL's scheme is applied, using the same
        // first-five-characters test as the HTTP client helper.
        if(!httpsproxy.equals("") && serviceUrl.substring(0, 5).contains("https")) {
            try {
                String proxyHost = httpsproxy.split("/")[2].split(":")[0];
                String proxyPort = httpsproxy.split("/")[2].split(":")[1];
                ((BindingProvider)axlPort).getRequestContext().put("https.proxyHost", proxyHost);
                ((BindingProvider)axlPort).getRequestContext().put("https.proxyPort", proxyPort);
                // The proxy password is applied only when a proxy user name is also given.
                if(!httpsproxyusername.equals("")) {
                ((BindingProvider) axlPort).getRequestContext().put("https.proxyUser", httpsproxyusername);
                if(!httpsproxypassword.equals(""))
                    ((BindingProvider)axlPort).getRequestContext().put("https.proxyPassword", httpsproxypassword);
                }
            } catch (Exception e) {
                loggerHelper.log("AXLConnection.java", "AXLConnection(String serviceUrl, String saopUser, String saopPassword)", e.getMessage(), e);
            }
        }

        // Plain-HTTP counterpart, used when the service URL does not start with https.
        if(!httpproxy.equals("") && !serviceUrl.substring(0, 5).contains("https")) {
            try {
                String proxyHost = httpproxy.split("/")[2].split(":")[0];
                String proxyPort = httpproxy.split("/")[2].split(":")[1];
                ((BindingProvider)axlPort).getRequestContext().put("http.proxyHost", proxyHost);
                ((BindingProvider)axlPort).getRequestContext().put("http.proxyPort", proxyPort);
                if(!httpproxyusername.equals("")) {
                    ((BindingProvider) axlPort).getRequestContext().put("http.proxyUser", httpproxyusername);
                    if(!httpproxypassword.equals(""))
                    ((BindingProvider)axlPort).getRequestContext().put("http.proxyPassword", httpproxypassword);
                }
            } catch (Exception e) {
                loggerHelper.log("AXLConnection.java", "AXLConnection(String serviceUrl, String saopUser, String saopPassword)", e.getMessage(), e);
            }
        }
    }

    /**
     * Installs an accept-all trust manager and host name verifier as the JVM-wide defaults for
     * HttpsURLConnection, so every later HTTPS connection in the process is affected, not only
     * AXL. It also sets matching TLS parameters directly on the port's CXF conduit.
     */
    private static void disableTrustedCertificates() throws NoSuchAlgorithmException, KeyManagementException {

        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        } };

        // Install the all-trusting trust manager
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustAllCerts, new java.security.SecureRandom());
        // This setting is process-wide and applies to every HttpsURLConnection created afterwards.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        // Create all-trusting host name verifier
        HostnameVerifier allHostsValid = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        };

        // Install the all-trusting host verifier
        HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);

        // Create a trust manager that does not validate certificate chains for APACHE CXF WS connections
        HTTPConduit httpConduit = (HTTPConduit) ClientProxy.getClient((axlPort)).getConduit();
        // The conduit receives the same accept-all trust managers and socket factory, with the
        // certificate common-name check turned off.
        TLSClientParameters tlsCP = new TLSClientParameters();
        tlsCP.setDisableCNCheck(true);
        tlsCP.setTrustManagers(trustAllCerts);
        tlsCP.setSSLSocketFactory(sc.getSocketFactory());
        tlsCP.setDisableCNCheck(true);
        httpConduit.setTlsClientParameters(tlsCP);
    }

    /**
     * Returns an empty list for an empty number without contacting the server. Otherwise it
     * matches the number as a case-insensitive substring of the computed phonenumber column across
     * all end users. Any failure is logged and rethrown as a plain Exception that carries only the
     * message.
     */
    public List<CUCMEndUser> getCUCMEndUsersFromPhoneNumber(String phoneNumber) throws Exception  {
        try {
            List<CUCMEndUser> list = new ArrayList<>();

            if (phoneNumber.isEmpty()) {
                return list;
            }

            ExecuteSQLQueryReq sql = new ExecuteSQLQueryReq();
            boolean isFirst = true;
            String sqlString = "";

            // Wrapping the base query lets the outer where clause refer to the phonenumber alias.
            sqlString = "select * from (" + getQueryStringForAll() + ")" ;

            if (!phoneNumber.isEmpty()) {
                // For input "55" this appends where LOWER(phonenumber) like '%55%', and any single
                // quote in the input is doubled by escapeSql.
                sqlString += " where LOWER(phonenumber) like '%" + escapeSql(phoneNumber.toLowerCase()) + "%'";
            }

            sql.setSql(sqlString);
            ExecuteSQLQueryRes res =  axlPort.executeSQLQuery(sql);
            int size = res.getReturn().getRow().size();

            for (int i=0 ; i<size ; i++)
            {
                CUCMEndUser endUser = new CUCMEndUser();
                // Children are read by position, so the base select must keep the order firstname,
                // lastname, department, phonenumber. The fifth column, index, is not read.
                Element row = (Element) res.getReturn().getRow().get(i);
                endUser.setFirstName(row.getChildNodes().item(0).getTextContent());
                endUser.setLastName(row.getChildNodes().item(1).getTextContent());
                endUser.setDepartment(row.getChildNodes().item(2).getTextContent());
                endUser.setExtension(row.getChildNodes().item(3).getTextContent());
                list.add(endUser);
            }
            return list;
        }
        catch (Exception e)
        {
            loggerHelper.log("AXLConnection.java", "List<CUCMEndUser> getCUCMEndUsers(String firstName, String lastName, String department, int index)", "Error while getting CUCM End Users", e);
            throw new Exception(e.getMessage());
        }
    }

    /**
     * index selects a 1-based page of ten rows, and -999 returns every row. If all three search
     * terms are empty, the method returns an empty list without running a query.
     */
    public List<CUCMEndUser> getCUCMEndUsers(String firstName, String lastName, String department, int index) throws Exception  {
        try {
            List<CUCMEndUser> list = new ArrayList<>();

            if (firstName.isEmpty() && lastName.isEmpty() && department.isEmpty()) {
                return list;
            }

            ExecuteSQLQueryReq sql = new ExecuteSQLQueryReq();
            boolean isFirst = true;
            String sqlString = "";
            if (index == -999)
            {
                sqlString = "select * from (" + getQueryString(firstName,lastName,department) + ")";
            }
            else {
                // Index 3 gives rows 21 to 30. row_number() is computed after the inner filters,
                // in eu.userid order, and an index of 0 or below matches no rows.
                sqlString = "select * from (" + getQueryString(firstName,lastName,department) + ") WHERE index BETWEEN " + (index * 10 - 9) + " AND " + (index * 10);
            }

            sql.setSql(sqlString);
            ExecuteSQLQueryRes res =  axlPort.executeSQLQuery(sql);
            int size = res.getReturn().getRow().size();

            for (int i=0 ; i<size ; i++)
            {
                CUCMEndUser endUser = new CUCMEndUser();
                Element row = (Element) res.getReturn().getRow().get(i);
                endUser.setFirstName(row.getChildNodes().item(0).getTextContent());
                endUser.setLastName(row.getChildNodes().item(1).getTextContent());
                endUser.setDepartment(row.getChildNodes().item(2).getTextContent());
                endUser.setExtension(row.getChildNodes().item(3).getTextContent());
                list.add(endUser);
            }
            return list;
        }
        catch (Exception e)
        {
            loggerHelper.log("AXLConnection.java", "List<CUCMEndUser> getCUCMEndUsers(String firstName, String lastName, String department, int index)", "Error while getting CUCM End Users", e);
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Counts the rows that the same filters would return, so a caller can work out how many
     * ten-row pages exist. It returns 0 without a query when all terms are empty.
     */
    public int getCUCMEndUsersCount(String firstName, String lastName, String department) throws Exception  {
        try {

            if (firstName.isEmpty() && lastName.isEmpty() && department.isEmpty()) {
                return 0;
            }

            ExecuteSQLQueryReq sql = new ExecuteSQLQueryReq();
            boolean isFirst = true;
            String sqlString = "";

            sqlString = "select count(*) from (" + getQueryString(firstName, lastName, department) + ")";

            sql.setSql(sqlString);
            ExecuteSQLQueryRes res =  axlPort.executeSQLQuery(sql);

            // The count comes back as text in the first child of the first row and is parsed to an
            // int.
            return Integer.parseInt(((Element) res.getReturn().getRow().get(0)).getChildNodes().item(0).getTextContent());
        }
        catch (Exception e)
        {
            loggerHelper.log("AXLConnection.java", "getCUCMEndUsersCount(String firstName, String lastName, String department)", "Error while getting CUCM End Users count", e);
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Runs the unfiltered base join against the server and discards the result. Any exception is
     * swallowed, so the only effect is a round trip to the server.
     */
    public void test() {
        try {

            ExecuteSQLQueryReq sql = new ExecuteSQLQueryReq();
            String sqlString = "select eu.firstname, eu.lastname, eu.department,  CASE WHEN np.dnorpattern IS NULL THEN eu.telephonenumber ELSE np.dnorpattern END AS phonenumber, row_number() over(order by eu.userid) AS index from enduser as eu left join endusernumplanmap as eunp on eu.pkid = eunp.fkenduser and eunp.tkdnusage = 1 left join numplan as np on eunp.fknumplan = np.pkid";
            sql.setSql(sqlString);
            ExecuteSQLQueryRes res =  axlPort.executeSQLQuery(sql);
            res.getReturn();
            int i = 1;
        }
        catch (Exception e)
        {
            int i = 1;
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }

    /**
     * Builds the filtered inner query. Each non-empty term adds a lower-cased, quote-escaped
     * substring match, and a closing condition always follows that drops users whose chosen phone
     * value is empty. Because that closing condition is always appended, the trailing "where"
     * stays valid even when all three terms are empty.
     */
    public String getQueryString(String firstName, String lastName, String department){
        boolean isFirst = true;
        String sqlString = "select eu.firstname, eu.lastname, eu.department,  CASE WHEN np.dnorpattern IS NULL OR np.dnorpattern = '' THEN eu.telephonenumber ELSE np.dnorpattern END AS phonenumber, row_number() over(order by eu.userid) AS index from enduser as eu left join endusernumplanmap as eunp on eu.pkid = eunp.fkenduser and eunp.tkdnusage = 1 left join numplan as np on eunp.fknumplan = np.pkid where";
        if (!firstName.isEmpty()) {
            // For firstName "Ann" this adds LOWER(eu.firstname) like '%ann%'.
            sqlString += " LOWER(eu.firstname) like '%" + escapeSql(firstName.toLowerCase()) +"%'";
            isFirst = false;
        }
        if (!lastName.isEmpty()) {
            if(!isFirst)sqlString += " AND";
            sqlString += " LOWER(eu.lastname) like '%" + escapeSql(lastName.toLowerCase()) +"%'";
            isFirst = false;
        }
        if (!department.isEmpty()) {
            if(!isFirst) sqlString += " AND";
            sqlString += " LOWER(eu.department) like '%" + escapeSql(department.toLowerCase()) +"%'";
            isFirst = false;
        }
        // isFirst stays true only when no term was written, so AND is inserted only between
        // conditions.
        if(!isFirst) sqlString += " AND";
        sqlString += " CASE WHEN np.dnorpattern IS NULL THEN eu.telephonenumber ELSE np.dnorpattern END <> ''";

        return sqlString;
    }

    /**
     * Uses the same select and joins as getQueryString but has no where clause, so it covers every
     * end user, including those without a phone value.
     */
    public String getQueryStringForAll(){
        String sqlString = "select eu.firstname, eu.lastname, eu.department,  CASE WHEN np.dnorpattern IS NULL OR np.dnorpattern = '' THEN eu.telephonenumber ELSE np.dnorpattern END AS phonenumber, row_number() over(order by eu.userid) AS index from enduser as eu left join endusernumplanmap as eunp on eu.pkid = eunp.fkenduser and eunp.tkdnusage = 1 left join numplan as np on eunp.fknumplan = np.pkid";
        return sqlString;
    }

    /**
     * Holds one result row in JavaFX string properties. The accessors read and write the property
     * values, so a field that was never set returns null. As a non-static inner class, it needs an
     * enclosing AXLConnection instance to be created.
     */
    public class CUCMEndUser {
        public String getFirstName() {
            return firstName.get();
        }

        public void setFirstName(String firstName) {
            this.firstName.set(firstName);
        }

        public String getLastName() {
            return lastName.get();
        }

        public void setLastName(String lastName) {
            this.lastName.set(lastName);
        }

        public String getDepartment() {
            return department.get();
        }

        public void setDepartment(String department) {
            this.department.set(department);
        }

        public String getExtension() {
            return extension.get();
        }

        public void setExtension(String extension) {
            this.extension.set(extension);
        }

        private StringProperty firstName = new SimpleStringProperty();
        private StringProperty lastName = new SimpleStringProperty();
        private StringProperty department = new SimpleStringProperty();
        private StringProperty extension = new SimpleStringProperty();
    }
}
