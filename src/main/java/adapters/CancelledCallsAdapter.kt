/*
 * Shows cancelled calls in a RecyclerView, one row per call with its time range, the contact's
 * name and the reason. updateData sorts the calls by start time, wraps each in a CancelledCallItem
 * and redraws the whole list. onBindViewHolder then reads the item at the holder's current
 * position inside a main-thread coroutine. It looks up the contact through the prisoner DAO and
 * fills the holder's three text views, which the holder finds once when it is created.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.dao.AppDatabase
import app.account.dao.PrisonerDao
import app.model.CancelledCall
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CancelledCallsAdapter(val context: Context) :
        RecyclerView.Adapter<CancelledCallsAdapter.CancelledCallViewHolder>() {
    val dataSource: PrisonerDao = AppDatabase.getDatabase().prisonerDao()
    /**
     * Empty until updateData runs, so the list shows no rows before then; it is replaced as a
     * whole and never edited in place.
     */
    private var items: List<CancelledCallItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CancelledCallViewHolder {
        val itemLayoutView = LayoutInflater.from(context)
                .inflate(R.layout.cancelled_call_item_layout, parent, false)

        return CancelledCallViewHolder(itemLayoutView)
    }

    override fun onBindViewHolder(holder: CancelledCallViewHolder, position: Int) {
        // The coroutine is dispatched to the main thread and runs after this method returns, so
        // the holder may already have moved or been recycled by then. A rebound holder cancels
        // the earlier one, so its late lookup does not write another row's call into it.
        holder.bindJob?.cancel()
        holder.bindJob = CoroutineScope(Dispatchers.Main).launch {
            // Read inside the coroutine rather than taken from position, so it reflects where the
            // holder sits when the coroutine actually runs; RecyclerView reports -1 when the
            // holder is no longer tied to an item.
            val adapterPosition = holder.adapterPosition

            // Logs and stops when the holder has no position or the list is empty, instead of
            // indexing items and throwing.
            if (adapterPosition <= -1 ||
                    this@CancelledCallsAdapter.items.size <= 0) {
                AppLogger.logError(
                        "LT: CancelCallsRecyclerAdapter",
                        "onBindViewHolder:\n" +
                                "\tadapterPosition             : [ $adapterPosition ]\n" +
                                "\tadapterModelObjectList size : [ ${this@CancelledCallsAdapter.items.size} ]"
                )

                return@launch
            }

            val cancelledCall = items[adapterPosition].cancelledCall
            // A missing prisoner yields null here, so contactName is null and the contact view
            // ends up with no text.
            val contact = dataSource.findPrisoner(cancelledCall.prisonerId)

            val contactName = contact?.name

            // Start and end times are each formatted by AppLogger.formatTime and joined with " -
            // ".
            holder.callTimeView.text = String.format(
                    "%s - %s",
                    AppLogger.formatTime(context, cancelledCall.startTime),
                    AppLogger.formatTime(context, cancelledCall.endTime)
            )

            holder.contactView.text = contactName

            holder.reasonView.text = cancelledCall.reason
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateData(cancelledCalls: List<CancelledCall>) {
        AppLogger.logVerbose("LT: CancelCallsRecyclerAdapter",
                "updateData: cancelledCalls:${AppLogger.describeList(cancelledCalls)}")

        // Sorting before wrapping puts rows in ascending start time; sortedBy is stable, so calls
        // with equal start times keep their incoming order.
        this.items = CancelledCallItem.toItems(cancelledCalls
                .sortedBy { it.startTime })
        // The whole list is redrawn because no per-item change is worked out.
        notifyDataSetChanged()
    }

    inner class CancelledCallViewHolder(itemLayoutView: View) :
            RecyclerView.ViewHolder(itemLayoutView) {
        val callTimeView: TextView
        val reasonView: TextView
        val contactView: TextView
        // The bind last started for this holder, if any.
        var bindJob: Job? = null

        init {
            callTimeView = itemView
                    .findViewById(
                            R.id.cancelledCall_callTime_value_textView
                    )
            contactView = itemView
                    .findViewById(
                            R.id.cancelledCall_contact_value_textView
                    )
            reasonView = itemView
                    .findViewById(
                            R.id.cancelledCall_reason_value_textView
                    )
        }
    }

    class CancelledCallItem(val cancelledCall: CancelledCall) {
        companion object {
            /**
             * Wraps the calls one for one in the given order and returns a read-only list, which
             * is empty for empty input.
             */
            fun toItems(cancelledCalls: List<CancelledCall>): List<CancelledCallItem> {
                val items = mutableListOf<CancelledCallItem>()
                cancelledCalls.forEach {
                    items.add(CancelledCallItem(it))
                }
                return items.toList()
            }
        }
    }


}
