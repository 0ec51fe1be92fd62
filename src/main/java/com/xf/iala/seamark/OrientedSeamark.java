/*
 * A seamark with a cardinal direction. The constructor also stores that direction's one-letter
 * abbreviation in the inherited directionAbbrev field.
 */
package com.xf.iala.seamark;

public class OrientedSeamark extends SeamarkMark {

    private CardinalDirection direction;

    public OrientedSeamark(final CardinalDirection direction) {
        this.direction = direction;
        directionAbbrev = direction.getAbbreviation();
    }

    public CardinalDirection getDirection() {
        return direction;
    }
}
