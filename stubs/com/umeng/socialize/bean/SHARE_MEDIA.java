// Stand-in for the UMeng share SDK: a plain stand-in, no share service is here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
