package com.xf.iala.util.format;

public class DistanceFormatter {
	private int rounded;
	private int thousands, hundreds, tens, tenths;

	private StringBuilder sb = new StringBuilder();
	
	
	public DistanceFormatter(){
		
	}
	
	
	/**
	 * Only whole miles go through the digit split, and the fraction is rounded to one tenth, e.g.
	 * 12.34 gives rounded 120, digits 1 and 2, tenths 3, so "12.3M".
	 */
	public String format(double distanceNm){
		rounded = Math.round(((int)distanceNm) * 10);
		thousands = rounded / 1000;
		hundreds = (rounded - thousands * 1000) / 100;
		tens = (rounded - thousands * 1000 - (hundreds * 100)) / 10;
		tenths = (int) Math.round((distanceNm - Math.floor(distanceNm)) * 10);
		
		sb.setLength(0); //minimize allocations.
		if(thousands != 0)
			sb.append(thousands);
		if(hundreds != 0)
			sb.append(hundreds);
		sb.append(tens);			
		sb.append('.');
		if(tenths >= 10)
			sb.append("1");
		else
			sb.append(tenths);
		sb.append("M"); //not thread safe.
		return sb.toString();		
	}
}
