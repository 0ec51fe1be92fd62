package com.xf.iala.list.item;

/**
 * Kinds of list row, each with a fixed integer code; fromCode maps a code back by scanning all
 * values in order.
 */
public enum ItemType {
	IALA_BALISAGE(2),
	IALA_LIGHT_COLOR(3),
	IALA_LIGHT_CHARACTER(4),
	IALA_TOPMARK(5),
	IALA_BEACON(6),
	IALA_BUOY(7),
	IALA_PORT_SIGNAL(8),
	IALA_TIDE(9),
	IALA_WATER(10),
	IALA_WEATHER(11),
	IALA_QUIZ(12),
	IALA_EXTERNAL(15),
	HEADER(16),
	IALA(17),
	ABOUT(18),
	FOOTER(19),
	IALA_LIGHT_TYPE(20),
	LOCATION(21),
	LIGHTS(22),
	REGION(23),
	PURCHASE(24),
	SECTION(25),
	CONTENT(26),
    DISCLAIMER(27);
	
    private final int code;

    ItemType(int code) {
        this.code = code;
    }
    
    public static ItemType fromCode(int code) {
        for (ItemType type : ItemType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        // A code with no match, such as 1, 13 or 14, returns null, so callers must check the
        // result.
        return null;
    }

    public int getCode() {
        return code;
    }
}
