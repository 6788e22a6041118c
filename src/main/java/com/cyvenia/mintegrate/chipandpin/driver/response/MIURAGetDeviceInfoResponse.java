/*
 * Holds device information as a mutable bag of values: named fields with getters and setters, a
 * key/value map filled through addDeviceInfo, and a list of config file entries. The getters for
 * the map and the list return the internal collections themselves, so callers that add to or clear
 * them change this object directly. Nothing here validates or parses values.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

import java.util.ArrayList;
import java.util.HashMap;

public class MIURAGetDeviceInfoResponse {
    /**
     * Stays 0 until setBatteryLevel is called, so 0 cannot be told apart from "not reported".
     */
    private int batteryLevel;
    private String deviceKsn;
    private String deviceName;
    private String deviceSerialNumber;
    private String errorString;
    private String mpiVersion;
    private String osVersion;
    //Used for storing device information as key/value pairs
    private HashMap<String, String> deviceInfo = new HashMap<>();
    //Used for storing a list of config file entries
    private ArrayList<ConfigFileEntry> configFileArray = new ArrayList<>();

    /**
     * A repeated key replaces the earlier value, so only the last value put for a key is kept.
     */
    public void addDeviceInfo(String key, String value) {
        this.deviceInfo.put(key, value);
    }

    public int getBatteryLevel() {
        return this.batteryLevel;
    }

    /**
     * No add method exists for config entries, so callers fill this list through the returned
     * reference.
     */
    public ArrayList<ConfigFileEntry> getConfigFileArray() {
        return this.configFileArray;
    }

    public HashMap<String, String> getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getDeviceKSN() {
        return this.deviceKsn;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceSerialNumber() {
        return this.deviceSerialNumber;
    }

    public String getErrorString() {
        return this.errorString;
    }

    public String getMPIVersion() {
        return this.mpiVersion;
    }

    public String getOSVersion() {
        return this.osVersion;
    }

    public void setBatteryLevel(int i) {
        this.batteryLevel = i;
    }

    public void setDeviceKSN(String str) {
        this.deviceKsn = str;
    }

    public void setDeviceName(String str) {
        this.deviceName = str;
    }

    public void setDeviceSerialNumber(String str) {
        this.deviceSerialNumber = str;
    }

    public void setErrorString(String str) {
        this.errorString = str;
    }

    public void setMPIVersion(String str) {
        this.mpiVersion = str;
    }

    public void setOSVersion(String str) {
        this.osVersion = str;
    }

    /**
     * Name and value are public fields as well as having accessors, so they can be set either way.
     */
    public static class ConfigFileEntry {
        public String name;
        public String value;

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        public void setName(String str) {
            this.name = str;
        }

        public void setValue(String str) {
            this.value = str;
        }
    }
}
