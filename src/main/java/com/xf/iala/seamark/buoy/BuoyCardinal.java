/*
 * Builds a cardinal buoy from the seamark:buoy_cardinal:* child values of one XML element, setting
 * direction, colour, colour pattern and shape.
 */
package com.xf.iala.seamark.buoy;

import com.xf.iala.seamark.CardinalDirection;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.DirectedSeamark;
import com.xf.iala.seamark.parser.XmlElement;

public class BuoyCardinal extends DirectedSeamark {

    public BuoyShape shape;
    public String colourPattern;

    public static BuoyCardinal fromTags(XmlElement w) {
        BuoyCardinal sm = new BuoyCardinal();
        sm.direction = CardinalDirection.parse(w.getChildValue("seamark:buoy_cardinal:category"), CardinalDirection.NORTH);
        sm.color = ColorEnum.fromCodeOrKey(w.getChildValue("seamark:buoy_cardinal:colour"), null);
        sm.colourPattern = w.getChildValue("seamark:buoy_cardinal:colour_pattern");
        // Unlike the cardinal beacon, a shape label matching no BuoyShape falls back to SPAR
        // rather than TOWER.
        sm.shape = BuoyShape.fromLabel(w.getChildValue("seamark:buoy_cardinal:shape"), BuoyShape.SPAR);

        return sm;
    }
}
