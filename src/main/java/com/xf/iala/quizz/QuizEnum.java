/*
 * Lists the available quizzes, each paired with the credit level it costs and the string resource
 * for its label. getKey derives a per-quiz key from the constant's name.
 */
package com.xf.iala.quizz;

import androidx.annotation.Keep;

import com.xf.iala.R;
import com.xf.iala.util.security.PolicyEnum;

public enum QuizEnum {
    @Keep A(PolicyEnum.CREDIT_1, R.string.actionQuizCharactercodeToClass),
    @Keep B(PolicyEnum.CREDIT_1, R.string.actionQuizLightcodeToSketch),
    @Keep C(PolicyEnum.CREDIT_1, R.string.actionQuizLightanimationToPeriod),
    @Keep D(PolicyEnum.CREDIT_2, R.string.actionQuizLightanimationToSketch),
    @Keep E(PolicyEnum.CREDIT_2, R.string.actionQuizLightanimationToCode),
    @Keep F(PolicyEnum.CREDIT_2, R.string.actionQuizLightanimationToMarkZoneA),
    @Keep G(PolicyEnum.CREDIT_2, R.string.actionQuizLightanimationToCaptain),
    @Keep H(PolicyEnum.CREDIT_3, R.string.actionQuizWorldDayRegion),
    @Keep I(PolicyEnum.CREDIT_3, R.string.actionQuizWorldNightRegionA),
    @Keep J(PolicyEnum.CREDIT_3, R.string.actionQuizLightanimationToMarkZoneB),
    @Keep K(PolicyEnum.CREDIT_3, R.string.actionQuizWorldNightRegionB);

    private final int labelResId;

    private final PolicyEnum credit;

    QuizEnum(PolicyEnum credit, int labelResId) {
        this.credit = credit;
        this.labelResId = labelResId;
    }

    public String getKey() {
        return "quiz." + name();
    }

    public PolicyEnum getCredit() {
        return credit;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
