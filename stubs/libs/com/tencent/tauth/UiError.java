// Stand-in for the QQ (Tencent) SDK: no QQ app on the device, so sign-in reports an error.
package com.tencent.tauth;

public class UiError {
}
