/*
 * Builds an isolated-danger beacon from one XML element; only the shape tag is read, with TOWER
 * used when its value matches no BeaconShape label.
 */
package com.xf.iala.seamark.beacon;

import com.xf.iala.seamark.BaseSeamark;
import com.xf.iala.seamark.parser.XmlElement;

public class BeaconIsolatedDanger extends BaseSeamark {

    public BeaconShape shape;

    public static BeaconIsolatedDanger fromTags(XmlElement w) {
        BeaconIsolatedDanger bib = new BeaconIsolatedDanger();
        bib.shape = BeaconShape.fromLabel(w.getChildValue("seamark:beacon_isolated_danger:shape"), BeaconShape.TOWER);

        return bib;
    }
}
