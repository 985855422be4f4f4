package HelperClasses;

import com.alrotix.desktopagent.model.CompanySpecificSettings;
import com.alrotix.finesseclient.impl.SettingsRESTService;
import com.alrotix.finesseclient.model.SettingsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the launcher's Settings.xml (the company code and the fields of CompanySpecificSettings, one element each)
 * and retrieves the company's settings from the company settings server.
 */
public class SettingsHelper {
    private static List<String> wallboards = new ArrayList<String>();

    /**
     * @param xmlPath path of Settings.xml
     * @return the company code, "" when none
     * @throws Exception when the file can't be read
     */
    public static String getCompanyCode(String xmlPath) throws Exception {
        return readSettingsXml(xmlPath).getCompanyCode();
    }

    /**
     * Retrieve the company's settings and keep its wallboards.
     *
     * @param xmlPath path of Settings.xml
     * @throws Exception when the settings can't be retrieved
     */
    public void retrieveSettings(String xmlPath) throws Exception {
        CompanySpecificSettings settings = readSettingsXml(xmlPath);
        SettingsModel model = new SettingsRESTService(true).getUserSettings(settings.getCompanyCode(),
                settings.getHttpproxy(),
                settings.getHttpsproxy(),
                settings.getHttpproxyusername(),
                settings.getHttpproxypassword(),
                settings.getHttpsproxyusername(),
                settings.getHttpsproxypassword(),
                settings.getLicencePort());

        wallboards.clear();
        if (!model.getWallboard1().getValue().isEmpty()) {
            wallboards.add(model.getWallboard1().getValue());
        }
        if (!model.getWallboard2().getValue().isEmpty()) {
            wallboards.add(model.getWallboard2().getValue());
        }
    }

    /**
     * @return the wallboards of the retrieved settings, empty when none
     */
    public static List<String> getWallboards() {
        return wallboards;
    }

    private static CompanySpecificSettings readSettingsXml(String xmlPath) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath));
        CompanySpecificSettings settings = new CompanySpecificSettings();
        settings.setCompanyCode(getValue(document, "companyCode"));
        settings.setHttpproxy(getValue(document, "httpproxy"));
        settings.setHttpsproxy(getValue(document, "httpsproxy"));
        settings.setHttpproxyusername(getValue(document, "httpproxyusername"));
        settings.setHttpproxypassword(getValue(document, "httpproxypassword"));
        settings.setHttpsproxyusername(getValue(document, "httpsproxyusername"));
        settings.setHttpsproxypassword(getValue(document, "httpsproxypassword"));
        settings.setLicencePort(getValue(document, "licencePort"));
        return settings;
    }

    private static String getValue(Document document, String name) {
        NodeList nodes = document.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return "";
        }
        return nodes.item(0).getTextContent().trim();
    }
}
