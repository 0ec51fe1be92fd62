/*
 * Reads seamark rows from the POI table of the database held by PoiDbHelper. The record queries
 * select the same ten columns and hand their cursor to readPois, which turns each row into a
 * SeamarkRecord with coordinates converted from scaled integers to degrees. Region lookups bind
 * one placeholder per PolicyItem name, while bounds lookups write integer limits into the SQL.
 * getNamesNear builds on the bounds query, and countByRegion groups rows per region. Every query
 * path closes its cursor before returning.
 */
package com.xf.iala.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.util.Log;

import com.xf.iala.IalaApplication;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.util.CommonUtils;
import com.xf.iala.util.PolicyItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SqlitePoiStore extends PoiStore {
	private static final String TAG = "b";
	private PoiDbHelper helper;
	
	/**
	 * Creates the external directory, then deletes iala.db and iala0.db through
	 * iala{versionCode-1}.db there; with versionCode 3 that is iala.db, iala0.db, iala1.db and
	 * iala2.db.
	 */
	protected SqlitePoiStore(Context context) {
		new File(IalaApplication.getExternalPath()).mkdirs();
		if (IalaApplication.debug)
			Log.i(TAG, "Created directories : " + IalaApplication.getExternalPath());
		new File(IalaApplication.getExternalPath() + File.separator + "iala.db").delete();
		for (int i = 0; i < IalaApplication.versionCode; i++)
			new File(IalaApplication.getExternalPath() + File.separator + "iala" + i + ".db").delete();
		
		String.format("iala%1$s.db", String.valueOf(IalaApplication.versionCode));
		// Constructing the helper opens the database at once, so the store can be queried as soon
		// as the constructor returns.
		helper = new PoiDbHelper(context);
	}

	/**
	 * Exact, case-sensitive linear search; returns -1 when the name is absent, which makes the
	 * cursor getter in readPois throw.
	 */
	private static int indexOf(String[] fields, String field) {

		for (int col = 0; col < fields.length; col++) {
			if (fields[col].equals(field)) {
				return col;
			}
		}
		return -1;
	}

	/**
	 * fields must list columns in the same order as the cursor's select list, because the position
	 * indexOf finds in fields is used as the cursor column index.
	 */
	private List<SeamarkRecord> readPois(Cursor cursor, String[] fields) {
		List<SeamarkRecord> pois = new ArrayList<SeamarkRecord>();

		// An empty result closes the cursor and returns a new empty list.
		if (cursor.getCount() == 0) {
			cursor.close();
			return pois;
		}

		try {
			if (cursor.moveToFirst()) {
				do {
					// A failure on one row, such as a missing column giving index -1, is logged
					// and only that row is skipped.
					try {
						SeamarkRecord poi = new SeamarkRecord();

						poi.code = cursor.getString(indexOf(fields, "REGION"));
						poi.topmark = cursor.getString(indexOf(fields, "INT_NUMBER"));
						poi.remarks = cursor.getString(indexOf(fields, "NAME"));
						// Stored coordinates are integers scaled by 100000, so 4812345 becomes
						// 48.12345.
						poi.latitude = PoiStore.scaledToDegrees(cursor.getInt(indexOf(fields, "LATITUDE")));
						poi.longitude = PoiStore.scaledToDegrees(cursor.getInt(indexOf(fields, "LONGITUDE")));
						poi.name = cursor.getString(indexOf(fields, "CHARACTERISTIC"));
						// HEIGHT is read as an integer and kept as its decimal text, so 25 becomes
						// "25".
						poi.chartNumber = String.valueOf(cursor.getInt(indexOf(fields, "HEIGHT")));
						poi.range = cursor.getInt(indexOf(fields, "RANGE"));
						poi.category = cursor.getString(indexOf(fields, "STRUCTURE"));
						poi.status = cursor.getString(indexOf(fields, "REMARKS"));

						pois.add(poi);
					} catch (Exception e) {
						Log.e(TAG, "Unexpected exception(3) : " + e.getMessage());
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure while moving the cursor ends the loop; rows read so far are still
			// returned.
			Log.e(TAG, "Unexpected exception(4) : " + e.getMessage());
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return pois;
	}

	/**
	 * The first argument true makes the query DISTINCT, so each REGION value appears once.
	 */
	public List<String> getRegions() {
		SQLiteDatabase db = helper.getDatabase();
		String[] fields = { "REGION" };
		Cursor cursor = db.query(true, "POI", fields, null, null, null, null, null, null);
		
		List<String> pois = new ArrayList<String>();

		if (cursor.getCount() == 0) {
			cursor.close();
			return pois;
		}

		try {
			if (cursor.moveToFirst()) {
				do {
					try {
						// Column 0 is REGION, the only selected column.
						pois.add(cursor.getString(0));
					} catch (Exception e) {
						Log.e(TAG, "Unexpected exception(3) : " + e.getMessage());
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "Unexpected exception(4) : " + e.getMessage());
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return pois;
	}

	/**
	 * Builds "SELECT <ten columns> FROM POI WHERE REGION IN (?,...)" with one placeholder per item
	 * and binds item names in item order; two items give "IN (?,?)".
	 */
	public List<SeamarkRecord> queryByRegions(List<PolicyItem> items) {
		SQLiteDatabase db = helper.getDatabase();
		String[] fields = { "REGION", "INT_NUMBER", "NAME", "LATITUDE", "LONGITUDE", "CHARACTERISTIC", "HEIGHT", "RANGE", "STRUCTURE", "REMARKS" };
		List<String> args = new ArrayList<String>();

		String regions = "";
		for (PolicyItem item : items) {
			if (regions.length() > 0) {
				regions += ",";
			}
			regions += "?";
			args.add(item.getName());
		}
		// Joins the ten column names with commas into the select list; it does not filter rows.
		String where = fields[0];
		for (int i = 1; i < fields.length ; i++) {
			String field = fields[i];
			if (where.length() > 0) {
				where += ",";
			}
			where += field;
		}
		String query = "SELECT " + where;
		query += " FROM POI";
		query += " WHERE REGION IN (" + regions + ")";
		
		// Passing the same fields to readPois keeps cursor column positions matched to the names
		// it looks up.
		Cursor cursor = db.rawQuery(query, args.toArray(new String[args.size()]));
		return readPois(cursor, fields);
	}

	/**
	 * Same query as queryByRegions plus a NAME match; region arguments are added first and the
	 * pattern last, matching the placeholder order.
	 */
	public List<SeamarkRecord> queryByRegionsAndName(List<PolicyItem> items, String name) {
		SQLiteDatabase db = helper.getDatabase();

		String[] fields = { "REGION", "INT_NUMBER", "NAME", "LATITUDE", "LONGITUDE", "CHARACTERISTIC", "HEIGHT", "RANGE", "STRUCTURE", "REMARKS" };
		List<String> args = new ArrayList<String>();

		String regions = "";
		for (PolicyItem item : items) {
			if (regions.length() > 0) {
				regions += ",";
			}
			regions += "?";
			args.add(item.getName());
		}
		String where = fields[0];
		// The bound 10 equals the length of fields.
		for (int i = 1; i < 10 ; i++) {
			String field = fields[i];
			if (where.length() > 0) {
				where += ",";
			}
			where += field;
		}
		String query = "SELECT " + where;
		query += " FROM POI";
		query += " WHERE REGION IN (" + regions + ")";
		query += " AND NAME LIKE ?";
		// The surrounding % signs make LIKE match name anywhere in NAME, so "Roc" matches "Pointe
		// du Roc"; SQLite LIKE ignores ASCII case by default, and % or _ inside name act as
		// wildcards.
		args.add("%" + name + "%");
		
		Cursor cursor = db.rawQuery(query, args.toArray(new String[args.size()]));
		return readPois(cursor, fields);
	}

	/**
	 * Returns marks inside bounds, inclusive on all four edges, reading left and right as west and
	 * east longitude and bottom and top as south and north latitude.
	 */
	public List<SeamarkRecord> queryInBounds(RectF bounds) {
		long start = CommonUtils.getNanoTimeMillis();
		
		SQLiteDatabase db = helper.getDatabase();
		String[] fields = { "REGION", "INT_NUMBER", "NAME", "LATITUDE", "LONGITUDE", "CHARACTERISTIC", "HEIGHT", "RANGE", "STRUCTURE", "REMARKS" };
		
		int west = degreesToScaled(bounds.left);
		int east = degreesToScaled(bounds.right);
		int south = PoiStore.degreesToScaled(bounds.bottom);
		int north = PoiStore.degreesToScaled(bounds.top);

		// The limits are ints, so they are written straight into the SQL; left -4.5 and right -4.0
		// give LONGITUDE >= -450000 AND LONGITUDE <= -400000.
		String selection = "LONGITUDE" + " >= " + west + " AND " + "LONGITUDE" + " <= " + east + " AND " + "LATITUDE" + " >= " + south + " AND " + "LATITUDE" + " <= " + north;

		Cursor cursor = db.query("POI", fields, selection, null, null, null, null);
		List<SeamarkRecord> pois = readPois(cursor, fields);

		// The elapsed time is logged only when debug is set.
		if (IalaApplication.debug) {
			long end = CommonUtils.getNanoTimeMillis();
			Log.i(TAG, "getPoisInBounds(" + bounds + ") returned " + pois.size() + " marks in " + (end - start) + "ms");
		}
		return pois;
	}

	/**
	 * Collects the distinct REGION values (readPois stores REGION in code) of marks within 5
	 * degrees of the point in both latitude and longitude.
	 */
	public Set<String> getNamesNear(float lat, float lng) {
		// RectF takes left, top, right, bottom, so lat 48 and lng -4 give longitude -9 to 1 and
		// latitude 43 to 53.
		RectF bounds = new RectF(lng - 5, lat + 5, lng + 5, lat - 5);
        
		Set<String> names = new HashSet<String>();
        for (SeamarkRecord poi : queryInBounds(bounds)) {
            names.add(poi.code);
        }
		return names;
	}

	/**
	 * Groups POI rows by REGION and maps each region name to its row count.
	 */
	public Map<String, Integer> countByRegion() {
		SQLiteDatabase db = helper.getDatabase();
		String[] fields = { "REGION", "count(*)" };
		Map<String, Integer> counts = new HashMap<String, Integer>();
		Cursor cursor = db.query(true, "POI", fields, null, null, "REGION", null, "REGION ASC", null);

		if (cursor.getCount() == 0) {
			cursor.close();
			return counts;
		}

		try {
			if (cursor.moveToFirst()) {
				do {
					try {
						// Column 0 is REGION and column 1 is count(*).
						counts.put(cursor.getString(0), cursor.getInt(1));
					} catch (Exception e) {
						Log.e(TAG, "Unexpected exception(3) : " + e.getMessage());
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "Unexpected exception(4) : " + e.getMessage());
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return counts;
	}
}
