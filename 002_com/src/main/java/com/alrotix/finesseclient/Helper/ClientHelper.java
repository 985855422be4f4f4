/*
 * Builds a JAX-RS client backed by the Apache connector with fixed connect and read timeouts and a
 * small async thread pool. A proxy is added only when one is given for the scheme of the target
 * address. The SSL context and host name verifier accept any certificate and any host name. If
 * building that SSL setup throws, a default client with the same configuration is returned
 * instead.
 */
package com.alrotix.finesseclient.Helper;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.glassfish.jersey.apache.connector.ApacheConnectorProvider;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.JerseyClientBuilder;

public class ClientHelper {

    /**
     * When either proxy string is non-empty, adress must be non-null and at least five characters
     * long, because its first five characters are inspected. Proxy user names and passwords are
     * applied only when they are non-empty.
     */
    public static Client buildClient(String httpproxy, String httpsproxy, String adress, String httpproxyusername, String httpproxypassword, String httpsproxyusername, String httpsproxypassword)
    {
        ClientConfig configuration = new ClientConfig();
        // set custom connector (default is HttpUrlConnector)
        configuration.connectorProvider(new ApacheConnectorProvider());
        // set some other properties, if required
        configuration.property(ClientProperties.CONNECT_TIMEOUT, 2000);
        configuration.property(ClientProperties.READ_TIMEOUT, 30000);
        configuration.property(ClientProperties.ASYNC_THREADPOOL_SIZE, 3);

        if(httpproxy != null && !httpproxy.isEmpty() && !adress.substring(0,5).contains("https")) {

            configuration.property(ClientProperties.PROXY_URI,
                    httpproxy);
            if (httpproxyusername != null && !httpproxyusername.isEmpty())  configuration.property(ClientProperties.PROXY_USERNAME, httpproxyusername);
            if (httpproxypassword != null && !httpproxypassword.isEmpty())  configuration.property(ClientProperties.PROXY_PASSWORD, httpproxypassword);
        }

        if(httpsproxy != null && !httpsproxy.isEmpty() && adress.substring(0,5).contains("https")) {
            configuration.property(ClientProperties.PROXY_URI,
                    httpsproxy);
            if (httpsproxyusername != null && !httpsproxyusername.isEmpty())  configuration.property(ClientProperties.PROXY_USERNAME, httpsproxyusername);
            if (httpsproxypassword != null && !httpsproxypassword.isEmpty())  configuration.property(ClientProperties.PROXY_PASSWORD, httpsproxypassword);
        }
        try {
            // Both check methods return without inspecting the chain, so any certificate is
            // accepted, and no accepted issuers are reported.
            TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
                public void checkServerTrusted(
                        java.security.cert.X509Certificate[] certs, String authType)
                        throws CertificateException {
                }
                public void checkClientTrusted(
                        java.security.cert.X509Certificate[] certs, String authType)
                        throws CertificateException {
                }
            }
            };
            // Returns true for every host name, so a host name mismatch with the certificate is
            // not rejected.
            HostnameVerifier hv =new HostnameVerifier() {
                public boolean verify(String arg0, SSLSession arg1) {
                    return true;
                }
            };

            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            // The built client keeps the timeouts and proxy settings from configuration and adds
            // the permissive SSL context and verifier.
            Client client = new JerseyClientBuilder().sslContext(sc).withConfig(configuration).hostnameVerifier(hv).build();
            return client;

        } catch (Exception e) {
            // Any exception during SSL setup or building ends here, yielding a client with default
            // SSL handling that still carries the same configuration.
            return ClientBuilder.newClient(configuration);
        }
    }

}
