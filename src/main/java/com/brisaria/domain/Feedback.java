/*
 * Plain bean of email, type, content and a Long time, with no validation; AccountTest expects the
 * three strings to reach the backend exactly as they were entered on the feedback screen.
 */
package com.brisaria.domain;

/** 反馈 */
public class Feedback {
	private String email;
	private String type;
	private String content;
	private Long datetime;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getDatetime() {
		return datetime;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}
}
