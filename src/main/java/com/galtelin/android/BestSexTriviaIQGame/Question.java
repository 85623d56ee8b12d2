/*
 * Holds one parsed trivia record: a title, the question text, four answer texts and the
 * correct-answer field. MainActivity fills each record through the setters in stringToQuestion and
 * reads it back through the getters when it shows a question and when it checks a click.
 */
package com.galtelin.android.BestSexTriviaIQGame;

////////////////////////////////////////////////////////////////
/// QUESTION CLASS
////////////////////////////////////////////////////////////////

public class Question {
	
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null for a record
	 * that was never filled.
	 */
	private String mQuestionTitle = new String();
	private String mQuestion = new String();
	private String mAnswer1 = new String();
	private String mAnswer2 = new String();
	private String mAnswer3 = new String();
	private String mAnswer4 = new String();
	private String mCorrect = new String();

	public void setQuestionTitle(String question) {
		mQuestionTitle = question;
	}

	public void setQuestion(String question) {
		mQuestion = question;
	}
	
	public void setAnswer1(String answer) {
		mAnswer1 = answer;
	}
	
	public void setAnswer2(String answer) {
		mAnswer2 = answer;
	}
	
	public void setAnswer3(String answer) {
		mAnswer3 = answer;
	}
	
	public void setAnswer4(String answer) {
		mAnswer4 = answer;
	}
	
	/**
	 * Stores the text that MainActivity trims and compares with the letter of the clicked answer,
	 * from A to D.
	 */
	public void setCorrect(String answer) {
		mCorrect = answer;
	}
	
	public String getQuestionTitle() {
		return mQuestionTitle;
	}
	
	public String getQuestion() {
		return mQuestion;
	}
	
	public String getAnswer1() {
		return mAnswer1;
	}
	
	public String getAnswer2() {
		return mAnswer2;
	}
	
	public String getAnswer3() {
		return mAnswer3;
	}
	
	public String getAnswer4() {
		return mAnswer4;
	}
	
	public String getCorrect() {
		return mCorrect;
	}
	
}
