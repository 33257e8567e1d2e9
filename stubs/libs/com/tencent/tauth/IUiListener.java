// Stand-in for the QQ (Tencent) SDK: no QQ app on the device, so sign-in reports an error.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
