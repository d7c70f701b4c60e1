/*
 * Lists the 42 cell ids of the month grid in row-major order, matching the ids 0 to 41 set during
 * bind; applyGridConstraints chains each row and each column.
 */
package io.selnolio.piocalendar;

class GridIndices {

    // Cell ids of each grid row

    static final int[] row0 = new int[]{0, 1, 2, 3, 4, 5, 6};

    /**
     * Row r holds ids 7r to 7r + 6.
     */
    static final int[] row1 = new int[]{7, 8, 9, 10, 11, 12, 13};

    static final int[] row2 = new int[]{14, 15, 16, 17, 18, 19, 20};

    static final int[] row3 = new int[]{21, 22, 23, 24, 25, 26, 27};

    static final int[] row4 = new int[]{28, 29, 30, 31, 32, 33, 34};

    static final int[] row5 = new int[]{35, 36, 37, 38, 39, 40, 41};

    // Cell ids of each grid column

    static final int[] column0 = new int[]{0, 7, 14, 21, 28, 35};

    /**
     * Column c holds ids c, c + 7, and so on up to c + 35.
     */
    static final int[] column1 = new int[]{1, 8, 15, 22, 29, 36};

    static final int[] column2 = new int[]{2, 9, 16, 23, 30, 37};

    static final int[] column3 = new int[]{3, 10, 17, 24, 31, 38};

    static final int[] column4 = new int[]{4, 11, 18, 25, 32, 39};

    static final int[] column5 = new int[]{5, 12, 19, 26, 33, 40};

    static final int[] column6 = new int[]{6, 13, 20, 27, 34, 41};

}
