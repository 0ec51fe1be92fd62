/*
 * Lists the port traffic signals, each with a number and a display code. The numbers run from 1 to
 * 7. Each exemption variant takes its base signal's code plus "a", e.g. number 6 has code "2a".
 */
package com.xf.iala.seamark;

import androidx.annotation.Keep;

public enum PortSignalEnum {
    @Keep SERIOUS_EMERGENCY(1, "1"),
    @Keep VESSELS_SHALL_NOT_PROCEED(2, "2"),
    @Keep PROCEED_ONE_WAY_TRAFFIC(3, "3"),
    @Keep PROCEED_TWO_WAY_TRAFFIC(4, "4"),
    @Keep PROCEED_IF_ORDERED_TO(5, "5"),
    @Keep VESSELS_SHALL_NOT_PROCEED_EXEMPTION(6, "2a"),
    @Keep PROCEED_IF_ORDERED_TO_EXEMPTION(7, "5a");

    private final int number;
    private final String code;

    PortSignalEnum(final int number, final String code) {
        this.number = number;
        this.code = code;
    }

    public int getNumber() {
        return number;
    }

    public String getCode() {
        return code;
    }
}
