/*
 * Plain bean of sixteen fields, each with a getter and a setter, with no validation and no derived
 * values. Every field is a String or a boxed number, so any field that was never set reads back as
 * null, numeric fields included.
 */
package com.brisaria.domain;

/** 单选题 */
public class SingleChoice {
	private Long id;
	/**
	 * Has the same Long type as the _id key of the LEARN table in LearnDao; nothing here checks
	 * the value.
	 */
	private Long learn_id;
	private String user_id;
	private String title;
	private String a;
	private String b;
	private String c;
	private String d;
	private String e;
	/**
	 * Accepts any String; nothing here ties it to the other text fields.
	 */
	private String right_;
	private String why;
	private String status;
	/**
	 * number, number2 and number3 are nullable Integers, so any caller that unboxes them must
	 * handle null.
	 */
	private Integer number;
	private Integer number2;
	private Integer number3;
	private Long datetime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getLearn_id() {
		return learn_id;
	}

	public void setLearn_id(Long learn_id) {
		this.learn_id = learn_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getE() {
		return e;
	}

	public void setE(String e) {
		this.e = e;
	}

	public String getRight_() {
		return right_;
	}

	public void setRight_(String right_) {
		this.right_ = right_;
	}

	public String getWhy() {
		return why;
	}

	public void setWhy(String why) {
		this.why = why;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Integer getNumber2() {
		return number2;
	}

	public void setNumber2(Integer number2) {
		this.number2 = number2;
	}

	public Integer getNumber3() {
		return number3;
	}

	public void setNumber3(Integer number3) {
		this.number3 = number3;
	}

	public Long getDatetime() {
		return datetime;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}
}
