/*
 * SAX handler that turns seamark XML into chart data and then serves that data through ChartData.
 * startElement opens a new current element for world, seamark, observer, scene, include and
 * obstacle. Obstacle and include are turned into objects at once, while tag children and param
 * values are gathered until endElement builds the seamark, observer or scene from the current
 * element. Param values land in a shared parameters map, which rewrites "{name}" placeholders in
 * tag attributes and replaces whole "v" values, so params must come before the tags that use them.
 */
package com.xf.iala.seamark.parser;

import android.util.Log;

import com.mirazo.heading.BasicPositionHeading;
import com.mirazo.heading.PositionHeading;
import com.xf.iala.IalaApplication;
import com.xf.iala.adapter.LightDescriptor;
import com.xf.iala.renderer.scene.GeoBounds;
import com.xf.iala.renderer.scene.SceneConfig;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SeamarkXmlHandler extends DefaultHandler implements ChartData {
	private static final String TAG = SeamarkXmlHandler.class.getSimpleName();

	private List<SeamarkMark> seamarks = new ArrayList<SeamarkMark>();
	private XmlElement currentElement;
	private XmlElement currentTag;
	/**
	 * Holds the values from param elements; at the first tag it is replaced by externalParameters
	 * when that map was given.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();
	private Map<String, String> externalParameters;
	private PositionHeading observer;
	private SceneConfig scene;

	@SuppressWarnings("unused")
	private float minLat;
	@SuppressWarnings("unused")
	private float maxLat;
	@SuppressWarnings("unused")
	private float minLon;
	@SuppressWarnings("unused")
	private float maxLon;
	private List<GeoBounds> obstacles = new ArrayList<GeoBounds>();
	private List<SeamarkMark> extraSeamarks = new ArrayList<SeamarkMark>();

	public SeamarkXmlHandler(Map<String, String> externalParameters) {
		this();
		this.externalParameters = externalParameters;
	}

	public SeamarkXmlHandler() {
	}

	/**
	 * Missing or bad values leave the LightDescriptor defaults in place. Integer.parseInt(null)
	 * throws NumberFormatException, and Float.parseFloat(null) throws NullPointerException, which
	 * is why the period catch lists both. Both colors fall back to white.
	 */
	private static LightDescriptor buildLightDescription(Map<String, String> parameters) {
		LightDescriptor lightDescription = new LightDescriptor();
		lightDescription.color0 = ColorEnum.fromCodeOrKey(parameters.get("color0"), ColorEnum.WHITE);
		lightDescription.color1 = ColorEnum.fromCodeOrKey(parameters.get("color1"), ColorEnum.WHITE);
		try {
			lightDescription.group = Integer.parseInt(parameters.get("group0"));
		} catch (NumberFormatException e) {
		}
		try {
			lightDescription.subGroup = Integer.parseInt(parameters.get("group1"));
		} catch (NumberFormatException e) {
		}
		try {
			lightDescription.period = Float.parseFloat(parameters.get("period"));
		} catch (NumberFormatException | NullPointerException e) {
		}
		try {
			lightDescription.character = LightCharacterEnum.fromCode(parameters.get("character"));
		} catch (Exception e) {
		}
		lightDescription.letter = parameters.get("letter");

		return lightDescription;
	}

	@Override
	public PositionHeading getObserver() {
		return observer;
	}

	@Override
	public SceneConfig getScene() {
		return scene;
	}

	/**
	 * Linear scan that returns the first seamark with a non-null id equal to id, or null.
	 */
	@Override
	public SeamarkMark findSeamarkById(int id) {
		for (SeamarkMark seamark : seamarks) {
			if (seamark.id != null && seamark.id.value == id) {
				return seamark;

			}
		}
		return null;
	}

	@Override
	public List<GeoBounds> getObstacles() {
		return obstacles;
	}

	@Override
	public void setScene(SceneConfig sceneConfig) {
		scene = sceneConfig;
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("seamark".equals(qName)) {

			boolean hasMark = false;
			// A seamark is kept only if at least one tag has a k that starts with "seamark".
			for (XmlElement child : currentElement.getChildren()) {
				if (child.getAttribute("k").startsWith("seamark")) {
					hasMark = true;
					break;
				}
			}

			if (hasMark) {

				String s = parameters.get("sequence");
				// A sequence param of "%RENDER%", in any case, builds several marks from the light
				// description instead of parsing a single mark.
				boolean renderMode = s != null && "%RENDER%".equalsIgnoreCase(s);

				final LightDescriptor lightDescription = buildLightDescription(parameters);
				if (renderMode) {

					try {
						List<SeamarkMark> marks = lightDescription.buildSeamarks();
						for (SeamarkMark seamark : marks) {
							SeamarkMark.fillFromXml(currentElement, seamark, false);

							try {
								// If either read throws, both sector ends fall back to 0.
								seamark.light.sectorStart = currentElement.getInt("seamark:light:sector:start");
								seamark.light.sectorEnd = currentElement.getInt("seamark:light:sector:end");
							} catch (NumberFormatException e) {
								seamark.light.sectorStart = 0;
								seamark.light.sectorEnd = 0;
							}

							seamark.light.range = currentElement.getInt("seamark:light:range");
							seamark.lightDescriptor = lightDescription;
							Log.i(TAG, "Parsed seamark " + seamark.directionAbbrev + " (" + seamark.light.sectorStart + "°," + seamark.light.sectorEnd + "°)");
						}
						seamarks.addAll(marks);
					} catch (Exception e) {
						Log.e(TAG, "Error parsing mark from xml : " + e.getMessage(), e);
					}

				} else {
					// Lets a tag whose v equals a param name be swapped for that param's value.
					currentElement.setReplacements(parameters);
					SeamarkMark seamark = SeamarkMark.parseMark(currentElement);
					seamark.lightDescriptor = lightDescription;
					seamarks.add(seamark);
				}
			}
			// Cleared only after a seamark; observer and scene leave the element in place until
			// the next start tag.
			currentElement = null;
			currentTag = null;

		} else if ("observer".equals(qName)) {
			observer = BasicPositionHeading.fromSeamarkData(currentElement);
			Log.i(TAG, "Parsed observer : " + observer);
		} else if ("scene".equals(qName)) {
			scene = SceneConfig.fromXml(currentElement);
			Log.i(TAG, "Parsed scene : " + scene);
		}
	}

	@Override
	public List<SeamarkMark> getSeamarks() {
		return seamarks;
	}

	@Override
	public void setObserver(PositionHeading position) {
		this.observer = position;
	}

	public boolean hasSeamarks() {
		// True once at least one seamark has been added.
		return seamarks.size() >= 1;
	}

	@Override
	public void startDocument() {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each of these tags starts a new current element and replaces any previous one, so tag
		// and param children attach to the most recent one.
		if ("world".equals(qName) || "seamark".equals(qName) || "observer".equals(qName) || "scene".equals(qName) || "include".equals(qName) || "obstacle".equals(qName)) {
			currentElement = new XmlElement(qName);
			currentElement.readAttributes(attributes);
			// The four bounds are read only when latmin is present, and here they are used only
			// for the log line.
			if ("world".equals(qName) && currentElement.getAttribute("latmin") != null) {
				minLat = Float.parseFloat(currentElement.getAttribute("latmin"));
				maxLat = Float.parseFloat(currentElement.getAttribute("latmax"));
				minLon = Float.parseFloat(currentElement.getAttribute("lonmin"));
				maxLon = Float.parseFloat(currentElement.getAttribute("lonmax"));
				Log.i(TAG, "Parsed map bounds : [lat=" + minLat + "|" + maxLat + "][lon=" + minLon + "|" + maxLon + "]");
			}

			if ("obstacle".equals(qName)) {
				GeoBounds bounds = new GeoBounds();
				bounds.setId(Long.parseLong(currentElement.getAttribute("id")));
				bounds.latMax = Float.parseFloat(currentElement.getAttribute("latmax"));
				bounds.lonMin = Float.parseFloat(currentElement.getAttribute("lonmin"));
				bounds.latMin = Float.parseFloat(currentElement.getAttribute("latmin"));
				bounds.lonMax = Float.parseFloat(currentElement.getAttribute("lonmax"));
				Log.i(TAG, "Parsed obstacle : " + bounds);
				obstacles.add(bounds);
			}

			if ("include".equals(qName)) {
				String rawName = currentElement.getAttribute("raw");
				Log.i(TAG, "Loading xml raw include " + rawName);
				// An include loads a whole seamark from the raw resource named by the raw
				// attribute. It then overrides the position, id and name, plus the range and
				// height when those are given.
				SeamarkMark seamark = SeamarkMark.loadResource(CommonUtils.getRawId(IalaApplication.getInstance().getResources(), rawName, IalaApplication.getInstance().getPackageName()));
				seamark.latitude = Float.parseFloat(currentElement.getAttribute("lat"));
				seamark.longitude = Float.parseFloat(currentElement.getAttribute("lon"));
				seamark.id.value = Integer.parseInt(currentElement.getAttribute("id"));
				seamark.directionAbbrev = currentElement.getAttribute("name");

				if (currentElement.getAttribute("range") != null) {
					seamark.light.range = Integer.parseInt(currentElement.getAttribute("range"));
				}
				if (currentElement.getAttribute("height") != null) {
					seamark.light.height = Integer.parseInt(currentElement.getAttribute("height"));
				}
				// A duplicate id is only logged; the seamark is still added.
				for (SeamarkMark man : seamarks) {
					if (seamark.id.equals(man.id)) {
						Log.e(TAG, "Oups duplicate ids for seamark #" + man.id);
					}
				}

				seamarks.add(seamark);
				Log.i(TAG, "Parsed include : " + seamark.directionAbbrev);

			}
		} else if ("tag".equals(qName) && currentElement != null) {
			currentTag = new XmlElement(qName);
			currentTag.readAttributes(attributes);
			currentTag.setReplacements(parameters);
			// From here on, the external map, if there is one, serves as the parameters map, so
			// later param elements write into it.
			parameters = (externalParameters != null ? externalParameters : parameters);
			for (String key : currentTag.getAttributeNames()) {
				String value = currentTag.getAttribute(key);
				// Each "{param}" in an attribute value becomes that param's value; with the param
				// depth=5, "{depth}m" becomes "5m".
				for (String param : parameters.keySet()) {
					value = value.replace("{" + param + "}", parameters.get(param));
				}
				currentTag.setAttribute(key, value);
			}
			currentElement.getChildren().add(currentTag);
		} else if ("param".equals(qName) && currentElement != null) {
			XmlElement param = new XmlElement(qName);
			param.readAttributes(attributes);
			String key = param.getAttribute("name");
			String value = param.getAttribute("value");
			// A repeated name overwrites the earlier value.
			parameters.put(key, value);
		}
	}

}
