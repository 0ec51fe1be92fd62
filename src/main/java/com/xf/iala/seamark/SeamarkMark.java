/*
 * Builds positioned seamarks from OSM-style XML tags and later updates their light visibility for
 * a 3D view. Parsing takes one of two paths. parseMark and fillFromXml read id, position, name,
 * type, balisage, topmark, light and one type-specific buoy or beacon from an XmlElement. The
 * loadResource methods read a raw resource or file, parse it through a SAX handler in
 * parseDocument, and restamp the id with a time-based value. updateOrientation reads the light
 * field, so a mark must have been filled with computeLight true before it is oriented.
 */
package com.xf.iala.seamark;

import android.util.Log;

import com.xf.iala.AppPreferences;
import com.xf.iala.IalaApplication;
import com.xf.iala.adapter.LightDescriptor;
import com.mirazo.heading.PositionHeading;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.renderer.world3d.CameraPolicyEnum;
import com.xf.iala.renderer.world3d.WorldRenderer;
import com.xf.iala.seamark.beacon.BeaconCardinal;
import com.xf.iala.seamark.beacon.BeaconIsolatedDanger;
import com.xf.iala.seamark.beacon.BeaconLateral;
import com.xf.iala.seamark.beacon.BeaconSafeWater;
import com.xf.iala.seamark.beacon.BeaconSpecialPurpose;
import com.xf.iala.seamark.buoy.BuoyCardinal;
import com.xf.iala.seamark.buoy.BuoyIsolatedDanger;
import com.xf.iala.seamark.buoy.BuoyLateral;
import com.xf.iala.seamark.buoy.BuoyNewDanger;
import com.xf.iala.seamark.buoy.BuoySafeWater;
import com.xf.iala.seamark.buoy.BuoySpecialPurpose;
import com.xf.iala.seamark.light.LightCharacterEnum;
import com.xf.iala.seamark.light.LightDescription;
import com.xf.iala.seamark.light.LightSequence;
import com.xf.iala.seamark.parser.osm.model.SeamarkType;
import com.xf.iala.seamark.parser.ChartData;
import com.xf.iala.seamark.parser.SeamarkParseException;
import com.xf.iala.seamark.parser.SeamarkXmlHandler;
import com.xf.iala.seamark.parser.XmlElement;
import com.xf.iala.seamark.topmark.Topmark;
import com.xf.iala.seamark.topmark.TopmarkShape;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.maps.GeoPoint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * A positioned seamark built from its xml tags.
 */
public class SeamarkMark extends PositionedSeamark {
	/**
	 * Log tag used by every Log call in this class.
	 */
	private static final String TAG = "k";

	/** The balisage {@link BalisageEnum} type. */
	public BalisageEnum balisage;

	/** The raw xml source this seamark is issued from. */
	public String rawXml = "";

	/** The type of the seamark. */
	public SeamarkType seamarkType;

	/** The visibility/description of the light. */
	public LightDescription light;

	/** Cached map position of the seamark. */
	private GeoPoint mapConfig = null;

	/** The IALA system type. */
	public IalaSystem ialaSystem;
	
	public boolean validated;

	/** The optionnal {@link Topmark}. */
	public Topmark topmark;

	public SeamarkRecord extras;
	
	public LightDescriptor lightDescriptor;
	
	/**
	 * fillFromXml sets at most one of these, chosen by seamarkType; the rest stay null, as do all
	 * of them when computeLight is false or the type has no case in the switch.
	 */
	public BeaconIsolatedDanger beaconIsd;
	public BuoyIsolatedDanger buoyIsd;
	public BuoyCardinal buoyCardinal;
	public BeaconCardinal beaconCardinal;
	public BuoyLateral buoyLateral;
	public BeaconLateral beaconLateral;
	public BeaconSpecialPurpose beaconSpecial;
	public BuoySpecialPurpose buoySpecial;
	public BeaconSafeWater beaconSaw;
	public BuoySafeWater buoySaw;
	public BuoyNewDanger buoyEmergency;
	
	/**
	 * Created on the first parseDocument call and reused for every later parse.
	 */
	private static SAXParserFactory parserFactory;

