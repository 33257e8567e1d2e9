// Stand-in for the WeChat SDK: no WeChat app on the device, so nothing is sent to it.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
