/*
 * A ConstraintLayout holding a horizontally paged RecyclerView of month pages, a month-and-year
 * header and previous and next buttons. The constructor reads colour attributes into the shared
 * ThemeColors and inflates the layout. init must come before any other public method, since it
 * builds the adapter and layout manager from firstYear and numYears and selects today. A selection
 * goes from the adapter's callback into updateSelectedDay and on to the optional
 * DaySelectedListener, while the scroll listener keeps the header in step with the visible page.
 */
package io.selnolio.piocalendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import util.CalendarViewIds;
import app.util.IndexConstants;
import util.LayoutIds;
import app.util.ResourceIds;
import app.util.SimpleDate;

import java.time.LocalDate;
import java.time.Month;

import java.util.ArrayList;

public class PIOCalendar extends ConstraintLayout {

    private RecyclerView recyclerView;
    private TextView monthYearText;
    private SmoothCalendarLayoutManager layoutManager;
    private CalendarAdapter adapter;
    private SimpleDate selectedDay;
    private DaySelectedListener daySelectedListener;
    /**
     * setFirstYear and setNumYears only take effect if called before init, which passes these
     * values to the adapter.
     */
    private int firstYear = 1900;
    private int numYears = 30;
    /**
     * Zero-based month index, 0 to 11, of the page named in the header.
     */
    private int currentMonth;
    private int currentYear;
    private ArrayList<SimpleDate> eventDays;

    private View rootView;

