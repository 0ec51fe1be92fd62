/*
 * Builds a new-danger buoy from one XML element, reading shape, colour and colour pattern.
 */
package com.xf.iala.seamark.buoy;

import com.xf.iala.seamark.ColoredSeamark;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.parser.XmlElement;

public class BuoyNewDanger extends ColoredSeamark {

    public BuoyShape shape;
    public String colourPattern;

    public static BuoyNewDanger fromTags(XmlElement w) {
        BuoyNewDanger nd = new BuoyNewDanger();
        // A shape label matching no BuoyShape, ignoring case, gives SPAR; the colour lookup passes
        // null as its default.
        nd.shape = BuoyShape.fromLabel(w.getChildValue("seamark:buoy_new_danger:shape"), BuoyShape.SPAR);
        nd.color = ColorEnum.fromCodeOrKey(w.getChildValue("seamark:buoy_new_danger:colour"), null);
        nd.colourPattern = w.getChildValue("seamark:buoy_new_danger:colourPattern");
        return nd;
    }
}
