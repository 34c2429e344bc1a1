/*
 * Serializable holder of nine String fields describing a device, its company and the user's credit
 * on it. Values come in through the nine-argument constructor or the setters, and the getters
 * return them unchanged. Nothing is checked or converted, so fields left unset stay null.
 */
package com.fentetro.fentetro.classes;

import java.io.Serializable;

public class RecoverDevice implements Serializable {
    private String deviceId;
    private String deviceDescription;
    private String deviceCompanyName;
    private String deviceCompanyLogo;
    private String deviceCompanyUrl;
    private String deviceAppCode;
    private String deviceUserCredit;
    private String deviceUserSymbol;
    private String deviceLastSeen;

    /**
     * Leaves every field null until the setters are called.
     */
    public RecoverDevice() {
    }

    public String getDeviceAppCode() {
        return deviceAppCode;
    }

    public String getDeviceCompanyLogo() {
        return deviceCompanyLogo;
    }

    public String getDeviceCompanyName() {
        return deviceCompanyName;
    }

    public String getDeviceCompanyUrl() {
        return deviceCompanyUrl;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceLastSeen() {
        return deviceLastSeen;
    }

    public String getDeviceUserCredit() {
        return deviceUserCredit;
    }

    public String getDeviceUserSymbol() {
        return deviceUserSymbol;
    }

    public void setDeviceAppCode(String Value) {
        deviceAppCode = Value;
    }

    public void setDeviceCompanyLogo(String Value) {
        deviceCompanyLogo = Value;
    }

    public void setDeviceCompanyName(String Value) {
        deviceCompanyName = Value;
    }

    public void setDeviceCompanyUrl(String Value) {
        deviceCompanyUrl = Value;
    }

    public void setDeviceDescription(String Value) {
        deviceDescription = Value;
    }

    public void setDeviceId(String Value) {
        deviceId = Value;
    }

    public void setDeviceLastSeen(String Value) {
        deviceLastSeen = Value;
    }

    public void setDeviceUserCredit(String Value) {
        deviceUserCredit = Value;
    }

    public void setDeviceUserSymbol(String Value) {
        deviceUserSymbol = Value;
    }

    /**
     * Arguments map by position: credit goes to deviceUserCredit and currency_code to
     * deviceUserSymbol. SelectableItem passes them in exactly this order, so a reordering here
     * must be mirrored there.
     */
    public RecoverDevice(String id, String desc, String company, String logo, String url, String app_code, String credit, String currency_code, String last_seen) {
        deviceId = id;
        deviceDescription = desc;
        deviceCompanyName = company;
        deviceCompanyLogo = logo;
        deviceCompanyUrl = url;
        deviceAppCode = app_code;
        deviceUserCredit = credit;
        deviceUserSymbol = currency_code;
        deviceLastSeen = last_seen;
    }
}
