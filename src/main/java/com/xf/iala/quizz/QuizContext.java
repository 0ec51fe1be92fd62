/*
 * Holds one quiz run: an ordered list of questions and a cursor over them, saved through
 * AppPreferences. load restores a saved run, and loadOrCreate falls back to a generator. The
 * cursor starts at -1, so next() must run before getCurrentQuestion(). It then walks 0..n-1 as the
 * first round and n..2n-1 as a second pass that maps back onto the same questions by modulo.
 * serialize and parseQuestions are inverses that join encoded questions with '@', a character
 * Base64 never emits.
 */
package com.xf.iala.quizz;

import android.util.Log;

import com.xf.iala.AppPreferences;
import com.xf.iala.quizz.generator.QuizGenerator;

import java.util.ArrayList;
import java.util.List;

public class QuizContext {
    private final QuizEnum quiz;
    private List<QuizQuestion> questions = new ArrayList<>();
    private int currentIndex = -1;
    private static final String TAG = "c";

    public QuizContext(QuizEnum quiz) {
        this.quiz = quiz;
    }

    public QuizContext(QuizEnum quiz, QuizGenerator generator) {
        this(quiz);
        questions = generator.getQuestions();
    }

    /**
     * Drops any part that decodes to null, and a null input gives an empty list. A decode that
     * throws propagates to the caller, which load catches.
     */
    public static List<QuizQuestion> parseQuestions(String str) {
        List<QuizQuestion> ret = new ArrayList<>();

        if (str == null) {
            Log.i(TAG, "Decoded null quiz.");
            return ret;
        }

        String[] parts = str.split("@");
        for (String part : parts) {
            QuizQuestion qq = QuizQuestion.decode(part);
            if (qq != null) {
                ret.add(qq);
            }
        }
        return ret;
    }


    public static QuizContext load(QuizEnum q) {
        QuizContext ret = null;
        try {
            ret = AppPreferences.loadQuiz(q);
            // Resumes one past the last answered question. With answers on 0..2 of 10, the index
            // is 3. With all answered it resumes on the last one, so the results and the
            // corrections from question 0 still follow.
            ret.currentIndex = Math.min(ret.countAnswered(), ret.getQuestionCount() - 1);
            // An empty saved quiz counts as none, so loadOrCreate generates a new one. Any
            // exception while loading is logged and also yields null.
            if (ret.getQuestionCount() == 0) ret = null;
        } catch (Exception ex) {
            Log.e(TAG, "Error parsing quiz context : " + ex.getMessage(), ex);
        }
        return ret;
    }

    public static QuizContext loadOrCreate(QuizEnum q, QuizGenerator generator) {
        QuizContext ret = load(q);
        if (ret == null || ret.getQuestionCount() == 0) {
            ret = new QuizContext(q, generator);
            // A fresh quiz spends this quiz's credits.
            AppPreferences.setKeyQuota(q.getCredit().getValue());
            // Saved at once so that the next load finds these same questions instead of generating
            // new ones.
            ret.persist();
        }
        return ret;
    }

    /**
     * Returns one past the index of the last answered question, not a true count. Answers on 0 and
     * 2 of 10 give 3, and no answers give -1 rather than 0.
     */
    private int countAnswered() {
        int i;
        for (i = questions.size() - 1; i >= 0; i--) {
            if (questions.get(i).indexOfAnswered() != -1) {
                return i + 1;
            }
        }
        return -1;
    }

    public void clear() {
        AppPreferences.clearQuizContext(quiz);
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (QuizQuestion qq : questions) {
            if (sb.length() > 0) {
                sb.append("@");
            }
            sb.append(qq.encode());
        }
        return sb.toString();
    }

    public QuizQuestion getCurrentQuestion() {
        return questions.get(currentIndex);
    }

    public QuizQuestion getQuestion(int i) {
        return questions.get(i);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getProgressPercent() {
        if (getQuestionCount() == 0) {
            return 0;
        }
        // With 10 questions and answers up to index 2 this is round(3/10*100) = 30. The -1 from an
        // unanswered quiz gives -10, which the clamp below raises to 1.
        int percent = Math.round(countAnswered() / ((float)getQuestionCount()) * 100.0f);
        if (percent <= 0) {
            percent = 1;
        }
        return percent;
    }

    public List<QuizQuestion> getQuestions() {
        return questions;
    }

    public QuizEnum getQuizEnum() {
        return quiz;
    }

    /**
     * With 10 questions, this holds from index 9, isFinished from 10, isNearSecondEnd from 18 and
     * isSecondRoundComplete from 19.
     */
    public boolean isOnLastQuestion() {
        return currentIndex >= getQuestionCount() - 1;
    }

    public boolean isFinished() {
        return currentIndex > getQuestionCount() - 1;
    }

    public boolean isSecondRoundComplete() {
        return currentIndex >= getQuestionCount() * 2 - 1;
    }

    public boolean isInFirstRound() {
        return currentIndex != -1 && currentIndex <= getQuestionCount() - 1;
    }

    public boolean isNearSecondEnd() {
        return currentIndex >= getQuestionCount() * 2 - 2;
    }

    public boolean isOnLastOfRound() {
        return currentIndex == getQuestionCount() -1;
    }

    public QuizQuestion next() {
        // Advances first, then picks. Below n-1 the raw index is used, and from n-1 on the modulo,
        // so with 10 questions index 9 gives question 9 and index 12 gives question 2.
        int normal = ++currentIndex % getQuestionCount();
        return getQuestion(!isOnLastQuestion() ? currentIndex : normal);
    }

    public void answer(int selectedIndex) {
        // Only the current question's pick changes, and it is saved right away so a restart
        // resumes after it.
        getCurrentQuestion().setSelectedIndex(selectedIndex);
        persist();
    }

    public void persist() {
        AppPreferences.saveQuizContext(this);
    }

    public void setQuestions(List<QuizQuestion> questions) {
        this.questions = questions;
    }

    public int getQuestionCount() {
        return questions.size();
    }
}