	/**
	 * Null becomes "?"; a value of 25 chars or more keeps its first 25 chars plus "...", so a
	 * 30-char name becomes 28 chars.
	 */
	private static String shorten(String val) {
		if (val == null)
			return "?";
		if (val.length() < 25)
			return val;
		else
			return val.substring(0, 25) + "...";
	}
	
	/**
	 * Returns null instead of throwing when any step of fillFromXml fails, including malformed id,
	 * lat or lon attributes. m.id in the logged message is still null if the id itself failed to
	 * parse. Errors go to Log.e, or to stderr when spareFlag is set.
	 */
	public static SeamarkMark parseMark(XmlElement node) {
		SeamarkMark m = new SeamarkMark();
		try {
			fillFromXml(node, m, true);
		} catch (Exception ex) {
			StringWriter w = new StringWriter();
			ex.printStackTrace(new PrintWriter(w));
			String msg = "Seamark parsing error for mark " + m.id + " : " + ex.getMessage();
			if (!AppPreferences.spareFlag)
				Log.e(TAG, msg, ex);
			else
				ex.printStackTrace(System.err);
			m = null;
		}
		return m;
	}

	/**
	 * id, lat and lon are parsed with the standard Long and Double parsers, so a missing or
	 * malformed attribute throws an unchecked exception before any other field is set.
	 */
	public static void fillFromXml(XmlElement node, SeamarkMark m, boolean computeLight) throws SeamarkParseException {
		m.id = new SeamarkId(Long.parseLong(node.getAttribute("id")));
		m.latitude = Double.parseDouble(node.getAttribute("lat"));
		m.longitude = Double.parseDouble(node.getAttribute("lon"));
		// directionAbbrev keeps the full name attribute; only name is shortened.
		m.name = m.directionAbbrev = node.getAttribute("name");
		m.name = shorten(m.name);
		m.seamarkType = SeamarkType.fromTag(node.getChildValue("seamark:type"));
		// An unknown seamark:type stops parsing here with the checked SeamarkParseException, so no
		// light or topmark is read.
		if (m.seamarkType == null)
			throw new SeamarkParseException("Unsupported seamark type " + node.getChildValue("seamark:type"));
		m.balisage = BalisageEnum.fromName(node.getChildValue("seamark:balisage"));
		
		Topmark t = readTopmark(node);
		// The topmark is kept only when its shape label resolved; a colour alone is discarded.
		if (t.shape != null)
			m.topmark = t;
			
		// Returning here leaves light null, which updateOrientation dereferences.
		if (!computeLight)
			return;

		m.light = new LightDescription();
		fillLight(m.light, node);

		switch (m.seamarkType) {
			
			case BOY_EMERGENCY:
				m.buoyEmergency = BuoyNewDanger.fromTags(node);
				break;
			case BCNISD:
				m.beaconIsd = BeaconIsolatedDanger.fromTags(node);
				break;
			case BOYISD:
				m.buoyIsd = BuoyIsolatedDanger.fromTags(node);
				break;
			case BCNCAR:
				m.beaconCardinal = BeaconCardinal.fromTags(node);
				break;
			case BOYCAR: 
				m.buoyCardinal = BuoyCardinal.fromTags(node);
				break;
			case BOYLAT:
				m.buoyLateral = BuoyLateral.fromTags(node);
				break;
			case BCNLAT:
				m.beaconLateral = BeaconLateral.fromTags(node);
				break;
			case BOYSPP:
				m.buoySpecial = BuoySpecialPurpose.fromTags(node);
				break;
			case BCNSPP:
				m.beaconSpecial = BeaconSpecialPurpose.fromTags(node);
				break;
			case BOYSAW:
				m.buoySaw = BuoySafeWater.fromTags(node);
				break;
			case BCNSAW:
				m.beaconSaw = BeaconSafeWater.fromTags(node);
				break;

		}
	}

	/** Get the {@link SeamarkMark} matching the source xml preset. */
	public static SeamarkMark loadResource(int rawxmlId) {
		return loadResourceWithParams(rawxmlId, null);
	}

