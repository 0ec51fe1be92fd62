package com.xf.iala.quizz.answer;

import android.content.Context;

import com.xf.iala.adapter.LightDescriptor;

/**
 * Answer storing a label presented as resource.
 */
public class LightInputAnswer extends Answer {
	
	@SuppressWarnings("unused")
    private static final String TAG = ResourceAnswer.class.getSimpleName();
	
	/** The resource id. */
	private final int resourceId;
    /** The light input descriptor. */
    private LightDescriptor input;

	/**
     * Create a resource answer.
	 * @param correct correct flag
	 * @param resourceId the resource id
     */
    public LightInputAnswer(final boolean correct, final int resourceId) {
        super(correct);
        this.resourceId = resourceId;
    }

	/**
     * Deserialize a light input answer.
     * LightInputAnswer§resourceId§input§correct§user
	 * @param serialized serialized
     * @return the light input answer
     */
    public static LightInputAnswer deserialize(final String serialized) {
    	// The layout is name, resourceId, input, correct, user. The flags are therefore read from
    	// indexes 3 and 4. The reading order here differs from the field order, but the indexes
    	// match serialize.
    	final String[] data = serialized.split("§");
    	final int resourceId = Integer.parseInt(data[1]);
    	final boolean correct = Integer.parseInt(data[3]) == 1;
        final String serializedInput = data[2];
        final boolean user = Integer.parseInt(data[4]) == 1;
        final LightInputAnswer inAnswer = new LightInputAnswer(correct, resourceId);
        // serialize writes an empty field for a null input, and that leaves input null here.
        // String.split keeps inner empty fields, so "...§§1§0" still yields five entries. The
        // descriptor's serialized text must not contain "§", or every later index shifts.
        if(!"".equals(serializedInput)) {
            inAnswer.setInput(LightDescriptor.deserialize(serializedInput));
        }
        inAnswer.setUser(user);
		return inAnswer;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.xf.iala.quizz.answer.Answer#getLabel(android.content.Context)
	 */
	@Override
	public String getLabel(final Context context) {
		// The label comes from resourceId alone. The input descriptor does not change what is
		// displayed.
		return context.getResources().getString(resourceId);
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
		final LightInputAnswer other = (LightInputAnswer) obj;
		if (correct != other.correct) {
			return false;
		}
		if (resourceId != other.resourceId) {
			return false;
		}
        return input == null ? other.getInput() == null : input.equals(other.getInput());
	}
	
    /**
     * Serializes this object.
     * LightInputAnswer§resourceId§input§correct§user
     * @return serialized input answer
     */
    public String serialize() {
		// The field order must match deserialize. A null input becomes an empty field between
		// resourceId and the correct flag.
		return new StringBuffer()
			.append(LightInputAnswer.class.getSimpleName()).append("§")
			.append(resourceId).append("§")
			.append(input == null ? "" : input.serialize()).append("§")
			.append(isCorrect() ? 1 : 0).append("§")
			.append(isUser() ? 1 : 0)
			.toString();
	}
    
    /**
     * @return the input light descriptor
     */
    public LightDescriptor getInput() {
        return input;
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
		result = prime * result + resourceId + (input == null ? 0 : input.hashCode());
		return result;
	}

	/**
	 * @return the resource id
	 */
	public int getResourceId() {
		return resourceId;
	}

    /**
     * @param lightInput the input to set
     */
    public void setInput(final LightDescriptor lightInput) {
        this.input = lightInput;
    }

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
        return new StringBuffer().append("[")
                .append(LightInputAnswer.class.getSimpleName())
                .append(";lightInput=").append(input)
                .append(";correct=").append(correct)
                .append(";user=").append(user)
                .append("]").toString();
	}
	
}
