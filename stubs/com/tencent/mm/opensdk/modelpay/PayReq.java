// Stand-in for the WeChat open SDK (sign-in and pay): WeChat is not here.
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        // Plain keys here, unlike the prefixed bundle keys WeChat's SDK writes.
        b.putString("appId", appId);
        b.putString("partnerId", partnerId);
        b.putString("prepayId", prepayId);
        b.putString("packageValue", packageValue);
        b.putString("nonceStr", nonceStr);
        b.putString("timeStamp", timeStamp);
        b.putString("sign", sign);
    }
}
