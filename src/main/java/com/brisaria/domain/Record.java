/*
 * Plain bean of a user id, content, a number and a time; the boxed Integer and Long stay null, not
 * 0, when a source leaves them out.
 */
package com.brisaria.domain;

/** 飞币记录 */
public class Record {
	private String user_id;
	private String content;
	private Integer number;
	private Long datetime;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Long getDatetime() {
		return datetime;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}
}
