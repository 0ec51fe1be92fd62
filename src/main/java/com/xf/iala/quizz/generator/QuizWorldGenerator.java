package com.xf.iala.quizz.generator;

import android.content.Context;
import android.content.res.Resources;

import com.xf.iala.R;
import com.xf.iala.activity.QuizWorldActivity;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.WorldConfig;
import com.xf.iala.quizz.answer.Answer;
import com.xf.iala.quizz.answer.ResourceAnswer;
import com.xf.iala.renderer.world3d.LightWorldRenderer3;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Questions quizz.world.1 to 31 on the marks of the 3D world. Each question is a string
 * "quizz.world.N" with answers "quizz.world.N.1" to ".4"; answer 1 is right in region A, and
 * "quizz.world.N.b", when present, holds the number of the answer that is right in region B. A
 * question is asked when its scene (day or night, from QuizWorldActivity.configs) matches and the
 * world holds its marks.
 */
public class QuizWorldGenerator implements QuizGenerator {

	private static final int QUESTION_COUNT = 31;

	/** The list of questions. */
	private final List<QuizQuestion> questions = new ArrayList<>();
	/** The maximum length of the list of questions that should be returned. */
	private final int count;

	/**
	 * @param context context resolving the strings
	 * @param packageName package holding the strings
	 * @param sessionUuid id of this run, seeding the question order
	 * @param count maximum number of questions
	 * @param ialaSystem region whose rules give the right answers
	 * @param showSystemText day scene; the region is then named in the question
	 * @param renderer renderer of the world the questions are about
	 */
	public QuizWorldGenerator(final Context context, final String packageName, final String sessionUuid, final int count,
							  final IalaSystem ialaSystem, final boolean showSystemText, final LightWorldRenderer3 renderer) {
		this.count = count;
		final Resources resources = context.getResources();
		final String system = context.getString(ialaSystem == IalaSystem.IALA_B ? R.string.ialaRegionBTitle : R.string.ialaRegionATitle);
		for (int n = 1; n <= QUESTION_COUNT; n++) {
			final String id = "quizz.world." + n;
			final String config = QuizWorldActivity.configs.get(id + ".config");
			final int labelId = resources.getIdentifier(id, "string", packageName);
			// The last field of the config tells the scenes (D day, N night) the question fits.
			if (config == null || labelId == 0 || !config.substring(config.lastIndexOf('|') + 1).contains(showSystemText ? "D" : "N")
					|| !hasMarks(renderer, WorldConfig.parse(config))) {
				continue;
			}
			int right = 1;
			final int rightBId = resources.getIdentifier(id + ".b", "string", packageName);
			if (ialaSystem == IalaSystem.IALA_B && rightBId != 0) {
				right = Integer.parseInt(context.getString(rightBId));
			}
			final List<Answer> answers = new ArrayList<>();
			for (int a = 1; a <= 4; a++) {
				final int answerId = resources.getIdentifier(id + "." + a, "string", packageName);
				if (answerId != 0) {
					answers.add(new ResourceAnswer(a == right, answerId));
				}
			}
			Collections.shuffle(answers);
			final String label = context.getString(labelId) + (showSystemText ? " (" + system + ")" : "");
			final QuizQuestion question = new QuizQuestion(id, answers);
			question.setLabel(CommonUtils.centerHtml(label));
			questions.add(question);
		}
		Collections.shuffle(questions, new Random(sessionUuid == null ? 0 : sessionUuid.hashCode()));
	}

	private static boolean hasMarks(final LightWorldRenderer3 renderer, final WorldConfig config) {
		if (renderer == null || renderer.getSeamarkSet() == null) {
			return true;
		}
		for (Integer markId : config.regionIds) {
			if (renderer.getSeamarkSet().findSeamarkById(markId) == null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List<QuizQuestion> getQuestions() {
		return questions.subList(0, Math.min(questions.size(), count));
	}
}
