package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 询问与充值的价目。
 * Equality is by id, so a price holding only its id finds its full entry in a list with indexOf.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class QueryPrice extends DataObject {

    /**
     * 价目名称
     */
    @DatabaseField(useGetSet = true)
    private String category;

    /**
     * 萌豆数
     */
    @DatabaseField(useGetSet = true)
    private Integer price;

    /**
     * 人民币金额（元）
     */
    @DatabaseField(useGetSet = true)
    private Double money;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
