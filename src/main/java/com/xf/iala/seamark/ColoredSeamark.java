/*
 * An abstract holder for a seamark colour, which stays null until it is assigned.
 */
package com.xf.iala.seamark;

public abstract class ColoredSeamark {
    public ColorEnum color;

    public ColoredSeamark() {

    }
}
