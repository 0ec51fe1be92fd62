/*
 * Wraps a numeric seamark id. Two ids are equal when their values match, and a null argument gives
 * false.
 */
package com.xf.iala.seamark;

public class SeamarkId {
    public long value;

    public SeamarkId() {

    }

    public SeamarkId(final long value) {
        this();
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            return value == ((SeamarkId) other).value;
        }
    }
}
