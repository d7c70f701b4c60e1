/*
 * Holds positions 0 through 3 as named constants next to a four-entry attributeIds array they can
 * index.
 */
package app.util;

public final class IndexConstants {

    public static final int index0 = 0;

    public static final int index1 = 1;

    public static final int index2 = 2;

    public static final int index3 = 3;

    public static final int[] attributeIds = new int[]{0x7f040094, 0x7f040095, 0x7f040096, 0x7f040097};




}
