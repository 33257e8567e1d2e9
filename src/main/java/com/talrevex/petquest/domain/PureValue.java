/*
 * Wraps one untyped value, read and written through getValue and setValue.
 */
package com.talrevex.petquest.domain;

public class PureValue {
    Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
