package com.xf.iala.quizz.answer;

import android.content.Context;

import com.xf.iala.R;
import com.xf.iala.util.CommonUtils;

import java.text.DecimalFormat;

/**
 * Answer for the mark period.
 */
public class PeriodAnswer extends Answer {
	
	/** The associated mark period. */
	private float period;
	/** The resource id of the mark for which the answer is used. */
	private final int rawResourceId;

	/**
	 * Create a period answer.
	 * @param correct correct flag
	 * @param period the period of the mark
	 * @param rawResourceId associated mark
     */
    public PeriodAnswer(final boolean correct, final float period, final int rawResourceId) {
        super(correct);
        this.period = period;
        this.rawResourceId = rawResourceId;
    }

    /**
     * Deserialize a period answer.
     * PeriodAnswer§period§rawResourceId§correct§user
	 * @param serialized serialized
     * @return the period answer
     */
    public static PeriodAnswer deserialize(final String serialized) {
    	// serialize writes the period through Float.toString, for example "3.0", which
    	// Float.parseFloat reads back to the same value. Both flags are true only for exactly 1.
    	final String[] data = serialized.split("§");
    	final float period = Float.parseFloat(data[1]);
    	final int rawResourceId = Integer.parseInt(data[2]);
    	final boolean correct = Integer.parseInt(data[3]) == 1;
    	final boolean user = Integer.parseInt(data[4]) == 1;
        final PeriodAnswer charAnswer = new PeriodAnswer(correct, period, rawResourceId);
        charAnswer.setUser(user);
        return charAnswer;
	}

    /*
     * (non-Javadoc)
     * @see com.xf.iala.quizz.answer.Answer#getLabel(android.content.Context)
     */
    @Override
    public String getLabel(final Context context) {
        // Every period below one second shares a single label instead of a number, so 0.5 and 0.8
        // display alike.
        if (period < 1f) {
            return context.getString(R.string.periodLessThanOneSecond);
        }
        // The "##" pattern prints no fraction digits, so a period of 3.0 shows as "3", and a
        // fractional period is rounded by the format.
        final DecimalFormat decimalFormat = CommonUtils.createDecimalFormat("##");
        return String.format(context.getString(R.string.periodSeconds), String.valueOf(decimalFormat.format(period)));
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PeriodAnswer other = (PeriodAnswer) obj;
        if (correct != other.correct) {
            return false;
        }
        // Only the correct flag and the period decide equality. rawResourceId and the user flag
        // are ignored, so a wrong answer with id -1 can equal one tied to a mark.
        return (period == other.getPeriod());
    }
    
    /**
     * PeriodAnswer§period§rawResourceId§correct§user
     * @return serialized period answer
	 */
    public String serialize() {
		// The field order must match deserialize. A wrong, unpicked answer reads
		// "PeriodAnswer§6.0§-1§0§0".
		return new StringBuffer()
			.append(PeriodAnswer.class.getSimpleName()).append("§")
			.append(period).append("§")
			.append(rawResourceId).append("§")
			.append(isCorrect() ? 1 : 0).append("§")
			.append(isUser() ? 1 : 0)
			.toString();
	}

	/**
	 * @return the period
	 */
	public float getPeriod() {
		return period;
	}
	
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (correct ? 1231 : 1237);
        result = (int) (prime * result + period);
        return result;
    }

	/**
	 * @return the resource id of the associated mark
	 */
	public int getRawResourceId() {
		return rawResourceId;
	}

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new StringBuffer().append("[")
                .append(PeriodAnswer.class.getSimpleName())
                .append(";period=").append(period)
                .append(";rawResourceId=").append(rawResourceId)
                .append(";correct=").append(correct)
                .append(";user=").append(user)
                .append("]").toString();
    }
    
}
