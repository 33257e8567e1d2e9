package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 支付订单。
 * Only listed through PaymentOrderList; no screen reads its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentOrder extends DataObject {
}
