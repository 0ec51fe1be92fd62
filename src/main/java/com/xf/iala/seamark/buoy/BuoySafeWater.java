/*
 * Builds a safe-water buoy from one XML element: colour through ColorEnum, raw colour pattern text
 * as the label, and shape defaulting to PILLAR when unmatched.
 */
package com.xf.iala.seamark.buoy;

import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.NamedColoredSeamark;
import com.xf.iala.seamark.parser.XmlElement;

public class BuoySafeWater extends NamedColoredSeamark {

    public BuoyShape shape;

    public static BuoySafeWater fromTags(XmlElement w) {
        BuoySafeWater sw = new BuoySafeWater();
        sw.color = ColorEnum.fromCodeOrKey(w.getChildValue("seamark:buoy_safe_water:colour"), null);
        sw.label = w.getChildValue("seamark:buoy_safe_water:colour_pattern");
        sw.shape = BuoyShape.fromLabel(w.getChildValue("seamark:buoy_safe_water:shape"), BuoyShape.PILLAR);

        return sw;
    }
}
