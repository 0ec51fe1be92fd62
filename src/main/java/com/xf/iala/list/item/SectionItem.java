/*
 * Row with a number and a signed level; the constructor used decides which of title and expanded
 * are set, the others staying null and false.
 */
package com.xf.iala.list.item;

public class SectionItem extends Item {
	private String title;
	private boolean expanded;
	protected int level, number;

	public SectionItem(int number, int level) {
		this(ItemType.SECTION);
        this.number = number;
		this.level = level;
	}

	/**
	 * For example, new SectionItem(3, 2, true) gives getLevel() -2 and isExpanded() true.
	 */
	public SectionItem(int number, int level, boolean expanded) {
		this(ItemType.SECTION);
		// the level is stored negated here
        this.number = number;
		this.level = -level;
		this.expanded = expanded;
	}

	/**
	 * A titled section always has level -1.
	 */
	public SectionItem(int number, String title) {
		this(ItemType.SECTION);
        this.number = number;
		this.level = -1;
		this.title = title;
	}

	/**
	 * Lets callers build a row of any ItemType; it sets no number, level or title, leaving 0, 0
	 * and null, while the other constructors pass SECTION.
	 */
	public SectionItem(ItemType type) {
		super(type);
	}

	public String getTitle() {
		return title;
	}

	public int getLevel() {
		return level;
	}

	public int getNumber() {
		return number;
	}

	public boolean isExpanded() {
		return expanded;
	}

}
