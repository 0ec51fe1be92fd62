/*
 * Plain data holder for one topmark: its color, its shape and a free-text label.
 */
package com.xf.iala.seamark.topmark;

import com.xf.iala.seamark.ColorEnum;

public class Topmark {
	public ColorEnum color;
	public TopmarkShape shape;
	public String label;
}
