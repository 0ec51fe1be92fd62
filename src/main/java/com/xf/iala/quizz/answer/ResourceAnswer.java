package com.xf.iala.quizz.answer;

import android.content.Context;

/**
 * Answer storing a label presented as resource.
 */
public class ResourceAnswer extends Answer {
	
	/** The resource id. */
	private final int resourceId;
	
	/**
     * Create a resource answer.
	 * @param correct correct flag
	 * @param resourceId the resource id
     */
    public ResourceAnswer(final boolean correct, final int resourceId) {
        super(correct);
        this.resourceId = resourceId;
    }

	/**
     * Deserialize a resource answer.
     * ResourceAnswer§resourceId§correct§user
	 * @param serialized serialized
     * @return the resource answer
     */
    public static ResourceAnswer deserialize(final String serialized) {
    	// The layout is name, resourceId, correct, user, and the name at index 0 is not checked. A
    	// flag is true only for exactly 1. Non-numeric fields throw NumberFormatException, and
    	// missing fields throw ArrayIndexOutOfBoundsException.
    	final String[] data = serialized.split("§");
    	final int resourceId = Integer.parseInt(data[1]);
    	final boolean correct = Integer.parseInt(data[2]) == 1;
    	final boolean user = Integer.parseInt(data[3]) == 1;
        final ResourceAnswer resAnswer = new ResourceAnswer(correct, resourceId);
        resAnswer.setUser(user);
		return resAnswer;
	}

	/*
	 * (non-Javadoc)
	 * @see com.xf.iala.quizz.answer.Answer#getLabel(android.content.Context)
	 */
	@Override
	public String getLabel(final Context context) {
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
		final ResourceAnswer other = (ResourceAnswer) obj;
		// Two answers are equal when the correct flag and resourceId match. The user flag is
		// ignored, just as it is in hashCode.
		if (correct != other.correct) {
			return false;
		}
        return (resourceId == other.getResourceId());
	}
	
	/**
     * Serializes this object.
     * ResourceAnswer§resourceId§correct§user
     * @return serialized resource answer
     */
    public String serialize() {
		// The field order must match deserialize. A correct answer the user did not pick ends in
		// "§1§0".
		return new StringBuffer()
			.append(ResourceAnswer.class.getSimpleName()).append("§")
			.append(resourceId).append("§")
			.append(isCorrect() ? 1 : 0).append("§")
			.append(isUser() ? 1 : 0)
			.toString();
	}

	/**
	 * @return the resource id
	 */
	public int getResourceId() {
		return resourceId;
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
		result = prime * result + resourceId;
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
        return new StringBuffer().append("[")
                .append(ResourceAnswer.class.getSimpleName())
                .append(";resourceId=").append(resourceId)
                .append(";correct=").append(correct)
                .append(";user=").append(user)
                .append("]").toString();
	}
	
}
