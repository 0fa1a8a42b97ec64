// Stand-in for the WeChat open SDK (sign-in and pay): WeChat is not here.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public class BaseReq {
    public String openId;
    public String transaction;

    public void toBundle(Bundle b) {
        b.putString("openId", openId);
        b.putString("transaction", transaction);
    }
}
