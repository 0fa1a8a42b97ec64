// Stand-in for the UnionPay unified pay SDK (billing): a plain stand-in, UnionPay is not here.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
