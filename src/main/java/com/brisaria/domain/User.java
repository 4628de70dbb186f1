/*
 * Plain bean of account data with a getter and a setter for each field and no checks; every field
 * is a String or a boxed number, so unset values are null. The tests send it to the backend and
 * read it back: registration and login use email and pword, the update endpoints take user_id plus
 * one changed field, and query_user_info16 fills in the rest.
 */
package com.brisaria.domain;

/** 用户 */
public class User {
	/**
	 * Held as a String even though the tests see numeric ids such as 100001.
	 */
	private String user_id;
	private String email;
	/**
	 * The tests put Guard's MD5 hex of the password here, which is 32 lowercase hex characters,
	 * never the plain text.
	 */
	private String pword;
	private String nickname;
	private String feiwahao;
	private String gender;
	private String country;
	private String province;
	private String city;
	private String signature;
	private String icon_url_normal;
	private String event;
	/**
	 * Nullable Integer; CoinsTest expects it to follow purchases and exchanges, so a balance of 7
	 * plus an exchange of 5 reads back as 12.
	 */
	private Integer feiwamoney;
	private Integer number1;
	/**
	 * CoinsTest expects the inviter's value to go from 0 to 1 after one invite code is used.
	 */
	private Integer number3;
	private Long register_datetime;
	private Long vip_end_datetime;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPword() {
		return pword;
	}

	public void setPword(String pword) {
		this.pword = pword;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFeiwahao() {
		return feiwahao;
	}

	public void setFeiwahao(String feiwahao) {
		this.feiwahao = feiwahao;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIcon_url_normal() {
		return icon_url_normal;
	}

	public void setIcon_url_normal(String icon_url_normal) {
		this.icon_url_normal = icon_url_normal;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public Integer getFeiwamoney() {
		return feiwamoney;
	}

	public void setFeiwamoney(Integer feiwamoney) {
		this.feiwamoney = feiwamoney;
	}

	public Integer getNumber1() {
		return number1;
	}

	public void setNumber1(Integer number1) {
		this.number1 = number1;
	}

	public Integer getNumber3() {
		return number3;
	}

	public void setNumber3(Integer number3) {
		this.number3 = number3;
	}

	public Long getRegister_datetime() {
		return register_datetime;
	}

	public void setRegister_datetime(Long register_datetime) {
		this.register_datetime = register_datetime;
	}

	public Long getVip_end_datetime() {
		return vip_end_datetime;
	}

	public void setVip_end_datetime(Long vip_end_datetime) {
		this.vip_end_datetime = vip_end_datetime;
	}
}
