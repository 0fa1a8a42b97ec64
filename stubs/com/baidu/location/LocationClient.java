// Stand-in for the Baidu location SDK (a device): a plain stand-in over Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationListener relay;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        relay = location -> {
            BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude());
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(bdLocation);
            }
        };
        Handler main = new Handler(Looper.getMainLooper());
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                main.post(() -> relay.onLocationChanged(last));
            }
            // A scanSpan of 0 gives continuous updates here, whereas Baidu's SDK locates only once
            // when scanSpan is 0.
            manager.requestLocationUpdates(provider, option.scanSpan, 0, relay, Looper.getMainLooper());
        }
    }

    public void stop() {
        if (relay != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(relay);
        }
    }
}
