// Stand-in for the WeChat open SDK (sign-in and pay): WeChat is not here.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String openId;
    private final int type;

    public BaseResp() {
        this(0);
    }

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
