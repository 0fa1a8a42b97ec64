// Stand-in for the QQ connect SDK (sign-in): a plain stand-in, QQ is not here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