	/**
	 * Get the {@link SeamarkMark} matching the source xml preset with the given
	 * substitution parameters.
	 * <p>
	 * Each <code>{name}</code> occurrence in the source xml is replaced by the
	 * value of the matching parameter.
	 */
	public static SeamarkMark loadResourceWithParams(int rawxmlId, Map<String, String> substitutionParams) {
		// Resolves the numeric resource id to its full resource name and delegates, so both load
		// paths share loadResourceByName.
		return loadResourceByName(IalaApplication.getInstance().getResources().getResourceName(rawxmlId), substitutionParams);
	}

	public static SeamarkMark loadResourceByName(String resourceName, Map<String, String> substitutionParams) {
		SeamarkMark m;
		// Narrowed to int, dropping high bits; it replaces any id parsed from the XML further
		// down.
		int id = (int) CommonUtils.getNanoTimeMillis();
		// Normally reads the app's raw resource; with spareFlag set it reads the same-named file
		// from a fixed folder instead.
		if (!AppPreferences.spareFlag) {
			int res = CommonUtils.getRawId(IalaApplication.getInstance().getResources(), resourceName, IalaApplication.getInstance()
					.getPackageName());
			String s = CommonUtils.readRawResourceAsString(IalaApplication.getInstance(), res);
			// The params go to the SAX handler for parsing; rawXml is substituted separately below
			// so it shows the same values.
			m = parseXml(s, substitutionParams);
			m.rawXml = s;
			if (substitutionParams != null) {
				for (String arg: substitutionParams.keySet()) {
					String val = substitutionParams.get(arg);
					// The braces are regex-escaped and quoteReplacement keeps $ and \ in the value
					// literal; with arg "color" and value "red", "{color}" becomes "red".
					m.rawXml = m.rawXml.replaceAll("\\{" + arg + "\\}", Matcher.quoteReplacement(val));
				}
			}
			// Since . does not match a newline, the greedy match removes everything from "<param"
			// to the last "/>" on the same line.
			m.rawXml = m.rawXml.replaceAll("<param.*/>", "");
		} else {
			File f = new File("C:/git/iala/app/src/main/res/raw/" + resourceName + ".xml");
			FileInputStream in;
			String s = null;
			try {
				in = new FileInputStream(f);
				s = CommonUtils.streamToString(in);
				if (AppPreferences.spareToggle) {
					String substituted = s;
					for (String arg  : substitutionParams.keySet()) {
						String val = substitutionParams.get(arg);
						substituted = substituted.replaceAll("\\{" + arg + "\\}", val);
					}
				}

			} catch (Exception ex) {
				Log.e(TAG, "Unexpected exception " + ex.getMessage(), ex);
			}
			m = parseXml(s, substitutionParams);
			
		}
		
		// Overrides the parsed id with the time-based one, by mutating the existing SeamarkId in
		// place or by creating one when parsing left none.
		SeamarkId targetId = m.id;
		if (targetId == null)
			m.id = new SeamarkId(id);
		else
			targetId.value = id;
		
		LightDescriptor.configureCardinalSouth(m);
		
		return m;
	}
	
	/**
	 * Only the first seamark of the document is returned and any others are ignored; the element
	 * must be a SeamarkMark for the cast to succeed.
	 */
	public static SeamarkMark parseXml(String xml, Map<String, String> substitutionParams) {
		ChartData doc = parseDocument(xml, substitutionParams);
		List<?> s = doc.getSeamarks();
		return (SeamarkMark) s.get(0);
	}

	/**
	 * Without a light character, a default is used: fixed, group 1, height 0, range 0, black,
	 * empty label. Period, intensified and sectors are then left untouched.
	 */
	private static void fillLight(LightDescription light, XmlElement node) {
		String seq;
		if (node.getChildValue("seamark:light:character") == null || node.getChildValue("seamark:light:character").trim().length() == 0) {
			Log.i(TAG, "NO LIGHT !!!!!!!!!!!!!");
			light.character = LightCharacterEnum.F;
			light.group = 1;
			light.height = 0;
			light.setLabel("");
			light.range = 0;
			light.color = ColorEnum.BLACK;
			seq = "x0+(10)";
		} else {
			light.character = LightCharacterEnum.fromCode(node.getChildValue("seamark:light:character"));
			light.group = node.getInt("seamark:light:group");
			// A zero group is raised to 1, so the light always has at least one group.
			if (light.group == 0)
				light.group = 1;
			
			light.height = node.getInt("seamark:light:height");
			
			light.period = node.getFloat("seamark:light:period");
			light.setLabel(node.getChildValue("seamark:light:label"));
			light.range = node.getInt("seamark:light:range");
			
			// Only an explicit tag overrides the existing intensified value.
			if (node.getChildValue("seamark:light:intensified") != null) {
				light.intensified = node.isFlagSet("seamark:light:intensified");
			}
			
			// An unknown or absent colour code yields null here, unlike the topmark which falls
			// back to yellow.
			light.color = ColorEnum.fromCodeOrKey(node.getChildValue("seamark:light:colour"), null);
			light.sectorStart = node.getInt("seamark:light:sector:start");
			light.sectorEnd = node.getInt("seamark:light:sector:end");
			seq = node.getChildValue("seamark:light:sequence");
		}
		light.sequence = LightSequence.parse(seq);
	}

