/*
 * URL constants built once from the shop.host system property, defaulting to a local server.
 */
package com.zennolin.shop.config;

/**
 * 接口地址；服务器地址由系统属性 shop.host 设置
 */
public class Api {
    /**
     * The host must end with a slash, since every path below is appended to it directly.
     */
    public static final String HOST = System.getProperty("shop.host", "http://localhost:8080/");
    public static final String WAP_URL = HOST + "wap/";
    public static final String PAY_RETURN = WAP_URL + "tmpl/member/payment_return.html";
    public static final String PAY_WXPAY = HOST + "api/pay/wxpay";
    public static final String PAY_ALIPAY = HOST + "api/pay/alipay";
    public static final String AUTH_LOGIN = HOST + "api/auth/login";
}
