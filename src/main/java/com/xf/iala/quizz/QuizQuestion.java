/*
 * Represents one multiple-choice question as an id, a label and a list of answers, each flagged as
 * correct and/or as the user's pick. encode turns it into Base64 of "id&label&answer&answer...".
 * decode reverses that, choosing each answer's type by the class name its segment starts with. The
 * correct answer and its index are fixed when the list reaches the constructor, while the user's
 * pick changes through setSelectedIndex.
 */
package com.xf.iala.quizz;

import android.util.Base64;
import android.util.Log;

import com.xf.iala.quizz.answer.Answer;
import com.xf.iala.quizz.answer.CharacterAnswer;
import com.xf.iala.quizz.answer.LightInputAnswer;
import com.xf.iala.quizz.answer.PeriodAnswer;
import com.xf.iala.quizz.answer.ResourceAnswer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class QuizQuestion {
    private final List<Answer> answers;
    private Answer correctAnswer;
    private int correctIndex;
    private String label;
    private String id;
    private static final String TAG = "b";

    public QuizQuestion(String id, List<Answer> answers) {
        this(answers);
        this.id = id;
    }

    /**
     * If several answers are correct, the last one wins. With none, correctAnswer stays null and
     * correctIndex stays 0.
     */
    public QuizQuestion(List<Answer> answers) {
        this.answers = answers;
        int i = 0;
        for (Answer a : answers) {
            if (a.isCorrect()) {
                correctAnswer = a;
                correctIndex = i;
            }
            ++i;
        }
    }

    public static QuizQuestion decode(String encodedQuestion) {
        byte[] decoded = Base64.decode(encodedQuestion, 0);
        String decodedStr = new String(decoded, StandardCharsets.UTF_8);
        List<Answer> answers = new ArrayList<>();

        // Needs the id and label segments first, so neither may contain '&'. A decoded string with
        // fewer than two segments throws ArrayIndexOutOfBoundsException.
        String[] parts = decodedStr.split("&");
        String id = parts[0];
        String label = parts[1];
        for (int i = 2; i < parts.length; i++) {
            String part = parts[i];
            Answer a = null;
            // Segments that match none of the four answer type names are dropped.
            if (part.startsWith(CharacterAnswer.class.getSimpleName())) {
                a = CharacterAnswer.deserialize(part);
            } else if (part.startsWith(ResourceAnswer.class.getSimpleName())) {
                a = ResourceAnswer.deserialize(part);
            } else if (part.startsWith(PeriodAnswer.class.getSimpleName())) {
                a = PeriodAnswer.deserialize(part);
            } else if (part.startsWith(LightInputAnswer.class.getSimpleName())) {
                a = LightInputAnswer.deserialize(part);
            }
            if (a != null) {
                answers.add(a);
            }
        }

        // A question left with no answers comes back as null, which parseQuestions filters out.
        if (answers.size() <= 0) {
            Log.w(TAG, "Failed to decode question.");
            return null;
        }

        QuizQuestion q = new QuizQuestion(answers);
        q.setId(id);
        q.setLabel(label);
        return q;
    }

    public String encode() {
        StringBuilder sb = new StringBuilder();
        sb.append(id);
        sb.append("&");
        sb.append(label);

        for (Answer a : answers) {
            sb.append("&");

            if (a instanceof CharacterAnswer) {
                sb.append(((CharacterAnswer)a).serialize());
            } else if (a instanceof ResourceAnswer) {
                sb.append(((ResourceAnswer)a).serialize());
            } else if (a instanceof PeriodAnswer) {
                sb.append(((PeriodAnswer) a).serialize());
            } else if (a instanceof LightInputAnswer) {
                sb.append(((LightInputAnswer) a).serialize());
            } else {
                continue;
            }
        }

        // Flag 0 is Base64.DEFAULT. Its output uses only Base64 characters and line breaks, so
        // QuizContext can use '@' to separate questions.
        return Base64.encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8), 0);
    }


    public List<Answer> getAnswers() {
        return answers;
    }

    public Answer getCorrectAnswer() {
        return correctAnswer;
    }

    public int getCorrectIndex() {
        return correctIndex;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the first answer flagged as the user's, or -1 when unanswered. QuizContext uses this
     * to find where to resume.
     */
    public int indexOfAnswered() {
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).isUser()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only when the user's pick is one of the correct answers.
     */
    public boolean hasCorrectAnswer() {
        for (Answer a : answers) {
            if (a.isCorrect() && a.isUser()) {
                return true;
            }
        }
        return false;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Marks only the answer at index and clears all others, so answering again replaces the
     * earlier pick. An out-of-range index clears every pick.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < answers.size(); i++) {
            answers.get(i).setUser(i == index);
        }
    }
}
