/*
 * Feeds a horizontal list of month pages, one per item, starting at January of firstYear. Each
 * bind rebuilds a 6×7 grid of day cells inside the holder's ConstraintLayout, numbers the cells 0
 * to 41 so that GridIndices can chain them into rows and columns, and paints each day as selected,
 * event or plain. A click goes through DayClickListener and dispatchDayClick back into
 * onDayClicked, which records the day, reports it through DaySelectionCallback and rebinds the old
 * and new pages. selectedDay and eventDays are shared by every page and read on each bind, so a
 * change only shows after a rebind.
 */
package io.selnolio.piocalendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import util.CalendarViewIds;
import util.LayoutIds;
import app.util.ResourceIdsExtra;
import app.util.SimpleDate;

import java.time.LocalDate;
import java.time.Year;
import java.time.YearMonth;

import java.util.ArrayList;
import java.util.Locale;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DayViewHolder> {

    private Context context;
    private int firstYear;
    private int monthCount;
    /**
     * Adapter position of the page that last got a click; -1 means none, so there is no old page
     * to refresh.
     */
    private int selectedPosition = -1;
    private SimpleDate selectedDay;
    /**
     * Days drawn with an outline, matched by SimpleDate.equals during bind; it must not be null
     * once pages bind, since contains is called on it.
     */
    private ArrayList<SimpleDate> eventDays;
    private DaySelectionCallback callback;

    CalendarAdapter(Context context, int firstYear, int numYears, DaySelectionCallback callback) {
        this.context = context;
        this.firstYear = firstYear;
        // One page per month, so 30 years give 360 pages.
        this.monthCount = numYears * 12;
        this.callback = callback;
        eventDays = new ArrayList<>();
    }

    /**
     * The callback is told before any rebind. The previous page is refreshed to clear its
     * highlight, then the clicked page, and only then is selectedPosition overwritten; doing that
     * first would lose the old position.
     */
    private void onDayClicked(int year, int month, int day, DayViewHolder holder, View view) {
        selectedDay = SimpleDate.create(year, month, day);
        callback.onDaySelected(selectedDay);
        if (selectedPosition > -1) {
            notifyItemChanged(selectedPosition);
        }
        notifyItemChanged(holder.getAdapterPosition());
        selectedPosition = holder.getAdapterPosition();

    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        // Position maps to month and year: position 14 gives month 1 + 2 = 3 and year firstYear +
        // 1.
        int month = 1 + (holder.getAdapterPosition() % 12);
        int year = firstYear + (holder.getAdapterPosition() / 12);

        boolean isLeap = Year.isLeap(year);

        YearMonth yearMonth = YearMonth.of(year, month);
        LocalDate firstOfMonth = yearMonth.atDay(1);
        // ISO weekday, Monday = 1 to Sunday = 7, so column 0 is Monday and day 1 lands in cell
        // firstDay - 1.
        int firstDay = firstOfMonth.getDayOfWeek().getValue();
        int lastDay = firstOfMonth.getMonth().length(isLeap);

        // Cells from an earlier bind of this recycled holder are dropped; every bind inflates all
        // 42 again.
        holder.calendarLayout.removeAllViews();

        int row = 0;
        int column = 0;
        int day = 1;

        // 42 cells fit any month: the latest start is cell 6 (Sunday), and 6 + 31 = 37 cells still
        // fit in six rows. Example: a 30-day month starting on Wednesday (value 3) fills cells 2
        // to 31, and the rest stay blank.
        for (int i = 0; i < 42; i++) {
            LayoutInflater.from(context).inflate(LayoutIds.dayCellLayout, holder.calendarLayout);
            // Only the cell just inflated still has the dayCell id, because each earlier cell was
            // renamed below; this lookup depends on that rename.
            holder.dayViews[row][column] = holder.calendarLayout.findViewById(CalendarViewIds.dayCell);
            // Zero width and height mean match-constraint in ConstraintLayout, so the chains built
            // in applyGridConstraints set the cell's size.
            holder.dayViews[row][column].setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));

            // The cell id becomes its index 0 to 41, which is what GridIndices lists. It also
            // keeps the next dayCell lookup from returning this cell.
            holder.dayViews[row][column].setId(i);

            ViewStub stub = holder.dayViews[row][column].findViewById(CalendarViewIds.dayStub);
            stub.setLayoutResource(LayoutIds.dayContentLayout);
            stub.inflate();
            TextView dayText = holder.dayViews[row][column].findViewById(CalendarViewIds.dayText);
            FrameLayout dayBackground = holder.dayViews[row][column].findViewById(CalendarViewIds.dayBackground);

            // A cell is inside the month when its index lies in [firstDay - 1, firstDay - 1 +
            // lastDay).
            if (i >= firstDay - 1 && i < firstDay - 1 + lastDay) {
                SimpleDate currentDay = SimpleDate.create(year, month, day);

                // A null date skips all styling, but the cell still gets its number and click
                // listener.
                if (currentDay != null) {
                    if (currentDay.equals(selectedDay)) {

                        Drawable roundDrawable = context.getDrawable(ResourceIdsExtra.idAlpha);
                        roundDrawable.setTint(ContextCompat.getColor(context, ThemeColors.selectedColor));

                        dayBackground.setBackground(roundDrawable);
                        dayBackground.setBackgroundTintList(ContextCompat.getColorStateList(context, ThemeColors.selectedColor));
                        dayText.setTextColor(ContextCompat.getColor(context, ThemeColors.selectedTextColor));
                    } else {
                        dayText.setTextColor(ContextCompat.getColor(context, ThemeColors.dayTextColor));
                        // Selection wins over event styling: a selected event day shows only the
                        // filled round background.
                        if (eventDays.contains(currentDay)) {
                            GradientDrawable bg = (GradientDrawable) context.getDrawable(ResourceIdsExtra.idBeta);
                            int sizeInDP = 2;

                            float scale = context.getResources().getDisplayMetrics().density;
                            // Converts the 2 dp stroke to pixels, truncating: density 2.0 gives 4
                            // px and density 1.5 gives 3 px.
                            int dps = (int) (sizeInDP * scale);

                            bg.setStroke(dps, ContextCompat.getColor(context, ThemeColors.eventStrokeColor));
                            dayBackground.setBackground(bg);
                        } else {
                            // Resource 0 clears any background left from a previous bind.
                            dayBackground.setBackgroundResource(0);
                        }
                    }
                }

                dayText.setText(String.format(Locale.UK, "%d", day));
                // The listener captures this cell's date and the holder; the holder's adapter
                // position is read only when the click happens.
                holder.dayViews[row][column].setOnClickListener(new DayClickListener(this, year, month, day, holder));

            } else {
                dayText.setText("");
                dayBackground.setBackgroundResource(0);

            }

            // Constraints are applied once, after the last cell exists, because the chains refer
            // to all 42 ids.
            if (i == 41) {
                holder.applyGridConstraints();
            }
            // day advances only inside the month range, so it always equals the number the next
            // in-month cell shows.
            if (i >= firstDay - 1 && i < firstDay - 1 + lastDay) {
                day++;
            }
            column++;
            if (column == 7) {
                row++;
                column = 0;
            }
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DayViewHolder(
                LayoutInflater.from(context).inflate(LayoutIds.monthPageLayout, viewGroup, false)
        );
    }

    void setSelectedDay(SimpleDate day) {
        selectedDay = day;
        callback.onDaySelected(day);
        // Rebinds every page, because this path does not look up which page holds the day;
        // selectedPosition is left as it was.
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself and rebinds every page so that event outlines are redrawn.
     */
    void setEventDays(ArrayList<SimpleDate> eventDays) {
        this.eventDays = new ArrayList<>();
        this.eventDays = eventDays;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return monthCount;
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout calendarLayout;
        /**
         * Filled during bind as [row][column], where row = cell id / 7 and column = cell id % 7.
         */
        private View[][] dayViews = new View[6][7];

        /**
         * Inflates the month grid into its stub once per holder; calendarLayout is then reused
         * across binds.
         */
        DayViewHolder(View itemView) {
            super(itemView);

            ViewStub stub = itemView.findViewById(CalendarViewIds.gridStub);
            stub.setLayoutResource(LayoutIds.monthGridLayout);
            stub.inflate();
            calendarLayout = itemView.findViewById(CalendarViewIds.monthGrid);
        }

        /**
         * Each row becomes a packed horizontal chain between the grid's left and right edges, then
         * each column a packed vertical chain between top and bottom. The second ConstraintSet
         * clones the layout after the row set was applied, so the row constraints stay while the
         * columns are added.
         */
        private void applyGridConstraints() {
            ConstraintSet rowConstraints = new ConstraintSet();

            rowConstraints.clone(calendarLayout);

            int parentId = CalendarViewIds.monthGrid;

            rowConstraints.createHorizontalChain(parentId, ConstraintSet.LEFT, parentId, ConstraintSet.RIGHT, GridIndices.row0, null, ConstraintSet.CHAIN_PACKED);
            rowConstraints.createHorizontalChain(parentId, ConstraintSet.LEFT, parentId, ConstraintSet.RIGHT, GridIndices.row1, null, ConstraintSet.CHAIN_PACKED);
            rowConstraints.createHorizontalChain(parentId, ConstraintSet.LEFT, parentId, ConstraintSet.RIGHT, GridIndices.row2, null, ConstraintSet.CHAIN_PACKED);
            rowConstraints.createHorizontalChain(parentId, ConstraintSet.LEFT, parentId, ConstraintSet.RIGHT, GridIndices.row3, null, ConstraintSet.CHAIN_PACKED);
            rowConstraints.createHorizontalChain(parentId, ConstraintSet.LEFT, parentId, ConstraintSet.RIGHT, GridIndices.row4, null, ConstraintSet.CHAIN_PACKED);
            rowConstraints.createHorizontalChain(parentId, ConstraintSet.LEFT, parentId, ConstraintSet.RIGHT, GridIndices.row5, null, ConstraintSet.CHAIN_PACKED);

            rowConstraints.applyTo(calendarLayout);

            ConstraintSet columnConstraints = new ConstraintSet();

            columnConstraints.clone(calendarLayout);

            columnConstraints.createVerticalChain(parentId, ConstraintSet.TOP, parentId, ConstraintSet.BOTTOM, GridIndices.column0, null, ConstraintSet.CHAIN_PACKED);
            columnConstraints.createVerticalChain(parentId, ConstraintSet.TOP, parentId, ConstraintSet.BOTTOM, GridIndices.column1, null, ConstraintSet.CHAIN_PACKED);
            columnConstraints.createVerticalChain(parentId, ConstraintSet.TOP, parentId, ConstraintSet.BOTTOM, GridIndices.column2, null, ConstraintSet.CHAIN_PACKED);
            columnConstraints.createVerticalChain(parentId, ConstraintSet.TOP, parentId, ConstraintSet.BOTTOM, GridIndices.column3, null, ConstraintSet.CHAIN_PACKED);
            columnConstraints.createVerticalChain(parentId, ConstraintSet.TOP, parentId, ConstraintSet.BOTTOM, GridIndices.column4, null, ConstraintSet.CHAIN_PACKED);
            columnConstraints.createVerticalChain(parentId, ConstraintSet.TOP, parentId, ConstraintSet.BOTTOM, GridIndices.column5, null, ConstraintSet.CHAIN_PACKED);
            columnConstraints.createVerticalChain(parentId, ConstraintSet.TOP, parentId, ConstraintSet.BOTTOM, GridIndices.column6, null, ConstraintSet.CHAIN_PACKED);

            columnConstraints.applyTo(calendarLayout);
        }
    }

    /**
     * Receives the day set by a click or by setSelectedDay.
     */
    public interface DaySelectionCallback {
        void onDaySelected(SimpleDate day);
    }


    /**
     * Static entry point that lets DayClickListener, a separate class, reach the private
     * onDayClicked.
     */
    public static void dispatchDayClick(CalendarAdapter calendarAdapter, int year, int month, int day, DayViewHolder dayViewHolder, View view) {
        calendarAdapter.onDayClicked(year, month, day, dayViewHolder, view);
    }

}
