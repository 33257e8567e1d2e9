package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 询问的回复；the owner is the vet or user who wrote it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class QueryReply extends OwnedObject {

    /**
     * 回复内容，可带 [img]、[test]、[disease] 等标签
     */
    @DatabaseField(useGetSet = true)
    private String content;

    /**
     * pending 的回复不在询问页显示；null counts as not pending
     */
    @DatabaseField(useGetSet = true)
    private Boolean pending;

    /**
     * 所属的询问：the key of Query's reply collection; JSON leaves it out, as Query holds the replies
     */
    @JsonIgnore
    @DatabaseField(foreign = true, useGetSet = true)
    private Query query;

    /**
     * 内容中引用的检查项目，no column
     */
    private List<PetTest> petTests;

    /**
     * 内容中引用的疾病，no column
     */
    private List<Disease> diseases;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getPending() {
        return pending;
    }

    public void setPending(Boolean pending) {
        this.pending = pending;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public List<PetTest> getPetTests() {
        return petTests;
    }

    public void setPetTests(List<PetTest> petTests) {
        this.petTests = petTests;
    }

    public List<Disease> getDiseases() {
        return diseases;
    }

    public void setDiseases(List<Disease> diseases) {
        this.diseases = diseases;
    }
}
