/*
 * Event carrying either a URL to load or a WeChat pay errCode. The constructor used decides which
 * field is set; the other keeps its default of null or 0.
 */
package com.zennolin.shop.event;

/**
 * type 1: 加载 url；其他：微信支付结果 errCode
 */
public class WxEvent {
    private int type;
    private String url;
    private int errCode;

    public WxEvent(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public WxEvent(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getErrCode() {
        return errCode;
    }
}
