/*
 * A plain mutable holder for device and ROM details. Every field keeps its default (0 for sdkInt,
 * null for the strings) until its setter runs, and each getter returns the stored value unchanged.
 * Setters do no checking, so null and empty strings pass straight through.
 */
package app.display;

/**
 * What {@link RomInfoProvider#getDeviceInfo()} finds out about the device: SDK level, OS version,
 * model, brand, manufacturer and the ROM's name and version.
 */
public class DeviceInfo {

    /**
     * Stays 0 until setSdkInt is called, so a 0 here cannot be told apart from a device that
     * reported 0.
     */
    private int sdkInt;
    /**
     * Every string field below starts as null, and a caller reading one before its setter runs
     * gets null.
     */
    private String osVersion;
    private String model;
    private String brand;
    private String manufacturer;
    private String romName;
    private String romVersion;

    public int getSdkInt() {
        return sdkInt;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getRomName() {
        return romName;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }
}
