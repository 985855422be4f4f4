/*
 * Wraps the HTTP calls made through JAX-RS. It covers a licence check that fails over across
 * several endpoints, JSON GETs for team alerts, a login id and plain objects or arrays, binary
 * downloads, and a JSON POST. Every method builds a new client through ClientHelper, and all but
 * postJsonObject store it in the shared client field. The alert, object and array GETs turn 4xx
 * and 5xx replies into localized messages from the lang bundle loaded in the constructor, so
 * callers see bundle text rather than an HTTP code.
 */
package com.alrotix.finesseclient.impl;

import com.alrotix.finesseclient.Helper.ClientHelper;
import com.alrotix.finesseclient.Helper.LoggerHelper;
import com.alrotix.finesseclient.model.AlertsModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

public class RESTApi {

	/**
	 * Replaced on every call that builds a client, so it holds only the one built most recently.
	 */
	private Client client;
	private ResourceBundle bundle;
	private LoggerHelper loggerHelper = new LoggerHelper();

	public RESTApi() {
		bundle = ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang");
	}

	/**
	 * Posts the company code and agent id to each licence endpoint in turn and stops at the first
	 * HTTP 200. The three fixed endpoints come first; when licencelocal is true, wallboard port
	 * 8082 and then the licencePort address follow. If none answers 200, the last response
	 * received is returned, which may be non-200, or null when every attempt threw. licencelocal
	 * is unboxed, so it must not be null.
	 */
	public Response licenceCheck(String agentId, String companyCode, String httpproxy, String httpsproxy,
			String httpproxyusername, String httpproxypassword, String httpsproxyusername, String httpsproxypassword
			,Boolean licencelocal,String wbUrl,String licencePort) throws Exception {

		List<String> urls = new ArrayList<>(Arrays.asList("http://licence.vendor.example/desktoplicensecheck/desktop",
				"http://mirror.vendor.example/desktoplicensecheck/desktop", "http://mirror.vendor.example:8080/desktoplicensecheck/desktop"));
		if(licencelocal) {
			urls.add("http://"+wbUrl+":8082/desktoplicensecheck/desktop");
			if(StringUtils.isNotEmpty(licencePort) && StringUtils.isNotBlank(licencePort)){
				urls.add("http://"+licencePort+"/desktoplicensecheck/desktop");
			}
		}

		// Built by concatenation, e.g. companyCode C1 and agentId 42 give { "companyCode" : "C1",
		// "agentid" : "42" }.
		String jsonString = "{ \"companyCode\" : \"" + companyCode + "\", \"agentid\" : \"" + agentId + "\" }";
		Response response = null;
		for (String licenseUrl : urls) {
			try {
				// A new client is built for each URL, because buildClient takes the target URL
				// together with the proxy settings.
				client = ClientHelper.buildClient(httpproxy, httpsproxy, licenseUrl, httpproxyusername,
						httpproxypassword, httpsproxyusername, httpsproxypassword);
				response = client.target(licenseUrl).request(MediaType.APPLICATION_JSON).post(Entity.json(jsonString));
				if (response != null && response.getStatus() == 200) {
					break;
				}
			} catch (Exception ex) {
				loggerHelper.log("RESTApi.java", "licenceCheck(String agentId, String companyCode, String httpproxy, String httpsproxy)", "Error while checking licence", ex);
			}
		}
		return response;
	}

	/**
	 * GETs the URL without proxy settings and maps the outcome. A connection failure gives
	 * unableToReachServer, 400 to 499 gives unableToAccessServer, and 500 or above gives
	 * unableToRetreive. Any other status, e.g. 200 or 302, goes on to parsing. The body must be a
	 * JSON object with an int status and a msg array, which become the AlertsModel.
	 */
	public AlertsModel getTeamAlerts(String url) throws Exception {
		// create the client
		client = ClientHelper.buildClient("", "", url, "", "", "", "");
		// Get the response
		Response response = null;
		try {
			response = client.target(url).request(MediaType.APPLICATION_JSON).get();
		} catch (Exception ex) {
			loggerHelper.log("RESTApi.java", "getTeamAlerts(String url)", "Unable to reach server", ex);
			throw new Exception(bundle.getString("unableToReachServer"));
		}

		if (response.getStatus() >= 400 && response.getStatus() < 500) {
			throw new Exception(bundle.getString("unableToAccessServer"));
		}

		if (response.getStatus() >= 500) {
			throw new Exception(bundle.getString("unableToRetreive"));
		}

		JsonObject object = response.readEntity(JsonObject.class);

		int status = object.getInt("status");
		JsonArray array = object.getJsonArray("msg");

		return new AlertsModel(status, array);
	}

	/**
	 * The URL always uses port 8080, e.g. wallboardUrl wb and loginName agent1 give host wb, port
	 * 8080, path /agentlogin/agent1. No status check is made: the body is read whatever the code,
	 * and 0 is returned only when it reads as null. Otherwise agentloginid must be present as an
	 * int.
	 */
	public int getLoginId(String loginName, String wallboardUrl) throws Exception {

		String url = "http://" + wallboardUrl + ":8080/agentlogin/" + loginName;

		// create the client
		client = ClientHelper.buildClient("", "", url, "", "", "", "");

		// Get the response
		Response response = null;


		try {
			response = client.target(url).request(MediaType.APPLICATION_JSON).get();
		} catch (Exception ex) {
			loggerHelper.log("RESTApi.java", "getLoginId(String url)", "Unable to reach server", ex);
			throw new Exception(bundle.getString("unableToReachServer"));
		}
		JsonObject responseEntitiy = response.readEntity(JsonObject.class);
		int agentId = 0;

		if (responseEntitiy != null) {
			agentId = responseEntitiy.getInt("agentloginid");
		}
		return agentId;
	}

