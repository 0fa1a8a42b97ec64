/*
 * Keeps only the resultStatus entry of an Alipay result map; it is null when the key is absent.
 */
package com.zennolin.shop.utils;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
