/*
 * Builds an isolated-danger buoy from one XML element; only its shape tag is read, falling back to
 * PILLAR when no BuoyShape label matches.
 */
package com.xf.iala.seamark.buoy;

import com.xf.iala.seamark.BaseSeamark;
import com.xf.iala.seamark.parser.XmlElement;

public class BuoyIsolatedDanger extends BaseSeamark {

    public BuoyShape shape;

    public static BuoyIsolatedDanger fromTags(XmlElement w) {
        BuoyIsolatedDanger sm = new BuoyIsolatedDanger();
        sm.shape = BuoyShape.fromLabel(w.getChildValue("seamark:buoy_isolated_danger:shape"), BuoyShape.PILLAR);

        return sm;
    }
}
