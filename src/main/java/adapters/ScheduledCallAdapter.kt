/*
 * Shows scheduled calls in a RecyclerView list, one row per call with its time range, collapsible
 * details (duration, first prisoner, participants) and a payment status section. setScheduledCalls
 * wraps each ScheduledCall in a CallItem that adds a per-row expanded flag, then triggers a full
 * rebind. onBindViewHolder draws every row entirely from its CallItem, so expansion state survives
 * view recycling. A toggle tap flips that row's flag and rebinds only that row. Pay and cancel
 * taps look up the row's current position and pass the call's uid to the listener given at
 * construction.
 */
package adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.ScheduledCall
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppUtils
import io.selnolio.prisonVideo.`object`.Payment
import java.text.NumberFormat
import java.time.temporal.ChronoUnit
import java.util.Currency

/**
 * The context supplies layouts, strings, plurals, drawables and colours, and is passed to
 * AppUtils.formatTime.
 */
class ScheduledCallAdapter(private val context: Context, val listener: ScheduledCallListener) :
    RecyclerView.Adapter<ScheduledCallAdapter.ScheduledCallViewHolder>() {

    /**
     * Receives the uid of the call whose button was tapped; the adapter itself changes nothing on
     * pay or cancel.
     */
    interface ScheduledCallListener {
        fun onPay(id: String)
        fun onCancel(id: String)
    }

    /**
     * Replaced as a whole by setScheduledCalls and mutated in place only through a CallItem's
     * expanded flag.
     */
    private var items: MutableList<CallItem> = ArrayList()

    inner class ScheduledCallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.time_visit_textView)
        val durationView: TextView = itemView.findViewById(R.id.duration_visit_textView)
        val contactView: TextView = itemView.findViewById(R.id.contact_visit_textView)
        val participantsView: TextView = itemView.findViewById(R.id.participants_textView)
        val cancelView: TextView = itemView.findViewById(R.id.cancel_call_button)

        val durationLabel: TextView = itemView.findViewById(R.id.duration_visit_label)
        val contactLabel: TextView = itemView.findViewById(R.id.contact_visit_label)
        val participantsLabel: TextView = itemView.findViewById(R.id.participants_visit_label)

        val paymentStatusView: TextView = itemView.findViewById(R.id.payment_status_textView)
        val paymentCostView: TextView = itemView.findViewById(R.id.payment_cost_textView)

        val payButton: Button = itemView.findViewById(R.id.pay_button)
        val toggleButton: ImageButton = itemView.findViewById(R.id.toggle_call_details_button)

        // The position is read at click time because the row may have moved since binding;
        // NO_POSITION means the item is gone or a layout is pending, so the click is dropped. The
        // CallItem is mutated in place, so writing it back stores the same object, and
        // notifyItemChanged rebinds the row to swap its icon and detail visibility.
        private fun onToggleClick(holder: ScheduledCallViewHolder, adapter: ScheduledCallAdapter, view: View) {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val callItem = adapter.items[position]
            callItem.expanded = !callItem.expanded
            adapter.items[position] = callItem
            adapter.notifyItemChanged(holder.adapterPosition)
        }

        // Uses the same click-time position check as the toggle, so a tap on a row being removed
        // is ignored rather than reporting the wrong call.
        private fun onPayClick(adapter: ScheduledCallAdapter, holder: ScheduledCallViewHolder, view: View) {
            AppUtils.logVerbose("s_view", "Pay")
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            adapter.listener.onPay(adapter.items[position].scheduledCall.uid)
        }

        private fun onCancelClick(adapter: ScheduledCallAdapter, holder: ScheduledCallViewHolder, view: View) {
            AppUtils.logVerbose("s_view", "Cancel")
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            adapter.listener.onCancel(adapter.items[position].scheduledCall.uid)
        }

        // Listeners are attached once per holder, not on every bind; because they resolve the item
        // by position when clicked, a recycled holder always reports the item it currently shows.
        init {
            toggleButton.setOnClickListener { onToggleClick(this, this@ScheduledCallAdapter, it) }
            payButton.setOnClickListener { onPayClick(this@ScheduledCallAdapter, this, it) }
            cancelView.setOnClickListener { onCancelClick(this@ScheduledCallAdapter, this, it) }
        }
    }

    override fun onBindViewHolder(holder: ScheduledCallViewHolder, position: Int) {
        val callItem = items[position]
        val scheduledCall = callItem.scheduledCall
        val isExpanded = callItem.expanded
        val payment: Payment = scheduledCall.payment

        // Joins the formatted start and end times with " - ".
        holder.timeView.text = String.format("%s - %s",
            AppUtils.formatTime(context, scheduledCall.startTime),
            AppUtils.formatTime(context, scheduledCall.endTime))

        // Counts whole minutes and truncates any partial minute: a start of 10:00 and an end of
        // 10:45:30 gives 45. The value is both the plural quantity and the format argument.
        val minutes =
            ChronoUnit.MINUTES.between(scheduledCall.startTime, scheduledCall.endTime).toInt()

        holder.durationView.text = context.resources.getQuantityString(R.plurals.visit_duration, minutes, minutes)

        // Only the first prisoner's name is shown; when the list is empty the view's text is left
        // as it was.
        if (scheduledCall.prisoners.isNotEmpty())
            holder.contactView.text = scheduledCall.prisoners[0].name

        // Each participant name is followed by a newline, so two participants give "A\nB\n",
        // trailing newline included.
        if (scheduledCall.participants.isNotEmpty()) {
            var text = ""
            for (subaccount in scheduledCall.participants) {
                text += "${subaccount.name}\n"
            }
            holder.participantsView.text = text
        } else {
            holder.participantsView.text = context.getString(R.string.no_addition_participants)
        }

        // An expanded row shows the expand-less icon and description, and a collapsed row the
        // expand-more ones.
        holder.toggleButton.setImageDrawable(
            if (isExpanded) {
                ContextCompat.getDrawable(context,
                    R.drawable.ic_baseline_expand_less
                )
            } else {
                ContextCompat.getDrawable(context,
                    R.drawable.ic_baseline_expand_more
                )
            })

        holder.toggleButton.contentDescription = if (isExpanded) {
            context.getString(R.string.expand_less_information_content_description)
        } else {
            context.getString(R.string.expand_more_information_content_description)
        }

        // Only the detail labels and values collapse; the time, toggle, cancel and payment views
        // stay as set elsewhere.
        val visibility = if (isExpanded) View.VISIBLE else View.GONE
        holder.durationLabel.visibility = visibility
        holder.durationView.visibility = visibility
        holder.contactLabel.visibility = visibility
        holder.contactView.visibility = visibility
        holder.participantsLabel.visibility = visibility
        holder.participantsView.visibility = visibility

        // Grouping and decimal style follow the device's default locale, while the currency is
        // reset per row from currencyId. Currency.getInstance throws IllegalArgumentException for
        // a code that is not a valid ISO 4217 currency.
        val currencyFormat = NumberFormat.getCurrencyInstance()
        // PAID and FREE show a green check and hide both cost and pay button. DUE shows red with
        // cost and pay button. NOT_DUE shows amber with the cost but no pay button. Any other
        // status leaves the payment views as they were last bound.
        when (payment.paymentStatus) {
            Payment.Status.PAID, Payment.Status.FREE -> {
                val image: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_circle)
                image?.setTint(ContextCompat.getColor(context, R.color.green))
                holder.paymentStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null,
                    image,
                    null)
                holder.paymentStatusView.setTextColor(ContextCompat.getColor(context, R.color.green))
                holder.payButton.visibility = View.GONE
                holder.paymentCostView.visibility = View.GONE
                if (payment.paymentStatus == Payment.Status.PAID) {
                    holder.paymentStatusView.text = context.getString(R.string.scheduled_call_payment_done)
                } else {
                    holder.paymentStatusView.text = context.getString(R.string.scheduled_call_no_payment_required)
                }
            }
            Payment.Status.DUE -> {
                val image: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_baseline_error)
                image?.setTint(ContextCompat.getColor(context, R.color.red))
                holder.paymentStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null,
                    image,
                    null)
                holder.paymentStatusView.text = context.getString(R.string.scheduled_call_payment_required)
                holder.paymentStatusView.setTextColor(ContextCompat.getColor(context, R.color.red))
                holder.payButton.visibility = View.VISIBLE
                holder.paymentCostView.visibility = View.VISIBLE
                currencyFormat.currency = Currency.getInstance(payment.currencyId)
                holder.paymentCostView.text = currencyFormat.format(payment.amountPayable)
            }
            Payment.Status.NOT_DUE -> {
                val image: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_baseline_access_time_filled)
                image?.setTint(ContextCompat.getColor(context, R.color.amber))
                holder.paymentStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null,
                    image,
                    null)
                // The resource string is used as a format pattern for the date. requiredFrom is
                // cut to its local date, so only the day is shown.
                holder.paymentStatusView.text = String.format(context.getString(R.string.scheduled_call_payment_not_due_until),
                    AppUtils.shortDateFormatter.format(payment.requiredFrom.toLocalDate()))
                holder.paymentStatusView.setTextColor(ContextCompat.getColor(context, R.color.amber))
                holder.payButton.visibility = View.GONE
                holder.paymentCostView.visibility = View.VISIBLE
                currencyFormat.currency = Currency.getInstance(payment.currencyId)
                holder.paymentCostView.text = currencyFormat.format(payment.amountPayable)
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * The layout is inflated against the parent for its layout params but not attached, since
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduledCallViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.scheduled_call_item_layout,
            parent, false)
        return ScheduledCallViewHolder(itemView)
    }

    /**
     * Each call gets a fresh CallItem, so every row starts collapsed again. notifyDataSetChanged
     * rebinds all visible rows with no per-item animations.
     */
    fun setScheduledCalls(scheduledCalls: List<ScheduledCall>) {
        items = CallItem.toCallItems(scheduledCalls)
        notifyDataSetChanged()
    }

    /**
     * Counts the wrapped items, which always match the last list passed to setScheduledCalls
     * one-to-one.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Pairs a call with its UI-only expanded flag, which defaults to collapsed. Being private, the
     * flag changes only through the toggle click.
     */
    private class CallItem(val scheduledCall: ScheduledCall, var expanded: Boolean = false) {
        companion object {
            fun toCallItems(scheduledCalls: List<ScheduledCall>): MutableList<CallItem> {
                return scheduledCalls.map { CallItem(it) }.toMutableList()
            }
        }
    }
}
