// Stand-in for the WeChat SDK: no WeChat app on the device, so nothing is sent to it.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
