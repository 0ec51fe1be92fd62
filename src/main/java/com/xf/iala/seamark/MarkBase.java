package com.xf.iala.seamark;

/**
 * Holds the colour and name fields shared by marks; nothing here sets or checks them.
 */
public abstract class MarkBase {
	/** The white/black or colored seamark structure. */
	public ColorEnum color;
	/** The name of the mark. */
	public String name;
}
