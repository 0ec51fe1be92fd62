package com.xf.iala.quizz.generator;

import com.xf.iala.quizz.QuizQuestion;

import java.util.List;

/**
 * Builds the questions of one quiz run.
 */
public interface QuizGenerator {

    List<QuizQuestion> getQuestions();
}
