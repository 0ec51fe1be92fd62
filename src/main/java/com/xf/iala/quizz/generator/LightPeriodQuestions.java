package com.xf.iala.quizz.generator;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.SeamarkEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.Answer;
import com.xf.iala.quizz.answer.PeriodAnswer;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a question about the period of a light, along with answers.
 */
public class LightPeriodQuestions implements QuizGenerator {
	
	/** The list of questions. */
	private final List<QuizQuestion> questions;
	/** The maximum length of the list of questions that should be returned. */
	private final int count;

	/**
	 * Create questions about light periods.
	 * @param count maximum number of question
	 */
	public LightPeriodQuestions(final int count) {
		// One question per candidate is built and then shuffled, so getQuestions can return a
		// random prefix.
		questions = new ArrayList<QuizQuestion>();
		this.count = count;
		for (SeamarkEnum seamark : getCandidates()) {
    		final QuizQuestion question = createQuestion(seamark);
    		questions.add(question);
    	}
    	Collections.shuffle(questions);
	}
	
	/**
	 * Create a question for the given seamark, with all the four possible answers.
	 * Three of the answers are wrong, distinct whole-second periods below 30 that
	 * differ from the mark's period by at least 1.5 seconds.
	 * @param seamarkEnum seamark based on which the answers are created
	 * @return the question with answers.
	 */
	private QuizQuestion createQuestion(final SeamarkEnum seamarkEnum) {
		final List<Answer> answers = new ArrayList<Answer>();
		
		final SeamarkMark seamarkMark = SeamarkMark.loadResource(seamarkEnum.getResId());
		final List<Float> alreadyChosen = new ArrayList<Float>();
		while (true) {
			// The cast truncates, so candidates are whole seconds from 0 to 29, stored as float.
			final float subGroupCandidate = (int) (Math.random() * 30f);
			// Candidates closer than 1.5 seconds to the real period are redrawn. For a period of
			// 4, the values 3, 4 and 5 are rejected, while 2 and 6 are kept.
			if (Math.abs(seamarkMark.light.period - subGroupCandidate) < 1.5f) {
				continue;
			}
			boolean alreadyOneCharWithSimilar = false;
			for (Float candidateElement : alreadyChosen) {
				// The Float unboxes here, so the values are compared and not the references. A
				// repeated value is dropped.
				if (candidateElement == subGroupCandidate) {
					alreadyOneCharWithSimilar = true;
					break;
				}
			}
			if (!alreadyOneCharWithSimilar) {
				alreadyChosen.add(subGroupCandidate);
			}
			if (alreadyChosen.size() >= 3) {
				break;
			}
		}
		// The correct answer carries the mark's resource id, so it stays tied to that mark.
		answers.add(new PeriodAnswer(true, seamarkMark.light.period, seamarkEnum.getResId()));
		for (Float subGroup : alreadyChosen) {
			// Wrong periods belong to no mark, so they carry -1 as rawResourceId.
			answers.add(new PeriodAnswer(false, subGroup, -1));
		}
		Collections.shuffle(answers);
		
		QuizQuestion question = new QuizQuestion(
	    		CommonUtils.centerHtml(IalaApplication.getInstance().getString(R.string.whatIsThePeriod)),
				answers);
		return question;
	}

    private List<SeamarkEnum> getCandidates() {
        final List<SeamarkEnum> candidates = new ArrayList<SeamarkEnum>();
        for (SeamarkEnum seamarkEnum : SeamarkEnum.values()) {
            if (seamarkEnum == SeamarkEnum.LIGHT_CHARACTER_FFL_F
                    || seamarkEnum == SeamarkEnum.LIGHT_CHARACTER_FFL_FL
                    || seamarkEnum == SeamarkEnum.LIGHT_CHARACTER_MO
                    || seamarkEnum == SeamarkEnum.BALISAGE_LIGHTHOUSE_A
                    || seamarkEnum == SeamarkEnum.LIGHT_CHARACTER_F) {
                continue;
            }
            candidates.add(seamarkEnum);
        }
        return candidates;
    }

	/*
	 * (non-Javadoc)
	 * @see com.xf.iala.quizz.generator.QuizGenerator#getQuestions()
	 */
	@Override
	public List<QuizQuestion> getQuestions() {
		return questions.subList(0, Math.min(questions.size(), count));
	}

}
