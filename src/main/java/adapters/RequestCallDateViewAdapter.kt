/*
 * Shows a row of dates as day-of-month numbers, with one date highlighted as selected. updateDays
 * merges incoming (date, Int) pairs into the list, keeps it sorted by date, and keeps
 * mCheckedPosition pointing at the same item. A click goes through onDateClicked, which ignores
 * dates outside the window set by updateOffsets2. Otherwise it moves the highlight, stores the
 * formatted date in mDayString and reports the item to OnDateClickListener. Styling of unselected
 * rows is handed to DateBindCallback.
 */
package adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import java.time.LocalDate

class RequestCallDateViewAdapter(
    private val context: Context, val onClickListener: OnDateClickListener,
    private val requestCallDateAdapterCallback: DateBindCallback,
) :
    RecyclerView.Adapter<RequestCallDateViewAdapter.DateViewHolder>() {
    /**
     * Day offsets from today that bound which dates are clickable; both stay 0 until
     * updateOffsets2 runs, so only today can be clicked.
     */
    private var minDays = 0
    private var maxDays = 0
    private var dates: MutableList<DateItem> = mutableListOf()
    /**
     * Never returns null: if nothing has set mDayString yet, it stores and returns an empty
     * string.
     */
    fun getSelectedDayString(): String? {
        if (mDayString == null) {
            mDayString = ""
        }
        AppLogger.logVerbose("LT: RequestCallDateViewAdapter","getSelectedDayString: mDayString: [ $mDayString ]")
        return mDayString
    }

    /**
     * Index into dates of the highlighted item; 0 matches createItems, which marks the first item
     * selected.
     */
    var mCheckedPosition = 0

    var mDayString: String? = null

    fun interface OnDateClickListener {
        fun onDateSelected(item: DateItem)
    }

    /**
     * Selected rows get primary colour, bold and 32sp here; because holders are recycled, the
     * callback must restore the normal look for unselected rows.
     */
    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        AppLogger.logVerbose("LT: RequestCallDateViewAdapter","onBindViewHolder: ")
        val item = dates[position]
        holder.dateTextView.text = item.day.first.dayOfMonth.toString()
        if(item.selected){
            holder.dateTextView.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary))
            holder.dateTextView.setTypeface(holder.dateTextView.typeface,Typeface.BOLD)
            holder.dateTextView.textSize = 32f
        } else {
            // Styling of unselected dates is left to the callback
            requestCallDateAdapterCallback.onDateBound(item.day.first,holder)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.request_call_date_item, parent, false)
        return DateViewHolder(view)
    }

    /**
     * The first call builds the list; later calls replace the Int of a date already present,
     * matching by LocalDate, and append unknown dates.
     */
    fun updateDays(days: Set<Pair<LocalDate, Int>>) {
        if (dates.isEmpty()) {
            dates = DateItem.createItems(days)
        } else {
            for (day in days) {
                val index = dates.indexOfFirst { it.day.first == day.first }
                if (index > -1) {
                    dates[index].day = day
                } else {
                    dates.add(DateItem(day))
                }
            }
        }
        // Taken before sorting because sort moves items. Example: [Mar 3, Mar 5] with position 1
        // (Mar 5), then Mar 4 is appended and the list sorted, so the position becomes 2.
        val checkedItem = dates.getOrNull(mCheckedPosition)
        dates.sort()
        if (checkedItem != null) mCheckedPosition = dates.indexOf(checkedItem)
        notifyDataSetChanged()
    }

    fun updateOffsets2(minDays: Int, maxDays: Int){
        AppLogger.logVerbose("LT: RequestCallDateViewAdapter","updateOffsets()")
        this.minDays = minDays
        this.maxDays = maxDays
    }

    /**
     * Marks each listed date that is present as selected, without clearing the current highlight
     * or changing mCheckedPosition.
     */
    fun selectDates(days: List<LocalDate>){
        for(day in days){
            val dateItemIndex = dates.indexOfFirst { it.day.first == day }
            if(dateItemIndex > -1){
                dates[dateItemIndex].selected = true
                notifyItemChanged(dateItemIndex)
            }
        }
    }

    override fun getItemCount(): Int {
        return dates.size
    }


    /**
     * Ordered by date alone; the Int half of day is not used for ordering.
     */
    class DateItem(
        var day: Pair<LocalDate, Int>,
        var selected: Boolean = false
    ) : Comparable<DateItem> {
        override fun compareTo(other: DateItem): Int {
            return this.day.first.compareTo(other.day.first)
        }

        companion object {
            /**
             * The first pair in the set's iteration order becomes selected, before any sorting.
             */
            fun createItems(days: Set<Pair<LocalDate, Int>>): MutableList<DateItem> {
                val list = days.map { DateItem(it) }.toMutableList()
                if (list.isNotEmpty()) {
                    list[0].selected = true
                    AppLogger.logVerbose("LT: RequestCallDateViewAdapter",list[0].day.second.toString())
                }
                return list
            }
        }
    }

    inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateTextView: TextView = view.findViewById(R.id.request_call_date_textView)

        /**
         * Attached once per holder; the row is looked up from adapterPosition at click time.
         */
        init {
            view.setOnClickListener {
                onDateClicked(this, this@RequestCallDateViewAdapter, it)
            }
        }
    }

    private fun onDateClicked(
        holder: DateViewHolder,
        adapter: RequestCallDateViewAdapter,
        view: View
    ) {
        // NO_POSITION means the holder's position is not yet settled after a data change, so the
        // click is dropped.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        // Only dates within the allowed offset window can be selected
        if(adapter.dates[holder.adapterPosition].day.first.isBefore(LocalDate.now().plusDays(adapter.minDays.toLong()))){
            return
        }
        // Example: today Mar 10, minDays 1, maxDays 14 accepts Mar 11 through Mar 24 inclusive.
        if(adapter.dates[holder.adapterPosition].day.first.isAfter(LocalDate.now().plusDays(adapter.maxDays.toLong()))){
            return
        }

        // Compares by reference; clicking the highlighted date still updates mDayString and calls
        // the listener.
        if (adapter.dates[holder.adapterPosition] == adapter.dates[adapter.mCheckedPosition]) {
            AppLogger.logVerbose("LT: RequestCallDateViewAdapter","same position selected - do nothing")
        } else {
            AppLogger.logVerbose("LT: RequestCallDateViewAdapter","adapterPosition [ ${holder.adapterPosition} ] != mCheckedPosition [ ${adapter.mCheckedPosition} ]")
            // Both the old and new rows are notified so each is rebound with its new style.
            adapter.dates[adapter.mCheckedPosition].selected = false
            adapter.notifyItemChanged(adapter.mCheckedPosition)
            adapter.dates[holder.adapterPosition].selected = true
            adapter.notifyItemChanged(holder.adapterPosition)
            adapter.mCheckedPosition = holder.adapterPosition
        }
        adapter.mDayString = AppLogger.fullDateFormatter.format(adapter.dates[holder.adapterPosition].day.first)
        adapter.onClickListener.onDateSelected(adapter.dates[holder.adapterPosition])
    }

    fun interface DateBindCallback {
        fun onDateBound(date: LocalDate, holder: DateViewHolder)
    }

}
