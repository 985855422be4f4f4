/*
 * Turns a licence check result into an information alert with localized text. MaxLicenseExceeded
 * and UnableToConnect each map to a message; any other value leaves the text empty and shows
 * nothing. licenceAlert only shows the alert, while blnLicenceAlert also returns false when it
 * showed one and true when none was needed. Neither method reads the source argument.
 */
package com.alrotix.desktopagent.util;

import com.alrotix.agent.ui.context.ApplicationContext;
import com.alrotix.desktopagent.enums.LicenceCheck;
import com.alrotix.desktopagent.enums.LicenceCheckSource;

import javafx.scene.control.Alert;

public class LicenceHelper {

	public static void licenceAlert(LicenceCheckSource source, LicenceCheck licenceCheck) {

		String alert = "";

		if (licenceCheck == LicenceCheck.MaxLicenseExceeded) {
			alert = ApplicationContext.getResource().getString("licenseExpiredPurchaseMore");
		} else if (licenceCheck == LicenceCheck.UnableToConnect) {
			alert = ApplicationContext.getResource().getString("unableToConnectLicenseServerCheckConnection");
		}

		// The empty string set at the start marks that no case matched.
		if (!alert.equals("")) {
			MiscMethods.showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("licenseCheck"),
					ApplicationContext.getResource().getString("problemWithYourLicense"), alert);
		}

	}
	
	/**
	 * The return value works as "may proceed": true only when the check needed no alert.
	 */
	public static Boolean blnLicenceAlert(LicenceCheckSource source, LicenceCheck licenceCheck) {

		String alert = "";

		if (licenceCheck == LicenceCheck.MaxLicenseExceeded) {
			alert = ApplicationContext.getResource().getString("licenseExpiredPurchaseMore");
		} else if (licenceCheck == LicenceCheck.UnableToConnect) {
			alert = ApplicationContext.getResource().getString("unableToConnectLicenseServerCheckConnection");
		}

		if (!alert.equals("")) {
			MiscMethods.showAlert(Alert.AlertType.INFORMATION, ApplicationContext.getResource().getString("licenseCheck"),
					ApplicationContext.getResource().getString("problemWithYourLicense"), alert);
			return false;
		}
		else
		{
			return true;
		}
		

	}

}
