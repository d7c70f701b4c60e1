/*
 * Holds two fixed integer identifiers as public constants for shared use.
 */
package app.util;

public final class ResourceIdsExtra {

    public static final int idAlpha = 2131230945;

    public static final int idBeta = 2131230981;




}
