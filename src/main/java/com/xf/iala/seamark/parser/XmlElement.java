/*
 * Keeps a parsed XML element's attributes and its tag children, and reads typed values by key.
 * Each child stores its key in "k" and its value in "v". A replacement map can swap a whole "v"
 * value for another.
 */
package com.xf.iala.seamark.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;

public class XmlElement {

	private String name;
	private Map<String, String> attributes = new HashMap<String, String>();
	private List<XmlElement> children = new ArrayList<XmlElement>();
	/**
	 * setReplacements assigns this by reference, so later puts into the caller's map show up here.
	 */
	private Map<String, String> replacements = new HashMap<String, String>();

	@SuppressWarnings("unused")
	private XmlElement() {
	}

	public XmlElement(String name) {
		this();
		this.name = name;
	}

	public Set<String> getAttributeNames() {
		return attributes.keySet();
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * The first child with the matching key decides; the result is true for "YES" or "Y" in any
	 * case.
	 */
	public boolean isFlagSet(String key) {
		for (XmlElement elt : getChildren()) {
			String k = elt.attributes.get("k");
			if (k != null && key.equals(k)) {
				return elt.getValue().equalsIgnoreCase("YES") || elt.getValue().equalsIgnoreCase("Y");
			}
		}
		return false;
	}

	public List<XmlElement> getChildren() {
		return children;
	}

	/**
	 * A missing key or a bad number gives 0, because parsing null throws.
	 */
	public float getFloat(String key) {
		try {
			return Float.parseFloat(getChildValue(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public int getInt(String key) {
		try {
			return Integer.parseInt(getChildValue(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public String getChildValue(String key) {
		for (XmlElement elt : getChildren()) {
			String k = elt.attributes.get("k");
			if (k != null && key.equals(k)) {
				return elt.getValue();
			}
		}
		return null;
	}

	public String getValue() {
		String value = getAttribute("v");
		// Matches only the whole value: v="c" with replacements {c=red} gives "red".
		if (replacements.containsKey(value)) {
			value = replacements.get(value);
		}
		return value;
	}

	public void readAttributes(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			this.attributes.put(attributes.getQName(i), attributes.getValue(i));
		}
	}

	public void setReplacements(Map<String, String> replacements) {
		this.replacements = replacements;
	}

	public void setAttribute(String key, String value) {
		// Only existing attributes change; unknown keys are ignored.
		if (attributes.containsKey(key)) {
			attributes.put(key, value);
		}
	}
}
