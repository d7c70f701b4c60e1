/*
 * Lists time slots as checkbox rows, ordered by date. updateData rebuilds the rows from (date,
 * slots) pairs, creating only TIME_SLOT items. A click toggles a row's selected flag and passes
 * the item to OnSlotItemClickListener. getSelectedSlots collects every flagged slot. During
 * binding, SlotStoredChecker can force a row to selected, so rows it reports as stored show as
 * checked.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.`object`.TimeSlot
import java.time.LocalDate

class TimeSelectionAdapter(
    private val context: Context, val listener: OnSlotItemClickListener,
    private val requestCallTimeAdapterCallback: SlotStoredChecker
) :
    RecyclerView.Adapter<TimeSelectionAdapter.BaseSlotViewHolder>() {

    /**
     * One entry per row; its ItemType ordinal is the row's view type.
     */
    private var items: MutableList<SlotItem> = mutableListOf()

    /**
     * Only TIME_SLOT has a holder here; an item of any other type makes onCreateViewHolder throw.
     */
    enum class ItemType {
        DATE_SEPARATOR,
        TIME_SLOT
    }

    /**
     * Slots come back in row order, which is date order after updateData; rows with no slot are
     * skipped as well as unselected ones.
     */
    fun getSelectedSlots(): List<TimeSlot> {
        AppLogger.logVerbose("LT: TimeSelectionAdapter", "getSelectedSlots: ")
        return items.mapNotNull() {
            if (it.selected) {
                it.timeSlot
            } else {
                null
            }
        }
    }

    open inner class BaseSlotViewHolder(view: View) : RecyclerView.ViewHolder(view)
    inner class TimeSlotViewHolder(view: View) : BaseSlotViewHolder(view) {

        val checkboxImageView: ImageView = view.findViewById(R.id.checkbox_imageView)
        val contentTextView: TextView = view.findViewById(R.id.content_textView)

        init {
            view.setOnClickListener {
                onSlotClicked(this, this@TimeSelectionAdapter, it)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseSlotViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TimeSlotViewHolder -> {
                // Every TIME_SLOT item built by updateData carries a slot, so the assertion holds
                // for those rows.
                val slot = item.timeSlot!!
                holder.contentTextView.text = AppLogger.formatTimeSlot(context, slot)
                val stored = requestCallTimeAdapterCallback.isStored(slot)
                val selected = item.selected
                AppLogger.logVerbose("LT: TimeSelectionAdapter", "onBindViewHolder:\n\ttimeSlot : [ $slot ]\n\tposition : [ $position ]\n\tselected : [ $selected ]\n\tstored   : [ $stored ]")
                // This writes into the item itself. After a click has cleared a stored slot, the
                // next bind sets it back to true for as long as isStored returns true.
                if (stored) {
                    item.selected = true
                }
                if (item.selected) {
                    holder.checkboxImageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_check_box
                        )
                    )
                    holder.checkboxImageView.imageTintList = ContextCompat.getColorStateList(
                        context,
                        R.color.colorPrimaryDark
                    )
                    // The format string receives the slot's start and end dates, in that order.
                    holder.checkboxImageView.contentDescription = String.format(
                        context.getString(R.string.check_time_slot_selected_content_description),
                        slot.startDate,
                        slot.endDate
                    )
                } else {
                    holder.checkboxImageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_check_box_outline_blank
                        )
                    )
                    holder.checkboxImageView.imageTintList =
                        ContextCompat.getColorStateList(context, R.color.grey)

                    holder.checkboxImageView.contentDescription =
                        String.format(
                            context.getString(R.string.check_time_slot_not_selected_content_description),
                            slot.startDate,
                            slot.endDate
                        )
                }
            }
            else -> {
                throw Exception("This is not a time slot holder")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSlotViewHolder {
        val view: View
        return when (viewType) {
            // A view type matches only the TIME_SLOT ordinal, 1; any other value throws.
            ItemType.TIME_SLOT.ordinal -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.check_selection_item, parent, false)
                TimeSlotViewHolder(view)
            }
            else -> {
                throw Exception("Incorrect Item type")
            }
        }
    }

    /**
     * Every row is rebuilt unselected, so earlier clicks are lost unless updateSelection or
     * isStored restores them. Example: {(Mar 5, [a, b]), (Mar 4, [c])} gives rows c, a, b.
     */
    fun updateData(slots: Set<Pair<LocalDate, List<TimeSlot>>>) {
        AppLogger.logVerbose("LT: TimeSelectionAdapter", "updateData: slots:\n\t$slots")

        items.clear()

        // sortedWith is stable, so pairs with equal dates keep the set's iteration order.
        for (set in slots.sortedWith(DateKeyComparator())) {
            for (slot in set.second) {
                items.add(SlotItem(ItemType.TIME_SLOT, null, slot))
            }
            // Called once per date with that date's slot count, after its rows are added.
            onSlotCountUpdated(set.second.size)
        }
        notifyDataSetChanged()

    }

    /**
     * Finds the first row with the same start and end dates; it only sets rows selected and never
     * clears them.
     */
    fun updateSelection(slots: List<TimeSlot>) {
        AppLogger.logVerbose("LT: TimeSelectionAdapter", "updateSelection: slots:\n\t$slots")
        for (slot in slots) {
            val index = items.indexOfFirst {
                it.timeSlot?.startDate == slot.startDate
                        && it.timeSlot?.endDate == slot.endDate
            }
            if (index > -1) {
                items[index].selected = true
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.ordinal
    }

    class SlotItem(
        val itemType: ItemType,
        date: LocalDate? = null,
        val timeSlot: TimeSlot? = null,
        var selected: Boolean = false,
    )

    /**
     * Ignores clicks before the holder's position is settled, then flips the flag and rebinds the
     * row. The listener receives the item with its new flag, so true means the slot was just
     * checked.
     */
    private fun onSlotClicked(
        holder: TimeSlotViewHolder,
        adapter: TimeSelectionAdapter,
        view: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return

        adapter.items[holder.adapterPosition].selected =
            !adapter.items[holder.adapterPosition].selected
        adapter.notifyItemChanged(holder.adapterPosition)
        adapter.listener.onSlotItemClicked(adapter.items[holder.adapterPosition])
    }

    // Called with the number of slots added for each date; currently does nothing
    fun onSlotCountUpdated(slotCount: Int) {}

    fun interface OnSlotItemClickListener {
        fun onSlotItemClicked(item: SlotItem)
    }

    fun interface SlotStoredChecker {
        fun isStored(timeSlot: TimeSlot): Boolean
    }

    /**
     * Sorts pairs by date ascending, ignoring the slot lists.
     */
    class DateKeyComparator : Comparator<Pair<LocalDate, List<TimeSlot>>> {
        override fun compare(
            o: Pair<LocalDate, List<TimeSlot>>,
            o1: Pair<LocalDate, List<TimeSlot>>
        ): Int {
            return compareValues(o.first, o1.first)
        }
    }
}
