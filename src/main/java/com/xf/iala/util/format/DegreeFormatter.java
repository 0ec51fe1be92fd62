/*
 * Rounds a degree value to a whole number and prints its hundreds, tens and units digits after an
 * optional prefix, so 45.6 with no prefix gives "046°". The builder is shared, so each instance
 * serves one thread.
 */
package com.xf.iala.util.format;

public class DegreeFormatter {
	private int rounded;
	private int hundreds, tens, units;

	private StringBuilder sb = new StringBuilder();
    private String prefix = "";
	
	
	public DegreeFormatter(){
		
	}

    public DegreeFormatter(String prefix){
        this();
        this.prefix = prefix;
    }
	
	
	public String format(float degrees){
		rounded = Math.round(degrees);
		hundreds = rounded / 100;
		tens = (rounded - hundreds * 100) / 10;
		units = (rounded - hundreds * 100 - tens *  10);
		
		sb.setLength(0); //minimize allocations.
        sb.append(prefix);
		sb.append(hundreds);
		sb.append(tens);			
		sb.append(units);
		sb.append('°'); //not thread safe.
		return sb.toString();
	}
}
