// Stand-in for the Baidu location SDK (a device): a plain stand-in over Android's LocationManager.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
