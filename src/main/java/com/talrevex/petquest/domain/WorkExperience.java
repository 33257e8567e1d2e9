/*
 * Holds one work history entry of a vet as a single description string from JSON; id and times
 * come from DataObject.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 兽医的工作经历。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkExperience extends DataObject {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
