/*
 * Builds a special-purpose beacon from one XML element, keeping the colour tag both as raw text
 * and as a ColorEnum, and the colour pattern text as the name.
 */
package com.xf.iala.seamark.beacon;

import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.MarkBase;
import com.xf.iala.seamark.parser.XmlElement;

public class BeaconSpecialPurpose extends MarkBase {

    public BeaconShape shape;
    public String colourName;

    public static BeaconSpecialPurpose fromTags(XmlElement w) {
        BeaconSpecialPurpose sp = new BeaconSpecialPurpose();
        sp.colourName = w.getChildValue("seamark:beacon_special_purpose:colour");
        sp.color = ColorEnum.fromCodeOrKey(w.getChildValue("seamark:beacon_special_purpose:colour"), null);
        sp.name = w.getChildValue("seamark:beacon_special_purpose:colourPattern");
        // Unmatched or missing shape labels fall back to TOWER.
        sp.shape = BeaconShape.fromLabel(w.getChildValue("seamark:beacon_special_purpose:shape"), BeaconShape.TOWER);
        return sp;
    }
}
