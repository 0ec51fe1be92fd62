/*
 * Turns a signed decimal-degree value into latitude or longitude text in degree-minute-second,
 * degree-decimal-minute or plain decimal style. Each private formatter first calls setValue, which
 * stores the value and lets computeParts split it into the degrees, minutes and seconds fields. It
 * then clears the shared builder and appends the hemisphere letter and the formatted parts.
 * formatLatitude and formatLongitude only choose the formatter by style, and both the split parts
 * and the builder are reused by every call.
 */
package com.xf.iala.util.format;

import java.text.DecimalFormat;

public class CoordinateFormatter {

	private DecimalFormat paddedDegreesFormat = new DecimalFormat("000°");	
	private DecimalFormat degreesFormat = new DecimalFormat("00°");		
	private DecimalFormat twoDigitFormat = new DecimalFormat("00");
	private DecimalFormat integerFormat = new DecimalFormat("##0");
	private DecimalFormat latitudeDecimalFormat = new DecimalFormat("#0.###°");
	private DecimalFormat longitudeDecimalFormat = new DecimalFormat("##0.###°");
	
	//Note: not thread safe.
	private StringBuilder builder = new StringBuilder(); 
	private double value;
	private double degrees, minutes, seconds;
	
	
	/**
	 * Chooses the text layout; a constant with no case of its own, such as Format, falls to the
	 * decimal-degree default in both switches.
	 */
	public enum CoordinateStyle {
		DEGREES_MINUTES_SECONDS,
		DEGREES_DECIMAL_MINUTES,
		DEGREES_DECIMAL,
		Format {}
	}
	
	
	public CoordinateFormatter(double value){
		this.value = value;
		computeParts();
	}

	
	public CoordinateFormatter(){
		
	}

	public void setValue(double d){
		this.value = d;
		computeParts();
	}

	
	private void computeParts(){
		this.degrees = Math.floor(value);
		if(degrees < 0.0){ //-1.5 degrees must give -1 degree 30 minutes, not -2 degrees 30 minutes
			degrees++;
		}
		// The fraction is held in seconds here; for -1.5, degrees becomes -1, so 0.5 * 3600 =
		// 1800, giving 30 minutes and 0 seconds.
		double positiveMinuteValue = Math.abs(value - degrees) * 3600.0;
		this.minutes = Math.floor(positiveMinuteValue / 60.0);
		this.seconds = positiveMinuteValue - (this.minutes * 60.0); 
		
		// Carries a near-60 remainder upward so the text never shows 60: 10.99999 gives 59 minutes
		// and 59.964 seconds, which rounds to 60, so minutes becomes 60 and the next check lifts
		// degrees to 11.
		if(Math.rint(seconds) == 60.0){
			minutes ++;
			seconds = 0.0;
		}
		
		if(Math.rint(minutes) == 60.0){
			// Moves one degree away from zero so negative values grow in magnitude like positive
			// ones; -2.0 first yields degrees -1 and minutes 60, then -2 and 0.
			degrees = (degrees < 0) ? degrees - 1 : degrees + 1;
			minutes = 0.0;
		}
	}

	private String formatLatitudeDecimal(double value, boolean printLabel){
		setValue(value);
		builder.setLength(0);
		if(printLabel){
			// The letter comes from the sign of value, not of degrees, because degrees is 0 for
			// values between -1 and 0.
			builder.append(value >= 0.0 ? "N" : "S");
		}
		builder.append(latitudeDecimalFormat.format(Math.abs(value)));
		return builder.toString();
	}

	private String formatLatitudeDecimalMinutes(double value, boolean printLabel){		
		setValue(value);
		builder.setLength(0);
		if(printLabel){
			builder.append(value >= 0.0 ? "N ": "S ");
		}
		builder.append(degreesFormat.format(Math.abs(degrees)));
	    builder.append(twoDigitFormat.format(minutes));
		builder.append(".");		
		// Converts the remaining seconds to hundredths of a minute, so 30 seconds prints as ".50".
		builder.append(twoDigitFormat.format(seconds * 100.0 / 60.0));
		builder.append("'");		
		return builder.toString();
	}

	private String formatLatitudeDms(double value, boolean printLabel){				
		setValue(value);
		builder.setLength(0);
		if(printLabel){
			builder.append(value >= 0.0 ? "N ": "S ");
		}
		builder.append(degreesFormat.format(Math.abs(degrees)));
	    builder.append(twoDigitFormat.format(minutes));
		builder.append("'");		
		builder.append(twoDigitFormat.format(seconds));
		builder.append("\"");		
		return builder.toString();
	}

	private String formatLongitudeDecimal(double value){
		setValue(value);
		builder.setLength(0);
		builder.append(value >= 0.0 ? "E": "W");
		builder.append(longitudeDecimalFormat.format(Math.abs(value)));
		return builder.toString();
	}

	private String formatLongitudeDecimalMinutes(double value){		
		setValue(value);
		builder.setLength(0);
		builder.append(value >= 0.0 ? "E": "W");
		// Longitude degrees use three digits, so 5 degrees prints as "005°" where latitude would
		// print "05°".
		builder.append(paddedDegreesFormat.format(Math.abs(degrees)));
	    builder.append(twoDigitFormat.format(minutes));
		builder.append(".");		
		builder.append(twoDigitFormat.format(seconds * 100.0 / 60.0));
		builder.append("'");		
		return builder.toString();		
	}

	private String formatLongitudeDms(double value){				
		setValue(value);
		builder.setLength(0);
		builder.append(value >= 0.0 ? "E": "W");
		builder.append(paddedDegreesFormat.format(Math.abs(degrees)));
	    builder.append(twoDigitFormat.format(minutes));
		builder.append("'");		
		builder.append(twoDigitFormat.format(seconds));
		builder.append("\"");		
		return builder.toString();		
	}
		
	public String formatLatitude(double value, CoordinateStyle style){
		switch(style){
		case DEGREES_MINUTES_SECONDS:
			return formatLatitudeDms(value, true);
		case DEGREES_DECIMAL_MINUTES:
			return formatLatitudeDecimalMinutes(value, true);
		case DEGREES_DECIMAL:
		default:
			return formatLatitudeDecimal(value, true);
		}		
	}
	
	public String formatLongitude(double value, CoordinateStyle style){
		switch(style){
		case DEGREES_MINUTES_SECONDS:
			return formatLongitudeDms(value);
		case DEGREES_DECIMAL_MINUTES:
			return formatLongitudeDecimalMinutes(value);
		case DEGREES_DECIMAL:
		default:
			return formatLongitudeDecimal(value);
		}		
	}	
		
}
