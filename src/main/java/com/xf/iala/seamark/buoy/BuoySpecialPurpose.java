/*
 * Builds a special-purpose buoy from one XML element: shape defaults to SPAR when unmatched,
 * colour goes through ColorEnum, and the colour pattern text is stored as the name.
 */
package com.xf.iala.seamark.buoy;

import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.MarkBase;
import com.xf.iala.seamark.parser.XmlElement;

public class BuoySpecialPurpose extends MarkBase {

    public BuoyShape shape;

    public static BuoySpecialPurpose fromTags(XmlElement we) {
        BuoySpecialPurpose p = new BuoySpecialPurpose();
        p.shape = BuoyShape.fromLabel(we.getChildValue("seamark:buoy_special_purpose:shape"), BuoyShape.SPAR);
        p.color = ColorEnum.fromCodeOrKey(we.getChildValue("seamark:buoy_special_purpose:colour"), null);
        p.name = we.getChildValue("seamark:buoy_special_purpose:colourPattern");

        return p;
    }
}
