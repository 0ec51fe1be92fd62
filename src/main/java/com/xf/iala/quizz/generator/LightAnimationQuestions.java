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
 * Represents a question about lights and their animations, along with answers.
 */
public class LightAnimationQuestions implements QuizGenerator {
	
	/** The list of questions. */
	private final List<QuizQuestion> questions;
	/** The maximum length of the list of questions that should be returned. */
	private final int count;

	/**
	 * Create questions about light animations.
	 * @param count maximum number of question
	 */
	public LightAnimationQuestions(final int count) {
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
	 * Three of the answers are wrong and selected from the candidates whose short
	 * light label differs (ignoring case) from the given seamark and from each other.
	 * @param seamark seamark based on which the answers are created
	 * @return the question
	 */
	private QuizQuestion createQuestion(final SeamarkEnum seamark) {
		final List<Answer> answers = new ArrayList<Answer>();
		final SeamarkMark seamarkMark = SeamarkMark.loadResource(seamark.getResId());
		final List<SeamarkEnum> candidates = getCandidates();
		final List<Integer> alreadyChosen = new ArrayList<Integer>();
		// Draw until three resource ids are held whose short labels differ from the seamark's
		// label and from each other. The loop ends only if at least three such labels exist.
		while (true) {
			final int rndIndex = (int) (Math.random() * candidates.size());
			final SeamarkEnum seamarkCandidate = candidates.get(rndIndex);
			final SeamarkMark seamarkMarkCandidate = SeamarkMark.loadResource(seamarkCandidate.getResId());
			// Labels are compared ignoring case, so two labels that differ only in letter case
			// count as the same and are rejected.
			if (seamarkMark.light.shortLabel(false).equalsIgnoreCase(seamarkMarkCandidate.light.shortLabel(false))) {
				continue;
			}
			boolean alreadyOneCharWithSimilar = false;
			for (final Integer candidate : alreadyChosen) {
				final SeamarkMark chosenMark = SeamarkMark.loadResource(candidate);
				if (chosenMark.light.shortLabel(false).equalsIgnoreCase(seamarkMarkCandidate.light.shortLabel(false))) {
					alreadyOneCharWithSimilar = true;
					break;
				}
			}
			if (!alreadyOneCharWithSimilar) {
				alreadyChosen.add(seamarkCandidate.getResId());
			}
			if (alreadyChosen.size() >= 3) {
				break;
			}
		}
		// Only the seamark's own id is marked correct. The three drawn ids are wrong answers.
		answers.add(new ResourceAnswer(true, seamark.getResId()));
		for (Integer candidate : alreadyChosen) {
			answers.add(new ResourceAnswer(false, candidate));
		}
		Collections.shuffle(answers);
		QuizQuestion question = new QuizQuestion(
				CommonUtils.centerHtml(IalaApplication.getInstance().getString(R.string.whatIsSketchOfLightAnimation)), answers);
		return question;
	}

    /**
     * The same five enum values are excluded as in the other light generators. The list is rebuilt
     * on each call.
     */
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
		// This returns a view of at most count questions, and a negative count throws
		// IndexOutOfBoundsException.
		return questions.subList(0, Math.min(questions.size(), count));
	}

}
