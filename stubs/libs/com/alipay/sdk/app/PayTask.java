// Stand-in for the Alipay SDK: no Alipay app or service on the device, so every payment answers not paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Returns a result whose status is neither 9000 (paid) nor 8000 (being processed).
     */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={Alipay is not available on this device};result={}";
    }
}
