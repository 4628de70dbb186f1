/*
 * Plain entity for one row of the local KEY table, mapped column by column by KeyDao in field
 * order from id to count_end. All fields are boxed, so each may be null, and KeyDao stores a null
 * field as SQL NULL. id stays null until an insert writes back the row id. WebSearchActivity reads
 * key1 of the last loaded row as its search text.
 */
package com.brisaria.db;

/** 一次搜索：关键字、方式（pic 或 txt）和拍照的图片 */
public class Key {

    private Long id;
    private String key1;
    private String key2;
    private String key3;
    private String state;
    private String logo_url;
    private Long datetime;
    private Integer count;
    private Integer count_end;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount_end() {
        return count_end;
    }

    public void setCount_end(Integer count_end) {
        this.count_end = count_end;
    }

}
