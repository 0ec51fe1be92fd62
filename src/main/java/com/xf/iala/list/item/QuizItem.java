/*
 * Row of type IALA_QUIZ holding a QuizEnum, an int number and a click listener, all set once in
 * the public constructor.
 */
package com.xf.iala.list.item;

import android.view.View;

import com.xf.iala.quizz.QuizEnum;

public class QuizItem extends Item {
	private View.OnClickListener listener;
	private QuizEnum quiz;
	private int number;
	
	private QuizItem() {
		super(ItemType.IALA_QUIZ);
	}

	public QuizItem(View.OnClickListener listener, QuizEnum quiz, int number) {
		this();
		this.listener = listener;
		this.quiz = quiz;
		this.number = number;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public QuizEnum getQuiz() {
		return quiz;
	}
}