    public PIOCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, IndexConstants.attributeIds, 0, 0);

        try {
            // ThemeColors fields are static, so every calendar instance shares the colours read by
            // the most recently built one.
            ThemeColors.selectedColor = a.getResourceId(IndexConstants.index1, ResourceIds.idFirst);
            ThemeColors.selectedTextColor = a.getResourceId(IndexConstants.index3, ResourceIds.idThird);
            ThemeColors.dayTextColor = a.getResourceId(IndexConstants.index2, ResourceIds.idSecond);
            // Must follow the selectedColor read, since it falls back to that value.
            ThemeColors.eventStrokeColor = a.getResourceId(IndexConstants.index0, ThemeColors.selectedColor);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            a.recycle();
        }

        rootView = LayoutInflater.from(context).inflate(LayoutIds.calendarLayout, null);
        // addViewInLayout attaches the view without asking for a layout pass; -1, -1 mean
        // MATCH_PARENT.
        addViewInLayout(rootView, 0, new LinearLayout.LayoutParams(-1, -1));

        recyclerView = rootView.findViewById(CalendarViewIds.recyclerView);
        monthYearText = rootView.findViewById(CalendarViewIds.monthYearText);
        monthYearText.setTextColor(ContextCompat.getColor(context, ThemeColors.selectedColor));
    }


    private static RippleDrawable createRippleDrawable(int color) {
        ColorStateList colorStateList = createColorStateList(color);
        return new RippleDrawable(colorStateList, null, null);
    }

    private static ColorStateList createColorStateList(int color) {
        // One empty state set matches every state, so the single colour is always used.
        int[][] states = new int[][]{new int[]{}};
        int[] colors = new int[]{color};
        return new ColorStateList(states, colors);
    }

    /**
     * Reached through the adapter callback on each selection; the listener is optional.
     */
    private void updateSelectedDay(SimpleDate day) {
        selectedDay = day;
        if (daySelectedListener != null) {
            daySelectedListener.onDaySelected(day);
        }
    }

    private void onPreviousClick(View view) {
        // Nothing happens on the first page, where position - 1 would be negative.
        if (layoutManager.findFirstVisibleItemPosition() - 1 >= 0) {
            recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
        }
    }

    private void onNextClick(View view) {
        if (layoutManager.findFirstVisibleItemPosition() + 1 < adapter.getItemCount()) {
            recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int initialMonth = currentMonth;
            int addedMonths = layoutManager.findFirstVisibleItemPosition();
            // Position mod 12 gives the month. The year is not worked out from the position: it
            // only steps when two callbacks in a row see the month wrap, so 11 to 0 adds one year
            // and 0 to 11 takes one off.
            currentMonth = addedMonths % 12;

            if (initialMonth == 11) {
                if (currentMonth == 0) {
                    currentYear++;
                }
            } else if (initialMonth == 0) {
                if (currentMonth == 11) {
                    currentYear--;
                }
            }

            // Month.name() is the upper-case enum name, such as MARCH, followed by the year.
            monthYearText.setText(String.format("%s %s",
                    Month.of(currentMonth + 1).name(), currentYear));
        }
    };

    public void init(Context context) {
        // Built here from the current firstYear and numYears; setEventDays, scrollToDay and
        // scrollToDate all need this adapter, so they must come after init.
        adapter = new CalendarAdapter(context, firstYear, numYears, day -> updateSelectedDay(day));
        recyclerView.setAdapter(adapter);
        layoutManager = new SmoothCalendarLayoutManager(context, RecyclerView.HORIZONTAL, false);
        layoutManager.setInitialPrefetchItemCount(3);
        recyclerView.setLayoutManager(layoutManager);

        SnapHelper snapHelper = new PagerSnapHelper();
        // attachToRecyclerView throws if the RecyclerView already has a fling listener, so the
        // helper is attached only when none is set.
        if (recyclerView.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(recyclerView);
        }

        ImageButton previousButton = rootView.findViewById(CalendarViewIds.previousButton);
        previousButton.setImageTintList(ContextCompat.getColorStateList(context, ThemeColors.selectedColor));
        previousButton.setBackground(createRippleDrawable(ContextCompat.getColor(context, ThemeColors.selectedColor)));
        previousButton.setOnClickListener(view -> onPreviousClick(view));

        ImageButton nextButton = rootView.findViewById(CalendarViewIds.nextButton);
        nextButton.setImageTintList(ContextCompat.getColorStateList(context, ThemeColors.selectedColor));
        nextButton.setBackground(createRippleDrawable(ContextCompat.getColor(context, ThemeColors.selectedColor)));
        nextButton.setOnClickListener(view -> onNextClick(view));

        LocalDate now = LocalDate.now();
        currentYear = now.getYear();
        currentMonth = now.getMonthValue() - 1;
        monthYearText.setText(String.format("%s %s", Month.of(currentMonth + 1).name(), currentYear));
        // Page of the current month: with the current year two after firstYear and month index 2,
        // the position is 24 + 2 = 26.
        recyclerView.scrollToPosition(12 * currentYear - 12 * firstYear + currentMonth);
        recyclerView.addOnScrollListener(scrollListener);
        // Selects today, which reaches updateSelectedDay through the adapter callback.
        scrollToDay(SimpleDate.create(currentYear, currentMonth + 1, now.getDayOfMonth()));
    }

    public boolean isEventDay(SimpleDate day) {
        // A missing or empty list means no event days; otherwise matching uses SimpleDate.equals.
        if (eventDays == null || eventDays.isEmpty()) {
            return false;
        }
        return eventDays.contains(day);
    }

    /**
     * Only marks the date as selected and rebinds the pages; the scroll position does not change.
     */
    public void scrollToDate(LocalDate day) {
        SimpleDate date = SimpleDate.create(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        adapter.setSelectedDay(date);
    }

    /**
     * Like scrollToDate but takes a SimpleDate: it selects only and does not scroll.
     */
    public void scrollToDay(SimpleDate day) {
        adapter.setSelectedDay(day);
    }

    public ArrayList<SimpleDate> getEventDays() {
        return eventDays;
    }

    /**
     * Returns the last day the adapter reported, or null before any selection.
     */
    public SimpleDate getSelectedDayLocalDate() {
        return selectedDay;
    }

    public void setDaySelectedListener(DaySelectedListener daySelectedListener) {
        this.daySelectedListener = daySelectedListener;
    }

    /**
     * Needs init first; after this call the view and the adapter hold the same list.
     */
    public void setEventDays(ArrayList<SimpleDate> eventDays) {
        this.eventDays = eventDays;
        adapter.setEventDays(eventDays);
    }

    public void setFirstYear(int firstYear) {
        this.firstYear = firstYear;
    }

    public void setNumYears(int numYears) {
        this.numYears = numYears;
    }


    public interface DaySelectedListener {
        void onDaySelected(SimpleDate day);
    }

}
