/*
 * Loads per-company settings over HTTP. retrieveSettings tries a fixed list of endpoints, plus an
 * optional extra address, with the company code placed in each path, and stops at the first 200.
 * getUserSettings calls it and turns the outcome into either a SettingsModel, built from the first
 * element of the returned JSON array, or an exception carrying a localized message.
 */
package com.alrotix.finesseclient.impl;

import com.alrotix.finesseclient.Helper.ClientHelper;
import com.alrotix.finesseclient.Helper.LoggerHelper;
import com.alrotix.finesseclient.SettingsService;
import com.alrotix.finesseclient.model.SettingsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.json.JsonArray;
import javax.ws.rs.client.Client;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;

public class SettingsRESTService implements SettingsService {
	private LoggerHelper loggerHelper = new LoggerHelper();
	private ResourceBundle bundle;

	public SettingsRESTService() {
		bundle = ResourceBundle.getBundle("com.alrotix.desktopagent.bundle.lang");
	}

	public SettingsRESTService(Boolean isFromLauncher) {

	}

	/**
	 * A null result, which means every endpoint threw, and any 4xx both give
	 * unableToAcessSettings; 500 and above give unableToRetreiveSettings. Other codes fall through
	 * to reading a JSON array, where an empty array means the company code matched nothing. Only
	 * element 0 is used.
	 */
	@Override
	public SettingsModel getUserSettings(String companyName, String httpproxy, String httpsproxy,
			String httpproxyusername, String httpproxypassword, String httpsproxyusername, String httpsproxypassword,
			String licencePort) throws Exception {
		Response response = retrieveSettings(companyName, httpproxy, httpsproxy, httpproxyusername, httpproxypassword,
				httpsproxyusername, httpsproxypassword, licencePort);

		if (response == null) {
			throw new Exception(bundle.getString("unableToAcessSettings"));
		}

		if (response.getStatus() >= 400 && response.getStatus() < 500) {
			throw new Exception(bundle.getString("unableToAcessSettings"));
		}

		if (response.getStatus() >= 500) {
			throw new Exception(bundle.getString("unableToRetreiveSettings"));
		}

		JsonArray jsonArr = response.readEntity(JsonArray.class);

		if (jsonArr.size() == 0) {
			throw new Exception(bundle.getString("companyCodeNotValid"));
		}
		return new SettingsModel(jsonArr.getJsonObject(0));

	}

	/**
	 * Endpoints are tried in list order: four fixed ones, then the licencePort address when it has
	 * non-whitespace text. {comp_code} is replaced by companyName, e.g. ACME gives path
	 * /desktopagent/ACME. Returns the first 200 reply; otherwise it returns the last reply
	 * received, or null if every attempt threw.
	 */
	public Response retrieveSettings(String companyName, String httpproxy, String httpsproxy,
			String httpproxyusername, String httpproxypassword, String httpsproxyusername, String httpsproxypassword, String licencePort) throws Exception {

		List<String> urls = new ArrayList<>(Arrays.asList("http://licence.vendor.example/desktopagent/{comp_code}",
				"http://mirror.vendor.example/desktopagent/{comp_code}", "http://mirror.vendor.example:8080/desktopagent/{comp_code}",
				"http://mirror.vendor.example:8082/desktopagent/{comp_code}"));

		if(StringUtils.isNotEmpty(licencePort) && StringUtils.isNotBlank(licencePort)){
			urls.add("http://"+licencePort+"/desktopagent/{comp_code}");
		}

		Response response = null;

		for (String settingsUrl : urls) {

			try {
				String targetUrl = settingsUrl.replace("{comp_code}", companyName);

				// A new client is built for each endpoint, because buildClient takes the final URL
				// together with the proxy settings.
				Client client = ClientHelper.buildClient(httpproxy, httpsproxy, targetUrl, httpproxyusername,
						httpproxypassword, httpsproxyusername, httpsproxypassword);
				response = client.target(targetUrl).request(MediaType.APPLICATION_JSON).get();

				if (response != null && response.getStatus() == 200) {
					break;
				}
			} catch (Exception ex) {
				loggerHelper.log("RESTApi.java",
						"retrieveSettings(String companyName, String httpproxy, String httpsproxy, String httpproxyusername, String httpproxypassword, String httpsproxyusername, String httpsproxypassword, String licencePort)",
						"Error while getting settings", ex);
			}

		}

		return response;
	}

}
