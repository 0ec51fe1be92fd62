/*
 * Holds one seamark's descriptive fields as public mutable values, gives each new instance a
 * process-wide serial number, and converts records to and from pretty-printed JSON with Gson.
 * getBalisageType derives a buoyage category by keyword matching on the category text, while
 * getRange and getName return normalised views of the range and name fields.
 */
package com.xf.iala.characteristic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.util.CommonUtils;

/**
 * Simple abstract representation of a seamark.
 */

public class SeamarkRecord implements Cloneable
{
    /**
     * Shared by every instance; read and advanced only through the synchronized nextSerial.
     */
    private static long serialCounter = 0;

    // Seamark fields
    public String code = "";
    public String type = "";
    public String shape = "";
    public String color = "";
    public String topmark = "";
    public String remarks = "";

    public double latitude = 0;
    public double longitude = 0;

    public String name = "";
    public String country = "";
    public String chartNumber = "";
    /**
     * -1 marks an unset range; see isRangeUnset and the default applied in getRange.
     */
    public float range = -1;
    public String category = "";

    public String status = "";
    public String lightCharacter = "";
    public String period = "";

    public long serial = 0;

    public SeamarkRecord()
    {
        serial = nextSerial();
    }

    public static SeamarkRecord fromJson2(String json)
    {
        SeamarkRecord record;
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        Gson gson = builder.create();
        record = gson.fromJson(json, SeamarkRecord.class);
        return record;
    }

    /**
     * Generate serial number
     *
     * @return serial number
     */
    private static synchronized long nextSerial()
    {
        // Post-increment returns the old value, so the first record gets serial 0 and the next 1;
        // synchronized keeps two threads from receiving the same number.
        return serialCounter++;
    }

    public BalisageEnum getBalisageType()
    {
        // Checks run in order and the first keyword found wins: "special n. cardinal" becomes
        // "SPECIAL N. CARDINAL" and yields CARDINAL_NORTH, while an empty category falls through
        // to LIGHTHOUSE. category must not be null.
        String upperCategory = category.toUpperCase();
        if (upperCategory.indexOf("N. CARDINAL") >= 0)
        {
            return BalisageEnum.CARDINAL_NORTH;
        }
        else if (upperCategory.indexOf("S. CARDINAL") >= 0)
        {
            return BalisageEnum.CARDINAL_SOUTH;
        }
        else if (upperCategory.indexOf("E. CARDINAL") >= 0 || upperCategory.indexOf("BYB") >= 0)
        {
            return BalisageEnum.CARDINAL_EAST;
        }
        else if (upperCategory.indexOf("W. CARDINAL") >= 0 || upperCategory.indexOf("YBY") >= 0)
        {
            return BalisageEnum.CARDINAL_WEST;
        }
        else if (upperCategory.indexOf("SAFE WATER") >= 0)
        {
            return BalisageEnum.SAFE_WATER;
        }
        else if (upperCategory.indexOf("ISOLATED DANGER") >= 0)
        {
            return BalisageEnum.ISOLATED_DANGER;
        }
        else if (upperCategory.indexOf("SPECIAL") >= 0)
        {
            return BalisageEnum.SPECIAL_DURABLE;
        }
        else
        {
            return BalisageEnum.LIGHTHOUSE;
        }
    }

    @Override
    public Object clone()
    {
        // shallow copy; fields are primitives or immutable strings
        Object o = null;

        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace(System.err);
        }

        return o;
    }

    public Float getRange()
    {
        if (range <= 0)
        {
            // Any range of zero or below, including the unset -1, reports 3.0; a range of 5
            // reports 5.0.
            return Float.valueOf(3.0f); // default range
        }
        else
        {
            return new Float(range);
        }
    }

    public boolean isRangeUnset()
    {
        // Only the exact sentinel -1 counts as unset; a range of 0 is not unset here, although
        // getRange still substitutes the default for it.
        return range == -1;
    }

    public String getName()
    {
        // Collapses each run of two or more dots to one, so "CAPE...POINT" becomes "CAPE.POINT"; a
        // null name is returned as null.
        return name == null ? name : name.replaceAll("(\\.){2,}", ".");
    }

    public String toJson2()
    {
        String json;
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        Gson gson = builder.create();
        json = gson.toJson(this);
        return json;
    }

    @Override
    public String toString()
    {
        String formattedValue = CommonUtils.dumpObjectFields(this);
        return formattedValue;
    }
}
