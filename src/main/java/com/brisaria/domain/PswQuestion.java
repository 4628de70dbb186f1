/*
 * Plain bean of a user id, a question and its answer, all Strings; this class compares none of
 * them.
 */
package com.brisaria.domain;

/** 密保问题 */
public class PswQuestion {
	private String user_id;
	private String question;
	private String answer;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
