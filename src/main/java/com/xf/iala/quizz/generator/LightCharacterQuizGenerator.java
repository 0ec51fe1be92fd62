package com.xf.iala.quizz.generator;

import android.content.Context;

import com.xf.iala.R;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.Answer;
import com.xf.iala.quizz.answer.ResourceAnswer;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Questions about the class of a light character: the question shows the character's code and
 * the four answers are class names, one of them the character's own.
 */
public class LightCharacterQuizGenerator implements QuizGenerator {

	/** The list of questions. */
	private final List<QuizQuestion> questions = new ArrayList<>();
	/** The maximum length of the list of questions that should be returned. */
	private final int count;

	/**
	 * @param context context resolving the code and class strings
	 * @param packageName package holding the class strings
	 * @param count maximum number of questions
	 */
	public LightCharacterQuizGenerator(final Context context, final String packageName, final int count) {
		this.count = count;
		final List<LightCharacterEnum> characters = new ArrayList<>();
		final List<Integer> classIds = new ArrayList<>();
		for (LightCharacterEnum character : LightCharacterEnum.values()) {
			final int classId = context.getResources().getIdentifier(character.classKey(), "string", packageName);
			if (classId != 0) {
				characters.add(character);
				classIds.add(classId);
			}
		}
		for (int i = 0; i < characters.size(); i++) {
			questions.add(createQuestion(context, characters.get(i), classIds.get(i), classIds));
		}
		Collections.shuffle(questions);
	}

	/**
	 * One correct class and three other classes, drawn at random among the other characters.
	 */
	private QuizQuestion createQuestion(final Context context, final LightCharacterEnum character, final int classId, final List<Integer> classIds) {
		final List<Integer> others = new ArrayList<>(classIds);
		others.remove(Integer.valueOf(classId));
		Collections.shuffle(others);
		final List<Answer> answers = new ArrayList<>();
		answers.add(new ResourceAnswer(true, classId));
		for (int i = 0; i < 3 && i < others.size(); i++) {
			answers.add(new ResourceAnswer(false, others.get(i)));
		}
		Collections.shuffle(answers);
		return new QuizQuestion(CommonUtils.centerHtml(context.getString(R.string.whichClassForCode, character.getAbbreviation(context))), answers);
	}

	@Override
	public List<QuizQuestion> getQuestions() {
		return questions.subList(0, Math.min(questions.size(), count));
	}
}
