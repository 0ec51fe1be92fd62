/*
 * An abstract holder for a public colour and a text label.
 */
package com.xf.iala.seamark;

public abstract class NamedColoredSeamark {
    public ColorEnum color;
    public String label;

    public NamedColoredSeamark() {

    }
}
