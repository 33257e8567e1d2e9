/*
 * Gathers what a vet's profile shows: HTML title and introduction, then lists of specialties,
 * study and work history and recent ratings, each a JSON-mapped type. It has no table annotation
 * and User keeps it in an uncolumned field, so it exists only as read from JSON.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 兽医资料。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VetProfile extends DataObject {

    /**
     * 职称，HTML
     */
    private String title;

    /**
     * 简介，HTML
     */
    private String about;

    /**
     * 专长
     */
    private List<VetMajor> majors;

    /**
     * 学习经历
     */
    private List<VetExperience> experiences;

    /**
     * 工作经历
     */
    private List<WorkExperience> workExp;

    /**
     * 最近获得的评价
     */
    private List<QueryRate> rates;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * Each list is null when JSON omits its key and empty for an empty array, so check both.
     */
    public List<VetMajor> getMajors() {
        return majors;
    }

    public void setMajors(List<VetMajor> majors) {
        this.majors = majors;
    }

    public List<VetExperience> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<VetExperience> experiences) {
        this.experiences = experiences;
    }

    public List<WorkExperience> getWorkExp() {
        return workExp;
    }

    public void setWorkExp(List<WorkExperience> workExp) {
        this.workExp = workExp;
    }

    /**
     * Holds QueryRate entries whose rate may be null when unrated.
     */
    public List<QueryRate> getRates() {
        return rates;
    }

    public void setRates(List<QueryRate> rates) {
        this.rates = rates;
    }
}