	/**
	 * Uses the same reach and status mapping as getTeamAlerts, but returns the parsed object
	 * unchanged.
	 */
	public JsonObject getJsonObject(String url) throws Exception {
		// create the client
		client = ClientHelper.buildClient("", "", url, "", "", "", "");
		// Get the response
		Response response;
		try {
			response = client.target(url).request(MediaType.APPLICATION_JSON).get();
		} catch (Exception ex) {
			loggerHelper.log("RESTApi.java", "getJsonObject(String url)", "Unable to reach server", ex);
			throw new Exception(bundle.getString("unableToReachServer"));
		}

		if (response.getStatus() >= 400 && response.getStatus() < 500) {
			throw new Exception(bundle.getString("unableToAccessServer"));
		}

		if (response.getStatus() >= 500) {
			throw new Exception(bundle.getString("unableToRetreive"));
		}

		return response.readEntity(JsonObject.class);
	}

	/**
	 * Works like getJsonObject, except that the body must parse as a JSON array.
	 */
	public JsonArray getJsonArray(String url) throws Exception {
		// create the client
		client = ClientHelper.buildClient("", "", url, "", "", "", "");
		// Get the response
		Response response;
		try {
			response = client.target(url).request(MediaType.APPLICATION_JSON).get();
		} catch (Exception ex) {
			loggerHelper.log("RESTApi.java", "getJsonArray(String url)", "Unable to reach server", ex);
			throw new Exception(bundle.getString("unableToReachServer"));
		}

		if (response.getStatus() >= 400 && response.getStatus() < 500) {
			throw new Exception(bundle.getString("unableToAccessServer"));
		}

		if (response.getStatus() >= 500) {
			throw new Exception(bundle.getString("unableToRetreive"));
		}

		return response.readEntity(JsonArray.class);
	}

	/**
	 * Downloads through the given proxy settings and returns the body stream, which the caller
	 * must close. Any status other than 200, including 204, is logged and thrown as the
	 * failedWithErrorCode text followed by " : " and the code, e.g. " : 404". Connection errors
	 * are not caught here and reach the caller unchanged.
	 */
	public InputStream getImageInputStream(String url, String httpproxy, String httpsproxy, String httpproxyusername,
			String httpproxypassword, String httpsproxyusername, String httpsproxypassword) throws Exception {
		// create the client
		client = ClientHelper.buildClient(httpproxy, httpsproxy, url, httpproxyusername, httpproxypassword,
				httpsproxyusername, httpsproxypassword);
		client.property("accept", "image/png");
		WebTarget webTarget = client.target(url);
		Invocation.Builder invocationBuilder = webTarget.request();
		Response response = invocationBuilder.get();

		int responseCode = response.getStatus();

		if (response.getStatus() != 200) {
			loggerHelper.log("RESTApi.java", "getImageInputStream(String url)", "Unable to download logo",
					new Exception("Failed with HTTP error code : " + responseCode));
			throw new Exception(bundle.getString("failedWithErrorCode") + " : " + responseCode);
		}
		return response.readEntity(InputStream.class);
	}

	/**
	 * Follows the same flow and error rule as getImageInputStream, but sets no client property.
	 */
	public InputStream getInputStream(String url, String httpproxy, String httpsproxy, String httpproxyusername,
			String httpproxypassword, String httpsproxyusername, String httpsproxypassword) throws Exception {
		// create the client
		client = ClientHelper.buildClient(httpproxy, httpsproxy, url, httpproxyusername, httpproxypassword,
				httpsproxyusername, httpsproxypassword);
		WebTarget webTarget = client.target(url);
		Invocation.Builder invocationBuilder = webTarget.request();
		Response response = invocationBuilder.get();

		int responseCode = response.getStatus();

		if (response.getStatus() != 200) {
			loggerHelper.log("RESTApi.java", "getImageInputStream(String url)", "Unable to download file",
					new Exception("Failed with HTTP error code : " + responseCode));
			throw new Exception(bundle.getString("failedWithErrorCode") + " : " + responseCode);
		}
		return response.readEntity(InputStream.class);

	}

	/**
	 * Returns the response whatever its status; only an exception during the post is logged and
	 * turned into null. Client creation sits outside the try, so its errors propagate. The local
	 * client leaves the shared field unchanged.
	 */
	public Response postJsonObject(String url, String jsonObj) throws Exception {
		Client client;
		client = ClientHelper.buildClient("", "", url, "", "", "", "");
		Response response;
		try {
			response = client.target(url).request(MediaType.APPLICATION_JSON).post(Entity.json(jsonObj));
			return response;
		} catch (Exception ex) {
			loggerHelper.log("RESTApi.java", "postJsonObject(String url,JsonObject obj)", "Error while posting json to url", ex);
		}
		return null;
	}

}
