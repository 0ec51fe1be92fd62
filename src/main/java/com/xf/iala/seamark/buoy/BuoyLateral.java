/*
 * Builds a lateral buoy from the seamark:buoy_lateral:* child values of one XML element, filling
 * side, shape, colour, text and IALA system on the SeamarkProperties fields plus its own shape.
 */
package com.xf.iala.seamark.buoy;

import com.xf.iala.seamark.ChannelSide;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.IalaSystem;
import com.xf.iala.seamark.SeamarkProperties;
import com.xf.iala.seamark.parser.XmlElement;

public class BuoyLateral extends SeamarkProperties {

    public static BuoyLateral fromTags(XmlElement w) {
        BuoyLateral sb = new BuoyLateral();
        sb.side = ChannelSide.fromLabel(w.getChildValue("seamark:buoy_lateral:category"), ChannelSide.PORTSIDE);
        // An unmatched shape label yields PILLAR; PORTSIDE and IALA_A are the defaults passed for
        // category and system.
        sb.shape = BuoyShape.fromLabel(w.getChildValue("seamark:buoy_lateral:shape"), BuoyShape.PILLAR);
        sb.color = ColorEnum.fromCodeOrKey(w.getChildValue("seamark:buoy_lateral:colour"), null);
        sb.text = w.getChildValue("seamark:buoy_lateral:colourPattern");
        sb.marker = IalaSystem.fromLabel(w.getChildValue("seamark:buoy_lateral:system"), IalaSystem.IALA_A);

        return sb;
    }

    public BuoyShape shape;
}
