/*
 * Lists time slots as checkbox rows ordered by day and sends the selected slots to a
 * TimeSlotListener after each tap. updateData flattens date and slot-list pairs into one
 * TimeSlotModel per slot and discards any earlier selection. markSelected then ticks the rows
 * whose start and end dates match. onBindViewHolder draws each checkbox and its accessibility text
 * from the model's isSelected flag.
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
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import java.time.LocalDate

class TimeSlotSelectionAdapter(
    private val context: Context,
    val listener: TimeSlotListener,
): RecyclerView.Adapter<TimeSlotSelectionAdapter.BaseViewHolder>() {

    private var items: MutableList<TimeSlotModel> = mutableListOf()

    /**
     * Rebuilds every row from scratch, so all slots start unselected; markSelected restores a
     * selection afterwards. The date sort is stable, so two pairs for the same day keep the set's
     * iteration order, and slots within a pair keep their list order.
     */
    fun updateData(slots: Set<Pair<LocalDate, List<TimeSlot>>>) {

        PvcUtils.logInfo("LT: TimeSelectionViewAdapter", "update data: slots: $slots ")

        val sorted = slots.sortedWith(DateComparator())

        items.clear()
        sorted.forEach { (date, list) ->
            PvcUtils.logInfo("LT: TimeSelectionViewAdapter", "$date, $list")
            list.forEach { items.add(TimeSlotModel(date, it)) }
        }

        notifyDataSetChanged()
    }

    /**
     * Matches on equal startDate and endDate and ticks only the first matching row. It never
     * deselects and does not call the listener.
     */
    fun markSelected(slots: List<TimeSlot>) {

        slots.forEach { slot ->
            val index = items.indexOfFirst {
                it.timeSlot?.let { time ->
                    (time.startDate == slot.startDate) && (time.endDate == slot.endDate)
                } ?: false
            }

            if (index > -1) {
                items[index].isSelected = true
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Returns the selected slots in display order, earliest date first.
     */
    private fun collectSelectedSlots(): List<TimeSlot> {
        val result = mutableListOf<TimeSlot>()
        items.forEach { model ->
            model.timeSlot.takeIf { model.isSelected }?.let { result.add(it) }
        }
        return result
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.formatted_time_item, parent, false)
        return TimeSlotViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val item = items[position]

        when (holder) {
            is TimeSlotViewHolder -> {
                // The !! holds because updateData always supplies both the date and the slot.
                val slot = item.timeSlot!!
                val date = item.date!!

                // LocalDate.toString gives the ISO year-month-day form.
                holder.dateView.text = date.toString()
                holder.timeView.text = PvcUtils.formatTimeSlot(context, slot)
                // Selected and unselected rows differ in icon, tint and the content description
                // read by accessibility services, which is formatted with the slot's start and end
                // dates.
                if (item.isSelected) {
                    holder.checkbox.also {
                        it.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_box))
                        it.imageTintList = ContextCompat.getColorStateList(context, R.color.colorPrimaryDark)
                    }.contentDescription = String.format(
                        context.getString(R.string.check_time_slot_selected_content_description),
                        slot.startDate, slot.endDate)
                    
                } else {
                    holder.checkbox.also {
                        it.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_box_outline_blank))
                        it.imageTintList = ContextCompat.getColorStateList(context, R.color.grey)
                    }.contentDescription = String.format(
                        context.getString(R.string.check_time_slot_not_selected_content_description),
                        slot.startDate, slot.endDate)
                }
            }
            else -> throw Exception("This is not a time slot holder")
        }

    }

    /**
     * Compares only the LocalDate keys; the slot lists play no part in the order.
     */
    private class DateComparator: Comparator<Pair<LocalDate, List<TimeSlot>>> {
        override fun compare(o1: Pair<LocalDate, List<TimeSlot>>, o2: Pair<LocalDate, List<TimeSlot>>)
                = compareValues(o1.first, o2.first)
    }

    inner class TimeSlotViewHolder(view: View): BaseViewHolder(view) {
        val checkbox: ImageView = view.findViewById(R.id.checkbox_imageView)
        val dateView: TextView = view.findViewById(R.id.date_textView)
        val timeView: TextView = view.findViewById(R.id.time_textView)

        init {
            view.setOnClickListener { clickedView: View -> onItemClick(this, this@TimeSlotSelectionAdapter, clickedView) }
        }

        private fun onItemClick(viewHolder: TimeSlotViewHolder, adapter: TimeSlotSelectionAdapter, view: View) {

            // Does nothing while the row has no adapter position.
            if (viewHolder.adapterPosition == -1) return

            // There is no cap here: each tap flips the row and reports the whole selected list.
            adapter.items[viewHolder.adapterPosition].isSelected = !(adapter.items[viewHolder.adapterPosition].isSelected)
            adapter.notifyItemChanged(viewHolder.adapterPosition)

            adapter.listener.onSelectionChanged(adapter.collectSelectedSlots())
        }
    }

    open inner class BaseViewHolder(view: View): RecyclerView.ViewHolder(view)

    /**
     * Both fields are nullable with defaults, but updateData always fills them.
     */
    private class TimeSlotModel(
        val date: LocalDate? = null,
        val timeSlot: TimeSlot? = null,
        var isSelected: Boolean = false
    )

    fun interface TimeSlotListener {
        fun onSelectionChanged(selectedSlots: List<TimeSlot>)
    }

}
