/*
 * Holds a test item's name and description as JSON gives them, with no table of its own; equality
 * and hashing come from the id kept in DataObject.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 检查项目，回复中以 [test id=n] 引用。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PetTest extends DataObject {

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
