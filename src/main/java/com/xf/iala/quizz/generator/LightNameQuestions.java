package com.xf.iala.quizz.generator;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.SeamarkEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.Answer;
import com.xf.iala.quizz.answer.LightInputAnswer;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a question about the name of a light, along with answers.
 */
public class LightNameQuestions implements QuizGenerator {
	
	/** The list of questions. */
	private final List<QuizQuestion> questions;
	/** The maximum length of the list of questions that should be returned. */
	private final int count;

	/**
	 * Create questions about light names.
	 * If the count is lower than the overall number of questions,
	 * a subset of the questions is returned. This subset can be
	 * arbitrarily chosen, as the list was shuffled before.
	 * @param count maximum number of question
	 */
	public LightNameQuestions(final int count) {
		// One question per candidate is built up front and then shuffled, so getQuestions only has
		// to take a prefix to get a random subset.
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
	 * Three of the answers are selected from the candidates whose short light label
	 * differs from the given seamark and from each other.
	 * @param seamark seamark based on which the answers are created
	 * @return the question with answers
	 */
	private QuizQuestion createQuestion(final SeamarkEnum seamark) {
		final List<Answer> answers = new ArrayList<Answer>();
		final List<SeamarkEnum> candidates = getCandidates();
		final SeamarkMark seamarkMark = SeamarkMark.loadResource(seamark.getResId());
		final List<SeamarkEnum> alreadyChosen = new ArrayList<SeamarkEnum>();
		// Draw at random until three candidates are held whose short labels differ from the
		// seamark's label and from each other. A draw that repeats a held label is dropped. The
		// loop ends only if the candidates offer at least three labels other than the seamark's.
		while (true) {
			final int rndIndex = (int) (Math.random() * candidates.size());
			final SeamarkEnum seamarkCandidate = candidates.get(rndIndex);
			final SeamarkMark seamarkMarkCandidate = SeamarkMark.loadResource(seamarkCandidate.getResId());
			if (seamarkMark.light.shortLabel(false).equals(seamarkMarkCandidate.light.shortLabel(false))) {
				continue;
			}
			boolean alreadyOneCharWithSimilar = false;
			for (SeamarkEnum candidate : alreadyChosen) {
				final SeamarkMark chosenMark = SeamarkMark.loadResource(candidate.getResId());
				if (chosenMark.light.shortLabel(false).equals(seamarkMarkCandidate.light.shortLabel(false))) {
					alreadyOneCharWithSimilar = true;
					break;
				}
			}
			if (!alreadyOneCharWithSimilar) {
				alreadyChosen.add(seamarkCandidate);
			}
			if (alreadyChosen.size() >= 3) {
				break;
			}
		}
		// The seamark's own resource id goes in first, followed by the three chosen ids. The
		// captain quiz asks about answer 0, so the order is kept.
		answers.add(new LightInputAnswer(false, seamark.getResId()));
		for (SeamarkEnum seamarkEnum : alreadyChosen) {
			answers.add(new LightInputAnswer(false, seamarkEnum.getResId()));
		}
		
		QuizQuestion question = new QuizQuestion(
	    		CommonUtils.centerHtml(IalaApplication.getInstance().getString(R.string.whatIsThisLight)), answers);
		return question;
	}

    /**
     * Five enum values are left out. The list follows SeamarkEnum.values() and is rebuilt on every
     * call, including once per createQuestion.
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
		// This returns a view backed by questions, not a copy. A count above the size returns all
		// questions, 0 returns an empty list, and a negative count throws
		// IndexOutOfBoundsException.
		return questions.subList(0, Math.min(questions.size(), count));
	}

}
