package util;

import io.selnolio.prisonVideo.R;

/**
 * The layouts the calendar (io.selnolio.piocalendar) inflates: the view, a month page, its grid,
 * a day cell and the cell's content.
 */
public final class LayoutIds {

    public static final int calendarLayout = R.layout.pio_calendar;

    public static final int monthPageLayout = R.layout.pio_month_page;

    public static final int monthGridLayout = R.layout.pio_month_grid;

    public static final int dayCellLayout = R.layout.pio_day_cell;

    public static final int dayContentLayout = R.layout.pio_day_content;
}
