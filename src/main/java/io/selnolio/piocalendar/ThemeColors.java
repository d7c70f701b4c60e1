/*
 * Colour resource ids written by the PIOCalendar constructor and read during CalendarAdapter
 * binds.
 */
package io.selnolio.piocalendar;

class ThemeColors {
    static int selectedColor;
    static int selectedTextColor;
    static int dayTextColor;
    static int eventStrokeColor;
}
