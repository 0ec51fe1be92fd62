/*
 * Named map position with latitude, longitude, rotation, elevation, speed, opacity and a policy,
 * written to and read from pretty-printed JSON with Gson. The transient fields createdAt,
 * elevation, speed and opacity are left out of JSON, so they read back as zero or are reset.
 * Equality, hashing and ordering use only the name. getLatLng builds a LatLng once and keeps it
 * until latitude or longitude changes.
 */
package com.xf.iala.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xf.iala.util.security.PolicyEnum;

public class MapItem implements Comparable,Cloneable {
	/**
	 * Set at construction and renewed by clone; Gson builds objects through the no-argument
	 * constructor, so parsed items get the time of parsing.
	 */
	private transient long createdAt =  CommonUtils.getNanoTimeMillis();
	
	public MapItem() {
	}
	
	public MapItem(String name,double latitude,double longitude,float elevation,PolicyEnum policy) {
		this();
		this.name=name;
		this.latitude=latitude;
		this.longitude=longitude;
		this.elevation=elevation;
		this.policy=policy;
	}

	private String name;
	private double latitude;
	private double longitude;
	private float rotation;
	private transient float elevation;
	private transient float speed;
	private transient float opacity;
	private PolicyEnum policy;
	
	public static MapItem fromJson3(String json) {
		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();

		Gson gson = builder.create();
		MapItem i=gson.fromJson(json, MapItem.class);
		return i;
	}
	
	public float getOpacity() {
		return opacity;
	}
	
	public float getRotation() {
		return rotation;
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares the cached LatLng, and only
	 * createdAt is renewed.
	 */
	public Object clone() {
		MapItem res=null;
		try {
			res = (MapItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace(System.err);
		}
		res.createdAt = CommonUtils.getNanoTimeMillis();
		return res;
	}
	
	@Override
	public int compareTo(Object another) {
		if(another == null)
			return -1;
		else {
			MapItem anotherI =(MapItem)another;
			if (name == null)
				return 1;
			if (anotherI.name == null)
				return -1;
			return name.compareTo(anotherI.name);
		}
	}
	
	public float getElevation() {
		return elevation;
	}
	
	public LatLng getLatLng() {
		if(latLng!=null)
			return latLng;
		else
			return this.latLng=new LatLng(latitude, longitude);
	}
	
	private LatLng latLng;
	
	/**
	 * Two items with the same name are equal whatever their positions or policies.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj==null || !(obj instanceof MapItem))
			return false;
		else {
			return getName().equals(((MapItem)obj).getName());
		}
	}
	
	@Override
	public int hashCode() {
		// Hashes only the name, matching equals, with 0 for a null name.
		return name == null ? 0 : name.hashCode();
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;

	}
	
	public String getName() {
		return name;
	}
	
	public PolicyEnum getPolicy() {
		return policy;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public void setOpacity(float opacity) {
		this.opacity=opacity;
	}
	
	public void setRotation(float rotation) {
		this.rotation=rotation;
	}
	
	public void setElevation(float elevation) {
		this.elevation=elevation;
	}
	
	public void setLatitude(double latitude) {
		this.latitude=latitude;
		this.latLng=null;
	}
	
	public void setLongitude(double longitude) {
		this.longitude=longitude;
		this.latLng=null;

	}
	
	public void setSpeed(float speed) {
		this.speed=speed;
	}
	
	public String toJson3() {
		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();
		Gson gson = builder.create();
		return gson.toJson(this);
	}
	
	/**
	 * Example: latitude 54.5 and longitude 10.2 give "54.5x10.2".
	 */
	public String toString() {
		return latitude+"x"+longitude;
	}
}
