package com.xf.iala.quizz.generator;

import android.util.Log;

import com.xf.iala.IalaApplication;
import com.xf.iala.R;
import com.xf.iala.SeamarkEnum;
import com.xf.iala.quizz.QuizQuestion;
import com.xf.iala.quizz.answer.Answer;
import com.xf.iala.quizz.answer.ResourceAnswer;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a question about marks, along with answers.
 */
public class MarkQuestions implements QuizGenerator {

	private static final String TAG = "c";

    /** The list of questions. */
	private final List<QuizQuestion> questions;
	/** The maximum length of the list of questions that should be returned. */
	private final int count;

	/**
	 * Create questions about marks.
	 * @param count maximum number of question
	 * @param ialaSystem the IALA system the marks must belong to
	 */
	public MarkQuestions(final int count, final IalaSystem ialaSystem) {
		// The resulting question set depends on ialaSystem, because lateral marks of the other
		// system never get a question.
		questions = new ArrayList<QuizQuestion>();
		this.count = count;
		for (SeamarkEnum seamark : getCandidates()) {
			final SeamarkMark seamarkMark = SeamarkMark.loadResource(seamark.getResId());
			if (seamarkMark == null) {
				continue;
			}
			// A mark that fails to load or has no balisage is skipped rather than given a
			// question.
			if (seamarkMark.balisage == null
					|| (seamarkMark.balisage.isLateralSetA() && ialaSystem == IalaSystem.IALA_B)
					|| (seamarkMark.balisage.isLateralSetB() && ialaSystem == IalaSystem.IALA_A)) {
				// skip marks without balisage or belonging to the other IALA system
				continue;
			}
    		final QuizQuestion question = createQuestion(seamarkMark, seamark, ialaSystem);
    		questions.add(question);
    	}
    	Collections.shuffle(questions);
	}
	
	/**
    * Create a question for the given mark with one correct and three wrong answers.
    * The wrong answers have a balisage different from the correct mark and from
    * each other, and belong to the given IALA system.
    * @param correctMark the mark the question is about
    * @param seamarkEnum seamark based on which the answers are created
    * @param ialaSystem the current IALA system
    * @return the question
    */
	private QuizQuestion createQuestion(final SeamarkMark correctMark, final SeamarkEnum seamarkEnum, final IalaSystem ialaSystem) {
		final List<Answer> answers = new ArrayList<Answer>();
		final List<SeamarkEnum> candidates = getCandidates();
		final List<SeamarkEnum> alreadyChosen = new ArrayList<SeamarkEnum>();
		// Draw until three candidates with distinct balisages are held. Each must differ from the
		// correct mark's balisage and be shown in the current system. The loop ends only if the
		// candidates offer at least three such balisages.
		while (true) {
			final int rndIndex = (int) (Math.random() * candidates.size());
			final SeamarkEnum seamarkCandidate = candidates.get(rndIndex);
            // Every draw is logged, including draws that are rejected and redrawn.
            Log.i(TAG, "Parsing candidate resource id " + seamarkCandidate.getResId());
			final SeamarkMark seamarkMarkCandidate = SeamarkMark.loadResource(seamarkCandidate.getResId());
			// A matching balisage is rejected, so no wrong answer shares the correct one's
			// balisage, and the mark itself can never be drawn.
			if (correctMark.balisage == seamarkMarkCandidate.balisage) {
				continue;
			}
			if (seamarkMarkCandidate.balisage.isLateral()
					&& ((seamarkMarkCandidate.balisage.isLateralSetA() && ialaSystem == IalaSystem.IALA_B)
					|| seamarkMarkCandidate.balisage.isLateralSetB() && ialaSystem == IalaSystem.IALA_A)) {
				// check, if the mark candidate is never shown with the
				// current system (e.g. IALA-A <-> IALA-B).
				continue;
			}
			// Held candidates are compared by balisage, so two wrong answers never share one.
			boolean alreadyOneCharWithSimilar = false;
			for (final SeamarkEnum candidate : alreadyChosen) {
				final SeamarkMark chosenMark = SeamarkMark.loadResource(candidate.getResId());
				if (chosenMark.balisage == seamarkMarkCandidate.balisage) {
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
		answers.add(new ResourceAnswer(true, seamarkEnum.getResId()));
		for (SeamarkEnum candidate : alreadyChosen) {
			answers.add(new ResourceAnswer(false, candidate.getResId()));
		}
		Collections.shuffle(answers);
		
		QuizQuestion question = new QuizQuestion(
	    		CommonUtils.centerHtml(IalaApplication.getInstance().getString(R.string.whatIsThisMark)), answers);
		return question;
	}

    /**
     * Only enum names starting with "balisage_", in any case, are kept, minus
     * BALISAGE_LIGHTHOUSE_A.
     */
    private List<SeamarkEnum> getCandidates() {
        final List<SeamarkEnum> candidates = new ArrayList<SeamarkEnum>();
        for (SeamarkEnum seamarkEnum : SeamarkEnum.values()) {
            if (seamarkEnum == SeamarkEnum.BALISAGE_LIGHTHOUSE_A
                    || !seamarkEnum.name().toLowerCase().startsWith("balisage_")) {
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
