package com.epson.epsonio;

/** Stand-in: one printer the Epson finder found. */
public class DeviceInfo {

    private final int deviceType;
    private final String printerName;
    private final String deviceName;

    public DeviceInfo(int deviceType, String printerName, String deviceName) {
        this.deviceType = deviceType;
        this.printerName = printerName;
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getPrinterName() {
        return printerName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
