/*
 * Credit tiers for content, each holding an int value (PREMIUM_ONLY is 1000) and mapped to an icon
 * by getIconRes; isFree singles out FREE.
 */
package com.xf.iala.util.security;

import androidx.annotation.Keep;

import com.xf.iala.FeatureEnum;
import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;

public enum PolicyEnum {
    @Keep FREE(0), @Keep CREDIT_1(1), @Keep CREDIT_2(2), @Keep CREDIT_3(3), @Keep PREMIUM_ONLY(1000);

    private int value;

    PolicyEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isFree() {
        return this == PolicyEnum.FREE;
    }

    /**
     * Picks the drawable for the policy's tier. When the TESTS feature is unlocked, that choice is
     * replaced and resourceId decides instead: values above 90 give answer_correct, all others
     * give test.
     */
    public static int getIconRes(BaseActivity activity, PolicyEnum policy, int resourceId) {
        int res = 0;
        switch (policy) {
            case CREDIT_3:
                res = R.drawable.credit_3;
                break;
            case CREDIT_2:
                res = R.drawable.credit_2;
                break;
            case PREMIUM_ONLY:
                res = R.drawable.lock;
                break;
            case CREDIT_1:
                res = R.drawable.credit_1;
                break;
            case FREE:
                res = R.drawable.credit_0;
                break;
        }
        // in test mode, the icon depends on the given value instead of the policy
        if (FeatureEnum.TESTS.isUnlocked())
            res = resourceId > 90 ? R.drawable.answer_correct : R.drawable.test;

        return res;
    }
}
