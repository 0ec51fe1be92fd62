/*
 * An abstract holder for an IALA system, a text, a colour and a channel side.
 */
package com.xf.iala.seamark;

public abstract class SeamarkProperties {

    public IalaSystem marker;
    public String text;
    public ColorEnum color;
    public ChannelSide side;

    public SeamarkProperties() {

    }
}
