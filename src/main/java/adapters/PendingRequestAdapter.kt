/*
 * Shows pending call requests in a RecyclerView; each row gives an expiry date, the first
 * prisoner's name and any further participants, plus a button to cancel the request. A caller
 * hands in data through setPendingCalls, which keeps a copy of the list and rebinds every row.
 * onBindViewHolder then reads that copy by position. The inner view holder reads the same copy
 * when its cancel button is pressed and passes only the call's uid to the listener given at
 * construction.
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

class PendingRequestAdapter(private val context: Context,
                            val listener: OnCancelRequestListener) : RecyclerView.Adapter<PendingRequestAdapter.PendingRequestViewHolder>() {
    /**
     * The init block at the end of the class sets this to an empty list, so getItemCount returns 0
     * until setPendingCalls is called.
     */
    private var pendingCalls: List<PendingCall>

    fun setPendingCalls(newPendingCalls: List<PendingCall>) {
        // toList stores a new list, so later changes to the caller's list do not alter the rows
        // until setPendingCalls runs again.
        pendingCalls = newPendingCalls.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingRequestViewHolder {
        val pendingRequestItemView: View = LayoutInflater.from(context).inflate(
                R.layout.pending_requested_item_layout, parent, false)
        return PendingRequestViewHolder(pendingRequestItemView)
    }

    override fun onBindViewHolder(holder: PendingRequestViewHolder, position: Int) {
        val pendingCall: PendingCall = pendingCalls[position]
        AppLogger.logVerbose("PendingCall", " Availability: " + pendingCall.availability)
        // The localized template receives only the date part of expiresAt, so any time of day is
        // dropped.
        holder.expirationView.setText(String.format(context.getString(R.string.pending_call_expires),
                AppLogger.shortDateFormatter.format(pendingCall.expiresAt.toLocalDate())))
        run {
            // Only the first prisoner is shown; with no prisoners the contact line is set to an
            // empty string.
            val prisonerName: String = if (!pendingCall.prisoners.isEmpty()) (pendingCall.prisoners.get(0)).name else ""
            holder.contactView.setText(prisonerName)
        }
        if (!pendingCall.participants.isEmpty()) {
            val participants = StringBuilder()
            // Names are joined with a newline between them but none after the last; for example,
            // participants A, B and C give "A\nB\nC".
            for (i in 0 until pendingCall.participants.size) {
                participants.append(pendingCall.participants.get(i).name)
                if (i < pendingCall.participants.size - 1) {
                    participants.append("\n")
                }
            }
            holder.additionalParticipantsView.setText(participants.toString())
        } else {
            holder.additionalParticipantsView.setText(context.getString(R.string.no_addition_participants))
        }
    }

    override fun getItemCount(): Int {
        return pendingCalls.size
    }

    inner class PendingRequestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val expirationView: TextView
        val contactView: TextView
        val additionalParticipantsView: TextView
        private val cancelButton: Button
        private fun onCancelClicked(view: View) {
            // adapterPosition is NO_POSITION while the row is being removed or is not yet laid
            // out; returning then keeps pendingCalls from being indexed with an invalid position.
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            listener.onCancelRequested(pendingCalls.get(position).uid)
        }

        init {
            expirationView = view.findViewById(R.id.pending_call_request_expiration_textView)
            contactView = view.findViewById(R.id.pending_call_request_contact_textView)
            additionalParticipantsView = view.findViewById(R.id.pending_call_request_additional_participants_textView)
            cancelButton = view.findViewById(R.id.pending_call_request_cancel_button)
            cancelButton.setOnClickListener(View.OnClickListener { view: View -> onCancelClicked(view) })
        }
    }

    /**
     * As a fun interface, a caller can pass a lambda that receives the cancelled call's uid.
     */
    fun interface OnCancelRequestListener {
        fun onCancelRequested(callId: String)
    }

    init {
        pendingCalls = emptyList()
    }
}
