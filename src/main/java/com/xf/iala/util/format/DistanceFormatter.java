package com.xf.iala.util.format;

public class DistanceFormatter {
	private int rounded;
	private int thousands, hundreds, tens, tenths;

	private StringBuilder sb = new StringBuilder();
	
	
	public DistanceFormatter(){
		
	}
	
	
	/**
	 * The distance is rounded to one tenth, then split into digits, e.g. 12.34 gives rounded 123,
	 * digits 1 and 2, tenths 3, so "12.3M"; 9.96 gives "10.0M".
	 */
	public String format(double distanceNm){
		rounded = (int) Math.round(distanceNm * 10);
		thousands = rounded / 1000;
		hundreds = (rounded - thousands * 1000) / 100;
		tens = (rounded - thousands * 1000 - (hundreds * 100)) / 10;
		tenths = rounded % 10;
		
		sb.setLength(0); //minimize allocations.
		if(thousands != 0)
			sb.append(thousands);
		if(thousands != 0 || hundreds != 0)
			sb.append(hundreds);
		sb.append(tens);			
		sb.append('.');
		sb.append(tenths);
		sb.append("M"); //not thread safe.
		return sb.toString();		
	}
}
