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
 * Represents a question about the code of a light, along with answers.
 */
public class LightCodeQuestions implements QuizGenerator {
	
	/** The list of questions. */
	private final List<QuizQuestion> questions;
	/** The maximum length of the list of questions that should be returned. */
	private final int count;

	/**
	 * Create questions about light codes, one per candidate seamark,
	 * in shuffled order.
	 * @param count maximum number of question
	 */
	public LightCodeQuestions(final int count) {
		// One question per candidate is built and then shuffled, so the prefix taken in
		// getQuestions is a random subset.
		questions = new ArrayList<QuizQuestion>();
		this.count = count;
		for (SeamarkEnum seamark : getCandidates()) {
    		final QuizQuestion question = createQuestion(seamark);
    		questions.add(question);
    	}
    	Collections.shuffle(questions);
	}
	
	/**
	 * Create a question for the given seamark with one correct and three wrong answers.
	 * The wrong answers are resource ids of candidates whose short light label
	 * differs from the given seamark and from each other.
	 * @param seamark seamark based on which the answers are created
	 * @return the question
	 */
	private QuizQuestion createQuestion(final SeamarkEnum seamark) {
		final List<Answer> answers = new ArrayList<Answer>();
		final List<SeamarkEnum> candidates = getCandidates();
		final SeamarkMark seamarkMark = SeamarkMark.loadResource(seamark.getResId());
		final List<Integer> alreadyChosen = new ArrayList<Integer>();
		// Draw until three resource ids are held whose short labels differ from the seamark's
		// label and from each other. Held ids are passed straight to loadResource. The loop ends
		// only if at least three other labels exist among the candidates.
		while (true) {
			final int rndIndex = (int) (Math.random() * candidates.size());
			final SeamarkEnum seamarkCandidate = candidates.get(rndIndex);
			final SeamarkMark seamarkMarkCandidate = SeamarkMark.loadResource(seamarkCandidate.getResId());
			if (seamarkMark.light.shortLabel(false).equals(seamarkMarkCandidate.light.shortLabel(false))) {
				continue;
			}
			boolean alreadyOneCharWithSimilar = false;
			for (final Integer candidate : alreadyChosen) {
				final SeamarkMark chosenMark = SeamarkMark.loadResource(candidate);
				if (chosenMark.light.shortLabel(false).equals(seamarkMarkCandidate.light.shortLabel(false))) {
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
		// Exactly one answer is marked correct: the seamark's own resource id. The shuffle hides
		// its position.
		answers.add(new ResourceAnswer(true, seamark.getResId()));
		for (Integer rawResourceId : alreadyChosen) {
			answers.add(new ResourceAnswer(false, rawResourceId));
		}
		Collections.shuffle(answers);
		
		QuizQuestion question = new QuizQuestion(
	    		CommonUtils.centerHtml(IalaApplication.getInstance().getString(R.string.whatIsCodeOfLight)), answers);
		return question;
	}

    /**
     * The same five enum values are excluded as in the other light generators, in
     * SeamarkEnum.values() order.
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
