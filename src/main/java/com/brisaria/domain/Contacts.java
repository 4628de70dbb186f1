/*
 * Plain bean that links two user ids and holds a Long time, with no checks; CoinsTest posts two of
 * these from one user and expects that user to show two points.
 */
package com.brisaria.domain;

/** 邀请关系：user_id 是邀请人，contacts_user_id 是被邀请人 */
public class Contacts {
	private String user_id;
	private String contacts_user_id;
	private Long datetime;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getContacts_user_id() {
		return contacts_user_id;
	}

	public void setContacts_user_id(String contacts_user_id) {
		this.contacts_user_id = contacts_user_id;
	}

	public Long getDatetime() {
		return datetime;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}
}
