/*
 * Carries one company's agent settings: an auto-pull mode, a company code, separate HTTP and HTTPS
 * proxy hosts with their own usernames and passwords, three Boolean switches and a licence port.
 * The no-argument constructor fills every field with a non-null default, while the full
 * constructor and the setters store whatever they are given, null included. Each member is a plain
 * assignment or read with no checks, so any parsing of the port or proxy strings happens in
 * callers.
 */
package com.alrotix.desktopagent.model;

import com.alrotix.desktopagent.enums.AutopullCompanySettings;

public class CompanySpecificSettings {
    private AutopullCompanySettings shouldAutoPull;
    private String companyCode;
    /**
     * HTTP and HTTPS proxies each get their own host, username and password fields; nothing here
     * ties one set to the other or to isHttps.
     */
    private String httpproxy;
    private String httpsproxy;
    private String httpproxyusername;
    private String httpproxypassword;
    private String httpsproxyusername;
    private String httpsproxypassword;
    /**
     * Boxed Booleans can hold null when set through the full constructor or a setter; unboxing
     * such a null, as in if (getIsHttps()), throws NullPointerException.
     */
    private Boolean isHttps;
    private Boolean shouldReadInternal;
    private Boolean enableDebugging;
    /**
     * Kept as a String, empty by default; no check that it holds a number is made here.
     */
    private String licencePort;

    /**
     * Defaults: AUTOPULL_OFF, every String empty and every Boolean false, so no getter returns
     * null on a fresh instance.
     */
    public CompanySpecificSettings() {
        this.shouldAutoPull = AutopullCompanySettings.AUTOPULL_OFF;
        this.companyCode = "";
        this.httpproxy = "";
        this.httpsproxy = "";
        this.httpproxyusername = "";
        this.httpproxypassword = "";
        this.httpsproxyusername = "";
        this.httpsproxypassword = "";
        this.isHttps = false;
        this.shouldReadInternal = false;
        this.enableDebugging = false;
        this.licencePort = "";
    }

    /**
     * Parameter order differs from field order: companyCode comes before shouldAutoPull, so
     * positional callers must follow this parameter list, not the field list.
     */
    public CompanySpecificSettings(
            String companyCode,
            AutopullCompanySettings shouldAutoPull,
            String httpproxy,
            String httpsproxy,
            String httpproxyusername,
            String httpproxypassword,
            String httpsproxyusername,
            String httpsproxypassword,
            Boolean isHttps,
            Boolean shouldReadInternal,
            Boolean enableDebugging,
            String licencePort) {
        this.shouldAutoPull = shouldAutoPull;
        this.companyCode = companyCode;
        this.httpproxy = httpproxy;
        this.httpsproxy = httpsproxy;
        this.httpproxyusername = httpproxyusername;
        this.httpproxypassword = httpproxypassword;
        this.httpsproxyusername = httpsproxyusername;
        this.httpsproxypassword = httpsproxypassword;
        this.isHttps = isHttps;
        this.shouldReadInternal = shouldReadInternal;
        this.enableDebugging = enableDebugging;
        this.licencePort = licencePort;
    }

    public AutopullCompanySettings getShouldAutoPull() {
        return shouldAutoPull;
    }

    public void setShouldAutoPull(AutopullCompanySettings shouldAutoPull) {
        this.shouldAutoPull = shouldAutoPull;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getHttpproxy() {
        return httpproxy;
    }

    public void setHttpproxy(String httpproxy) {
        this.httpproxy = httpproxy;
    }

    public String getHttpsproxy() {
        return httpsproxy;
    }

    public void setHttpsproxy(String httpsproxy) {
        this.httpsproxy = httpsproxy;
    }

    public String getHttpproxyusername() {
        return httpproxyusername;
    }

    public void setHttpproxyusername(String httpproxyusername) {
        this.httpproxyusername = httpproxyusername;
    }

    public String getHttpproxypassword() {
        return httpproxypassword;
    }

    public void setHttpproxypassword(String httpproxypassword) {
        this.httpproxypassword = httpproxypassword;
    }

    public String getHttpsproxyusername() {
        return httpsproxyusername;
    }

    public void setHttpsproxyusername(String httpsproxyusername) {
        this.httpsproxyusername = httpsproxyusername;
    }

    public String getHttpsproxypassword() {
        return httpsproxypassword;
    }

    public void setHttpsproxypassword(String httpsproxypassword) {
        this.httpsproxypassword = httpsproxypassword;
    }

    public Boolean getIsHttps() {
        return isHttps;
    }

    public void setIsHttps(Boolean isHttps) {
        this.isHttps = isHttps;
    }

    public Boolean getShouldReadInternal() {
        return shouldReadInternal;
    }

    public void setShouldReadInternal(Boolean shouldReadInternal) {
        this.shouldReadInternal = shouldReadInternal;
    }

    public Boolean getEnableDebugging() {
        return enableDebugging;
    }

    public void setEnableDebugging(Boolean enableDebugging) {
        this.enableDebugging = enableDebugging;
    }

    public String getLicencePort() {
        return licencePort;
    }

    public void setLicencePort(String licencePort) {
        this.licencePort = licencePort;
    }
}
