/*
 * Collects, as public static constants, the ids of the views that the calendar looks up inside the
 * layouts listed in LayoutIds. Code can refer to them through this class instead of the app's R
 * class.
 */
package util;

import io.selnolio.prisonVideo.R;

/**
 * The view ids inside the calendar's layouts (see LayoutIds).
 */
public final class CalendarViewIds {

    public static final int recyclerView = R.id.pio_recycler_view;

    public static final int monthYearText = R.id.pio_month_year_text;

    public static final int previousButton = R.id.pio_previous_button;

    public static final int nextButton = R.id.pio_next_button;

    public static final int gridStub = R.id.pio_grid_stub;

    public static final int monthGrid = R.id.pio_month_grid;

    public static final int dayCell = R.id.pio_day_cell;

    public static final int dayStub = R.id.pio_day_stub;

    public static final int dayText = R.id.pio_day_text;

    public static final int dayBackground = R.id.pio_day_background;
}
