// Stand-in for the WeChat open SDK (sign-in and pay): WeChat is not here.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            // Plain keys here; WeChat's SDK writes its own prefixed bundle keys.
            b.putString("scope", scope);
            b.putString("state", state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
            super(1);
        }
    }
}