	/**
	 * Builds a fresh SAX parser and handler on each call. It returns the handler as ChartData only
	 * when it holds at least one seamark. Otherwise, and on any exception such as malformed XML or
	 * a null xml string, it logs the error and returns null.
	 */
	public static ChartData parseDocument(String xml, Map<String, String> substitutionParams) {

		if (parserFactory == null) {
			// Setup SAX2
			parserFactory = SAXParserFactory.newInstance();
			// Disables DTD validation, so documents parse without a declared grammar.
			parserFactory.setValidating(false);
		}

		try {
			// Get a SAX parser and create a handler
			SAXParser parser = parserFactory.newSAXParser();
			SeamarkXmlHandler handler = new SeamarkXmlHandler(substitutionParams);

			// Parse the input
			parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);

			// Only return documents holding at least one seamark
			if (handler.hasSeamarks())
				return (ChartData) handler;

		} catch (Exception ex) {
			Log.e(TAG, "Unexpected exception " + ex.getMessage(), ex);
		}

		return null;

	}
	
	/**
	 * A missing or unknown colour defaults to YELLOW. An unrecognised shape gives null, which
	 * fillFromXml uses to drop the topmark.
	 */
	private static Topmark readTopmark(XmlElement node) {
		Topmark t = new Topmark();
		t.color = ColorEnum.fromCodeOrKey(node.getChildValue("seamark:topmark:colour"), ColorEnum.YELLOW);
		t.label = node.getChildValue("seamark:topmark:colourPattern");
		t.shape = TopmarkShape.fromLabel(node.getChildValue("seamark:topmark:shape"), null);
		return t;
	}
	
	/**
	 * Built once from the current coordinates; later changes to latitude or longitude are not
	 * reflected in the cached point.
	 */
	public GeoPoint getMapConfig() {
		if (mapConfig == null) {
			mapConfig = new GeoPoint();
			mapConfig.longitude = longitude;
			mapConfig.latitude = latitude;
		}
		return mapConfig;
	}
	
	/** Refreshes orientation according to a concern. */
	public void updateOrientation(PositionHeading position, WorldRenderer GLRenderer, CameraPolicyEnum cameraPolicy) {

		// With no position nothing changes, so the light keeps its previous visible and inRange
		// flags.
		if (position == null)
			return;
		
		// ORBIT_OBJECT takes the observer's true heading as bearing and fixes the distance at 1000
		// m, about 0.54 nm. Policies without a case leave bearing and distance as they were.
		switch (cameraPolicy) {
		case ORBIT_OBJECT:
			bearing = GLRenderer.getSeamarkSet().getObserver().getTrueHeading();
			distanceMeters = 1000;
			distanceNm = (float) CommonUtils.metersToNauticalMiles(distanceMeters);
			break;
		case ORBIT_OBSERVER:
			updateDistance(position);
			break;
		}
		
		LightDescription d = light;

		// Configure light visibility according to its sector
		d.visible = true;
		if (d.hasSector()) {
				// The reverse bearing is tested against the sector; a bearing of 30 is checked as
				// 210.
				d.visible = CommonUtils.isAngleBetween(d.sectorStart, d.sectorEnd, CommonUtils.normalizeAngle(bearing + 180));
		}

		// The light is in range when the distance does not exceed its range
		d.inRange = distanceNm <= d.range;
	}
	
	};
