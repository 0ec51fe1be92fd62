package com.xf.iala.quizz.answer;

import android.content.Context;

/**
 * Abstract answer class.
 */
public abstract class Answer {
	
    /** Flag, specifying, if the answer should be returned as correct. */
	protected boolean correct;
	
	/** Flag, specifying, if the answer should be/was given by the user. */
	protected boolean user;

    /**
     * Only the correct flag is set here. The user flag starts false and is set afterwards, as
     * every deserialize method does once the answer has been built.
     */
    protected Answer(boolean correct) {
        super();
        this.correct = correct;
    }

	/**
	 *
	 * @param context context used to resolve the label
     * @return Returns the displayed label of the answer.
     */
	public abstract String getLabel(Context context);
	
    /**
     * @return Returns a flag, specifying, if the answer should be returned as correct.
     */
    public boolean isCorrect() {
        return correct;
    }

    /**
     * @return Returns a flag, specifying, if the answer should be/was given by the user.
     */
    public boolean isUser() {
        return user;
    }

	/**
	 *
	 * @param correct the correct flag
     */
	public void setCorrect(boolean correct) {
        this.correct = correct;
    }

	/**
	 *
	 * @param user the user flag
     */
	public void setUser(boolean user) {
        this.user = user;
    }

}
