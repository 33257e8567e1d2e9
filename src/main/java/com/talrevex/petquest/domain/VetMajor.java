/*
 * A vet's specialty: only a name, plus the id and times inherited from DataObject.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 兽医的专长。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VetMajor extends DataObject {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
