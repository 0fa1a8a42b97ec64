// Stand-in for the Baidu location SDK (a device): a plain stand-in over Android's LocationManager.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /**
     * These setters are ignored here; in Baidu's SDK they change how locating works.
     */
    public void setLocationMode(LocationMode mode) { }
    public void setIsNeedAddress(boolean isNeedAddress) { }
    public void setCoorType(String coorType) { }
    public void setOpenGps(boolean openGps) { }
    public void setLocationNotify(boolean locationNotify) { }
    public void setIgnoreKillProcess(boolean ignoreKillProcess) { }
    public void SetIgnoreCacheException(boolean ignoreCacheException) { }
    public void setWifiCacheTimeOut(int wifiCacheTimeOut) { }
    public void setEnableSimulateGps(boolean enableSimulateGps) { }
}
