/*
 * Holds one colored arc of a light between a start and end angle, printed in degrees.
 */
package com.xf.iala.characteristic;

import com.xf.iala.seamark.ColorEnum;

public class Sector
{
    public ColorEnum color;
    public float startAngle;
    public float endAngle;
    @Override
    public String toString(){
        return "Sector:" + color.name() + ":" + startAngle + "°-" + endAngle + "°";
    }
}
