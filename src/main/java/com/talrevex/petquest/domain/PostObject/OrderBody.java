/*
 * Holds a posted order for Jackson to bind. TransId and PayBody are read from keys spelled exactly
 * that way, orderBody from its own name, and any other key is skipped.
 */
package com.talrevex.petquest.domain.PostObject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.talrevex.petquest.domain.PayBody;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderBody {

    @JsonProperty("TransId")
    String TransId;
    /**
     * Has no JsonProperty, so Jackson binds it under the bean name orderBody through its getter
     * and setter.
     */
    String orderBody;

    @JsonProperty("PayBody")
    PayBody payBody;

    public PayBody getPayBody() {
        return payBody;
    }

    public void setPayBody(PayBody payBody) {
        this.payBody = payBody;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getOrderBody() {
        return orderBody;
    }

    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }
}
