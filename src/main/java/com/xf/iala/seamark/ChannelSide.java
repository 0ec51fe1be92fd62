/*
 * The sides of a channel, each with the lower-case label used to parse it.
 */
package com.xf.iala.seamark;

public enum ChannelSide {
    PORTSIDE("portside"),
    STARBOARD("starboard"),
    PREF_CHAN_STARBOARD("preferred_channel_starboard"),
    PREF_CHAN_PORTSIDE("preferred_channel_portside");

    private final String label;

    ChannelSide(final String label) {
        this.label = label;
    }

    /**
     * Matches labels without regard to case, e.g. "Portside" gives PORTSIDE. The preferred-channel
     * sides match only their full labels. Unmatched or null values give defaultValue.
     */
    public static ChannelSide fromLabel(final String value, final ChannelSide defaultValue) {
        for (final ChannelSide channelSide : values()) {
            if (channelSide.getLabel().equalsIgnoreCase(value)) {
                return channelSide;
            }
        }
        return defaultValue;
    }

    public String getLabel() {
        return label;
    }
}
