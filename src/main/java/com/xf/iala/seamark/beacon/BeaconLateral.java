/*
 * Builds a lateral beacon from the seamark:beacon_lateral:* child values of one XML element,
 * filling the side, colour, IALA system, shape and text fields inherited or declared here.
 */
package com.xf.iala.seamark.beacon;

import com.xf.iala.seamark.ChannelSide;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.seamark.SeamarkProperties;
import com.xf.iala.seamark.parser.XmlElement;

public class BeaconLateral extends SeamarkProperties {

    public static BeaconLateral fromTags(XmlElement w) {
        BeaconLateral sm = new BeaconLateral();
        // Category, system and shape each get a fallback argument: PORTSIDE, IALA_A and TOWER are
        // the values passed as defaults.
        sm.side = ChannelSide.fromLabel(w.getChildValue("seamark:beacon_lateral:category"), ChannelSide.PORTSIDE);
        sm.color = ColorEnum.fromCodeOrKey(w.getChildValue("seamark:beacon_lateral:colour"), null);
        sm.marker = IalaSystem.fromLabel(w.getChildValue("seamark:beacon_lateral:system"), IalaSystem.IALA_A);
        sm.shape = BeaconShape.fromLabel(w.getChildValue("seamark:beacon_lateral:shape"), BeaconShape.TOWER);
        sm.text = w.getChildValue("seamark:beacon_lateral:colourPattern");
        return sm;
    }

    public BeaconShape shape;
}
