/*
 * Holds one education entry of a vet, school, major and a Degree enum, mapped from JSON with
 * unknown keys skipped and equal to another entry only by id.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.talrevex.petquest.Enums.Degree;

/**
 * 兽医的学习经历。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VetExperience extends DataObject {

    /**
     * Plain school name from JSON; null when missing.
     */
    private String school;

    /**
     * 专业
     */
    private String major;

    /**
     * 学位
     */
    private Degree degree;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public Degree getDegree() {
        return degree;
    }

    public void setDegree(Degree degree) {
        this.degree = degree;
    }
}
