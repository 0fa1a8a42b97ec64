// Stand-in for the X5 WebView SDK: the geolocation permission callback handed to WebChromeClient.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
