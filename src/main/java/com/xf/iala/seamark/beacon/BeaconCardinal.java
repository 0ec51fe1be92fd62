/*
 * Builds a cardinal beacon from the seamark:beacon_cardinal:* child values of one XML element,
 * reading category, colour, colour pattern and shape in a single static factory call.
 */
package com.xf.iala.seamark.beacon;

import com.xf.iala.seamark.CardinalDirection;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.DirectedSeamark;
import com.xf.iala.seamark.parser.XmlElement;

public class BeaconCardinal extends DirectedSeamark {

    public BeaconShape shape;
    public String colourPattern;

    public static BeaconCardinal fromTags(XmlElement w) {
        BeaconCardinal seamark = new BeaconCardinal();
        seamark.direction = CardinalDirection.parse(w.getChildValue("seamark:beacon_cardinal:category"), CardinalDirection.NORTH);
        seamark.color = ColorEnum.fromCodeOrKey(w.getChildValue("seamark:beacon_cardinal:colour"), null);
        seamark.colourPattern = w.getChildValue("seamark:beacon_cardinal:colour_pattern");
        // A shape label that matches no BeaconShape label, ignoring case, falls back to TOWER.
        seamark.shape = BeaconShape.fromLabel(w.getChildValue("seamark:beacon_cardinal:shape"), BeaconShape.TOWER);

        return seamark;
    }
}
