/*
 * CharacterAnswer makes a light character enum into a quiz answer, labelled with the character's
 * abbreviation. It round-trips through a "§"-separated string: serialize writes the class name,
 * the enum name and 1/0 flags for correct and user, and deserialize splits that string to rebuild
 * the answer. Equality and hash code use only the character and the correct flag, so answers
 * differing just in the user flag compare equal.
 */
package com.xf.iala.quizz.answer;

import android.content.Context;

import com.xf.iala.seamark.light.LightCharacterEnum;

/**
 * Answer for the mark character. Displays and stores the character enum.
 */
public class CharacterAnswer extends Answer {
	
	/** The associated light character. */
	private final LightCharacterEnum character;

	/**
	 * Private, so outside code gets instances through deserialize, which sets the user flag after
	 * construction.
	 */
	private CharacterAnswer(final LightCharacterEnum character, final boolean correct) {
        super(correct);
        this.character = character;
    }
	
	/**
     * Deserialize a character answer.
     * CharacterAnswer§name§correct§user
	 * @param serialized serialized answer
     * @return character answer
     */
    public static CharacterAnswer deserialize(final String serialized) {
    	// Index 0 holds the class name and is not read; fewer than four fields throws
    	// ArrayIndexOutOfBoundsException.
    	final String[] data = serialized.split("§");
    	final LightCharacterEnum character = LightCharacterEnum.fromName(data[1]);
    	// Only "1" means true: "0" or "2" both give false, while a non-numeric flag throws
    	// NumberFormatException.
    	final boolean correct = Integer.parseInt(data[2]) == 1;
    	final boolean user = Integer.parseInt(data[3]) == 1;
        final CharacterAnswer charAnswer = new CharacterAnswer(character, correct);
        charAnswer.setUser(user);
        return charAnswer;
    }
	
    /*
     * (non-Javadoc)
     * @see com.xf.iala.quizz.answer.Answer#getLabel(android.content.Context)
     */
    @Override
    public String getLabel(final Context context) {
        return character.getAbbreviation(context);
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
        // Exact class match, so a subclass instance never equals a CharacterAnswer.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CharacterAnswer other = (CharacterAnswer) obj;
        // The user flag is deliberately not compared, matching hashCode.
        if (correct != other.correct) {
            return false;
        }
        if (character == null) {
            if (other.character != null) {
                return false;
            }
        }
        else if (!character.equals(other.character)) {
            return false;
        }
        return true;
    }

    /**
     * Serialize the character answer.
     * CharacterAnswer§name§correct§user
     * @return serialized character answer
     */
    public String serialize() {
    	// Field order must match the indices read in deserialize, e.g. a correct, non-user answer
    	// gives "CharacterAnswer§N§1§0" for enum name N.
    	return new StringBuffer().append(CharacterAnswer.class.getSimpleName()).append("§")
    		.append(character.name()).append("§")
    		.append(isCorrect() ? 1 : 0).append("§")
    		.append(isUser() ? 1 : 0).toString();
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (correct ? 1231 : 1237);
        result = prime * result + (character == null ? 0 : character.hashCode());
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new StringBuffer().append("[").append(CharacterAnswer.class.getSimpleName())
                .append(";character=").append(character.name())
                .append(";correct=").append(correct)
                .append(";user=").append(user)
                .append("]").toString();
    }
    
}
