/*
 * Holds a message box's name and whether it is a user or system box, for binding to JSON.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageBox extends OwnedObject {

    private String name;
    private BoxType boxType;
    public enum BoxType {
        USER, SYSTEM
    }

    public String getName() {
        return name;
    }

    public BoxType getBoxType() {
        return boxType;
    }

    public void setBoxType(BoxType boxType) {
        this.boxType = boxType;
    }
    public void setName(String name) {
        this.name = name;
    }
}
