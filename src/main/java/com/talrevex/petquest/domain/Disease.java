/*
 * Holds a disease's name and description as JSON gives them, with unknown keys skipped; two
 * diseases are equal when DataObject finds the same non-null id in both.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 疾病，回复中以 [disease id=n] 引用。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Disease extends DataObject {

    private String name;

    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
