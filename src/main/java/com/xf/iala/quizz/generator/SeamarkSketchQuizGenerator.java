package com.xf.iala.quizz.generator;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.SeamarkEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.Answer;
import com.xf.iala.quizz.answer.ResourceAnswer;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Questions from a light code to its sketch: the label names the code of one seamark's light and
 * the four answers are seamark resources whose sketches are shown, one of them that seamark.
 */
public class SeamarkSketchQuizGenerator implements QuizGenerator {

	/** The list of questions. */
	private final List<QuizQuestion> questions = new ArrayList<>();
	/** The maximum length of the list of questions that should be returned. */
	private final int count;

	/**
	 * @param count maximum number of questions
	 */
	public SeamarkSketchQuizGenerator(final int count) {
		this.count = count;
		final List<SeamarkEnum> candidates = new ArrayList<>();
		final List<String> codes = new ArrayList<>();
		// The same seamarks as the other light quizzes; a code shared by several seamarks is
		// asked once.
		for (SeamarkEnum seamarkEnum : SeamarkEnum.values()) {
			if (seamarkEnum == SeamarkEnum.LIGHT_CHARACTER_FFL_F
					|| seamarkEnum == SeamarkEnum.LIGHT_CHARACTER_FFL_FL
					|| seamarkEnum == SeamarkEnum.LIGHT_CHARACTER_MO
					|| seamarkEnum == SeamarkEnum.BALISAGE_LIGHTHOUSE_A
					|| seamarkEnum == SeamarkEnum.LIGHT_CHARACTER_F) {
				continue;
			}
			final SeamarkMark mark = SeamarkMark.loadResource(seamarkEnum.getResId());
			if (mark == null || mark.light == null || codes.contains(mark.light.getLabel(false))) {
				continue;
			}
			candidates.add(seamarkEnum);
			codes.add(mark.light.getLabel(false));
		}
		for (int i = 0; i < candidates.size(); i++) {
			questions.add(createQuestion(i, candidates, codes));
		}
		Collections.shuffle(questions);
	}

	/**
	 * The seamark at index as the correct answer and three other seamarks, drawn at random, as
	 * wrong answers; all four codes differ.
	 */
	private QuizQuestion createQuestion(final int index, final List<SeamarkEnum> candidates, final List<String> codes) {
		final List<Integer> others = new ArrayList<>();
		for (int i = 0; i < candidates.size(); i++) {
			if (i != index) {
				others.add(i);
			}
		}
		Collections.shuffle(others);
		final List<Answer> answers = new ArrayList<>();
		answers.add(new ResourceAnswer(true, candidates.get(index).getResId()));
		for (int i = 0; i < 3 && i < others.size(); i++) {
			answers.add(new ResourceAnswer(false, candidates.get(others.get(i)).getResId()));
		}
		Collections.shuffle(answers);
		final QuizQuestion question = new QuizQuestion(answers);
		question.setLabel(CommonUtils.centerHtml(IalaApplication.getInstance().getString(R.string.whichSketchForCode, codes.get(index))));
		return question;
	}

	@Override
	public List<QuizQuestion> getQuestions() {
		return questions.subList(0, Math.min(questions.size(), count));
	}
}
