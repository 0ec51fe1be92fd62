/*
 * Names the IALA buoyage systems with display labels and resolves a system from a label, a
 * constant name or a list of marks.
 */
package com.xf.iala.seamark;

import java.util.List;

/** The IALA system of a Seamark. */
public enum IalaSystem {

	IALA_A("IALA-A"), IALA_B("IALA-B"), IALA_A_OR_B("IALA-A-OR-B");
	
	private final String label;
	
	private IalaSystem(String label) {
		this.label = label;
	}
	
	public static IalaSystem fromLabel(String label, IalaSystem defaultSystem) {
		for (IalaSystem system: IalaSystem.values())
			if (system.getLabel().equalsIgnoreCase(label))
				return system;
		return defaultSystem;
	}

	public static IalaSystem fromMarks(List<SeamarkMark> seamarks) {
		// A null or empty list gives IALA_A_OR_B; otherwise only the first mark's system counts,
		// even when later marks differ.
		return (seamarks == null || seamarks.size() == 0) ? IALA_A_OR_B : seamarks.get(0).ialaSystem;
	}

	public static IalaSystem fromName(String name) {
		for (IalaSystem system: values())
			if (system.name().equalsIgnoreCase(name))
				return system;
		return null;
	}
	
	public String getLabel() {
		return label;
	}

}
