/*
 * Plain entity for a question bank. It serves both as a local LearnDao row and as the JSON that
 * fastjson builds and parses through these getters and setters. All fields are boxed and may be
 * null. A create request fills flag, user_id, name_, content and datetime and leaves id to the
 * server. count and count_end carry a request range, for example 0 and 1000 when LearnFeedActivity
 * asks for a bank's questions.
 */
package com.brisaria.db;

/** 题库；flag 为 public、create、join 或 join;end */
public class Learn {

    private Long id;
    private String flag;
    private String user_id;
    private String name_;
    private String content;
    private String logo_url_normal;
    private Long datetime;
    private Integer count;
    private Integer count_end;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo_url_normal() {
        return logo_url_normal;
    }

    public void setLogo_url_normal(String logo_url_normal) {
        this.logo_url_normal = logo_url_normal;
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
