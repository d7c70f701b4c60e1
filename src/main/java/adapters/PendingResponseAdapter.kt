/*
 * Lists pending calls that await the user's answer. Each row shows the expiry date, the first
 * prisoner's name or a fallback string, and whether time slots can be picked, with confirm and
 * decline buttons. setPendingCalls copies the given list and rebinds all rows; binding and both
 * button handlers read that same copy by adapter position. Confirm passes the whole PendingCall to
 * the listener while decline passes only its uid, so an OnResponseListener must implement both
 * callbacks.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger

import app.model.PendingCall

class PendingResponseAdapter(private val context: Context,
                             val listener: OnResponseListener) : RecyclerView.Adapter<PendingResponseAdapter.PendingResponseViewHolder>() {
    /**
     * Empty until setPendingCalls is called; the init block at the end of the class sets the
     * starting empty list.
     */
    private var pendingCalls: List<PendingCall>

    fun setPendingCalls(newPendingCalls: List<PendingCall>) {
        // A copy is kept so the rows change only when this method runs again, and
        // notifyDataSetChanged makes every visible row rebind.
        pendingCalls = newPendingCalls.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingResponseViewHolder {
        // Inflates through the parent's context, while bound text still comes from the context
        // passed to the constructor.
        val requestResponseItemView: View = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.pending_response_required_item_layout, parent, false)
        return PendingResponseViewHolder(requestResponseItemView)
    }

    override fun onBindViewHolder(holder: PendingResponseViewHolder, position: Int) {
        val pendingCall: PendingCall = pendingCalls[position]
        // Only the date part of expiresAt is formatted into the expiry template.
        holder.expiresView.setText(String.format(context.getString(R.string.pending_call_expires),
                AppLogger.shortDateFormatter.format(pendingCall.expiresAt.toLocalDate())))
        // Unlike the request list, a missing prisoner shows a resource string fetched through
        // AppLogger rather than an empty name.
        if (!pendingCall.prisoners.isEmpty()) {
            holder.contactView.setText((pendingCall.prisoners.get(0)).name)
        } else {
            holder.contactView.setText(AppLogger.getResourceString(R.string.missing_contact_name))
        }
        // canSelectTimeSlots picks one of two fixed strings, so the row states the answer in both
        // the yes and the no case.
        if (pendingCall.canSelectTimeSlots) {
            holder.selectSlotsView.setText(context.getString(R.string.can_select_time_slots))
        } else {
            holder.selectSlotsView.setText(context.getString(R.string.cannot_select_time_slots))
        }
    }

    override fun getItemCount(): Int {
        return pendingCalls.size
    }

    inner class PendingResponseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val expiresView: TextView
        val contactView: TextView
        val selectSlotsView: TextView
        private val confirmButton: Button
        private val declineButton: Button
        private fun onConfirmClicked(view: View) {
            // Skips the click when the row has no current position, such as during removal, so
            // pendingCalls is never indexed with NO_POSITION.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener.onConfirmed(pendingCalls.get(adapterPosition))
        }

        private fun onDeclineClicked(view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // The same position check guards this lookup; only the uid reaches onDeclined.
            val pendingCall: PendingCall = pendingCalls.get(adapterPosition)
            listener.onDeclined(pendingCall.uid)
        }

        init {
            expiresView = view.findViewById(R.id.pending_call_response_expires_textView)
            contactView = view.findViewById(R.id.pending_call_response_contact_textView)
            selectSlotsView = view.findViewById(R.id.pending_call_response_select_slots_textView)
            confirmButton = view.findViewById(R.id.confirm_pending_call_button)
            declineButton = view.findViewById(R.id.decline_pending_call_button)
            confirmButton.setOnClickListener(View.OnClickListener { view: View -> onConfirmClicked(view) })
            declineButton.setOnClickListener(View.OnClickListener { view: View -> onDeclineClicked(view) })
        }
    }

    /**
     * Not a fun interface because it has two methods, so callers must implement both rather than
     * pass a lambda.
     */
    interface OnResponseListener {
        fun onConfirmed(pendingCall: PendingCall)
        fun onDeclined(callId: String)
    }

    init {
        pendingCalls = emptyList()
    }
}
