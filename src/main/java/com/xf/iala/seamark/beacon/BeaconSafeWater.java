/*
 * Builds a safe-water beacon from one XML element: colour goes through ColorEnum, the raw colour
 * pattern text becomes the label, and the shape falls back to TOWER when unmatched.
 */
package com.xf.iala.seamark.beacon;

import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.NamedColoredSeamark;
import com.xf.iala.seamark.parser.XmlElement;

public class BeaconSafeWater extends NamedColoredSeamark {

    public BeaconShape shape;

    public static BeaconSafeWater fromTags(XmlElement w) {
        BeaconSafeWater sw = new BeaconSafeWater();
        sw.color = ColorEnum.fromCodeOrKey(w.getChildValue("seamark:beacon_safe_water:colour"), null);
        sw.label = w.getChildValue("seamark:beacon_safe_water:colour_pattern");
        sw.shape = BeaconShape.fromLabel(w.getChildValue("seamark:beacon_safe_water:shape"), BeaconShape.TOWER);

        return sw;
    }
}
