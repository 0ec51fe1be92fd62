/*
 * An abstract holder with a public cardinal direction and a public colour.
 */
package com.xf.iala.seamark;

public abstract class DirectedSeamark {
    public CardinalDirection direction;
    public ColorEnum color;
}
