/*
 * Forwards a click on one day cell to CalendarAdapter. It passes the year, month and day fixed
 * when the cell was bound, and the holder whose adapter position marks the page.
 */
package io.selnolio.piocalendar;

import android.view.View;

public final class DayClickListener implements View.OnClickListener {
    public final CalendarAdapter adapter;
    public final int year;
    public final int month;
    public final int day;
    public final CalendarAdapter.DayViewHolder listener;
    public DayClickListener(CalendarAdapter adapter, int year, int month, int day, CalendarAdapter.DayViewHolder listener) {
        this.adapter = adapter;
        this.year = year;
        this.month = month;
        this.day = day;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        CalendarAdapter.dispatchDayClick(this.adapter, this.year, this.month, this.day, this.listener, view);
    }
}
