/*
 * Holds three fixed integer identifiers as public constants for shared use.
 */
package app.util;

public final class ResourceIds {

    public static final int idFirst = 2131099745;

    public static final int idSecond = 2131099746;

    public static final int idThird = 2131099747;




}
