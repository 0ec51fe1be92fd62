/*
 * Serializable final class with no members, so its instances carry no state.
 */
package app.render;

import java.io.Serializable;

public final class Sentinel implements Serializable {
}
