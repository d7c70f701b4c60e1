/*
 * Shows subaccounts as selectable rows and sends the uids of the chosen ones to a
 * SelectionListener after each handled tap. updateData merges incoming Subaccounts into
 * SubaccountModel wrappers matched by uid, so each row keeps its isSelected flag across refreshes,
 * and keeps the list sorted by name. updateSettings and setAllowParticipants store the flags that
 * both onBindViewHolder and the click handler read. Until updateSettings runs the cap is 0, so no
 * unselected row can be picked by a tap. Each bind also starts a main-thread coroutine that fills
 * in the row's thumbnail.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.dependencyClasses.BitmapUtils
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SubaccountSelectionAdapter(
    val context: Context,
    val listener: SelectionListener
) : RecyclerView.Adapter<SubaccountSelectionAdapter.SubaccountViewHolder>() {

    /**
     * Backing rows, kept sorted by subaccount name after every updateData; its indexes are the
     * adapter positions that binds and clicks use.
     */
    private var adapterModelObjectList: MutableList<SubaccountModel> = mutableListOf()
    /**
     * Read by both bind and click: while false, every non-banned row is dimmed and every tap is
     * refused.
     */
    private var allowParticipants: Boolean = false
    /**
     * Consulted only in bind, for rows whose identityDocumentStatus is NONE_REQUIRED. When it is
     * true and allowedSpecificChildContact is also true, their label depends on photographStatus
     * instead of isVerified().
     */
    private var prisonerAllowedChildContact: Boolean = false
    /**
     * When false, NONE_REQUIRED rows are labelled not allowed and taps on them are refused.
     */
    private var allowedSpecificChildContact: Boolean = false
    /**
     * Cap checked in onItemClick; it starts at 0, so nothing can be newly selected by a tap before
     * updateSettings.
     */
    private var maximumAllowedSubaccounts: Int = 0

    /**
     * Creates a new list of SubaccountModels if the list is empty, otherwise updates, adds and
     * removes entries so that the list matches [subaccounts].
     */
    fun updateData(subaccounts: List<Subaccount>) {

        PvcUtils.logVerbose("LT: SubaccountAdapter", "updateData: subaccounts:\n\t${PvcUtils.describeList(subaccounts)}")

        // An empty list, on the first call or after every subaccount was removed, is rebuilt
        // wholesale with all rows unselected; on this path duplicate uids become separate rows.
        if (adapterModelObjectList.isEmpty()) {

            adapterModelObjectList = SubaccountModel.createModels(subaccounts)

        } else {

            // updates existing models and adds new subaccounts to the list
            subaccounts.forEach { subaccount ->

                val index: Int = adapterModelObjectList.indexOfFirst { it.subaccount.uid == subaccount.uid }

                PvcUtils.logVerbose(
                    "LT: SubaccountAdapter",
                    "updateData:" +
                        "\n\tindex: [ $index ]" +
                        "\n\tadapterModelObjectList[index].subaccount.name: [ ${adapterModelObjectList.getOrNull(index)?.subaccount?.name} ]" +
                        "\n\tsubaccount.name:                               [ ${subaccount.name} ]"
                )

                // A known uid gets the fresh Subaccount but keeps its model and isSelected flag;
                // an unknown uid is appended unselected. A uid repeated in subaccounts is added
                // once and then overwritten by its later copy.
                if (index > -1) adapterModelObjectList[index].subaccount = subaccount
                else adapterModelObjectList.add(SubaccountModel(subaccount))
            }

            // removes models whose subaccount is no longer in subaccounts
            val iterator = adapterModelObjectList.listIterator()
            // Removal goes through the list iterator because removing from the list inside forEach
            // would throw ConcurrentModificationException. Example: list [A,B,C] and input [B,D]
            // give [A,B,C,D] after the loop above, with B refreshed; this loop then drops A and C,
            // leaving [B,D].
            while (iterator.hasNext()) {
                val modelObject = iterator.next()

                PvcUtils.logVerbose(
                    "LT: SubaccountAdapter",
                    "updateData:" +
                        "\n\tmodelObject.subaccount.uid: [ ${modelObject.subaccount.uid} ]" +
                        "\n\tsubaccounts:\n\t${PvcUtils.describeList(subaccounts)}"
                )

                if (subaccounts.none { subaccount -> subaccount.uid == modelObject.subaccount.uid }) {
                    iterator.remove()
                }
            }
        }

        // Sorts with SubaccountModel.compareTo, a case-sensitive String comparison of name, so
        // "Zed" precedes "adam". The sort is stable, so equal names keep their merge order.
        adapterModelObjectList.sort()

        PvcUtils.logVerbose("LT: SubaccountAdapter", "updateData: adapterModelObjectList   SORTED:\n\t${PvcUtils.describeList(adapterModelObjectList)}")

        // A full refresh is needed because the sort can move any row, and item-level notifications
        // would not describe that.
        notifyDataSetChanged()
    }

    /**
     * Marks the given uids selected and redraws only those rows. Unknown uids are ignored and rows
     * not named keep their flag, so this never deselects. Unlike a tap, it skips the cap and
     * eligibility checks and does not call the listener.
     */
    fun updateSelection(subaccounts: List<Subaccount>) {

        PvcUtils.logVerbose("LT: SubaccountAdapter", "updateSelection: subaccounts:\n\t${PvcUtils.describeList(subaccounts)}")

        subaccounts.forEach { subaccount ->

            val index: Int = adapterModelObjectList.indexOfFirst { it.subaccount.uid == subaccount.uid }

            if (index > -1) {
                adapterModelObjectList[index].isSelected = true
                notifyItemChanged(index)
            }
        }
    }

    fun updateSettings(
        prisonerAllowedChildContact: Boolean,
        allowedSpecificChildContact: Boolean,
        maximumAllowedSubaccounts: Int
    ) {

        PvcUtils.logVerbose("LT: SubaccountAdapter", "updateSettings: " +
            "\n\tprisonerAllowedChildContact : [ $prisonerAllowedChildContact ]" +
            "\n\tallowedSpecificChildContact : [ $allowedSpecificChildContact ]" +
            "\n\tmaximumAllowedSubaccounts   : [ $maximumAllowedSubaccounts ]"
        )

        this.prisonerAllowedChildContact = prisonerAllowedChildContact
        this.allowedSpecificChildContact = allowedSpecificChildContact
        this.maximumAllowedSubaccounts   = maximumAllowedSubaccounts

        // Redraws every row so its label reflects the new flags; the cap only affects later taps.
        notifyItemRangeChanged(0, adapterModelObjectList.size)
    }

    /**
     * Stores the flag without notifying, so rows already on screen keep their dimming until they
     * are next bound.
     */
    fun setAllowParticipants(allow: Boolean) {
        PvcUtils.logVerbose("LT: SubaccountAdapter", "allowParticipants:\n\tallow: [ $allow ]")
        allowParticipants = allow
    }

    /**
     * Returns selected uids in display order, which is sorted by name; the result is empty when
     * nothing is selected.
     */
    fun getSelectedSubaccountsUID(): List<String> {
        PvcUtils.logVerbose("LT: SubaccountAdapter", "getSelectedSubaccountsUID: ")
        val selected: MutableList<String> = mutableListOf()
        adapterModelObjectList.forEach { modelObject ->
            modelObject.subaccount.uid.takeIf { modelObject.isSelected }?.let { uid -> selected.add(uid) }
        }
        return selected
    }

    override fun getItemCount() = adapterModelObjectList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubaccountViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.person_item, parent, false)
        return SubaccountViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SubaccountViewHolder, position: Int) {
        val adapterModelObject: SubaccountModel = adapterModelObjectList[position]

        holder.forename.text = adapterModelObject.subaccount.givenName
        PvcUtils.logVerbose("LT: SubaccountAdapter", "onBindViewHolder:" +
            "\n\tposition       : [ $position ]" +
            "\n\tname           : [ ${holder.forename.text} ]" +
            "\n\tallowSelection : [ $allowParticipants ]"
        )

        // Starts the thumbnail lookup before styling the text; its result is applied later, on the
        // main thread.
        loadProfileImageIcon(holder, adapterModelObject.subaccount.uid)

        // A recycled holder still shows its last row's label, highlight, overlay and name colour,
        // so each bind starts from the layout's look.
        holder.surname.text = ""
        holder.surname.visibility = View.VISIBLE
        holder.highlight.visibility = View.INVISIBLE
        holder.photoOpacity.visibility = View.GONE
        holder.forename.setTextColor(ContextCompat.getColor(context, R.color.black))

        // The branch order sets precedence: a non-empty banReason wins even when participants are
        // not allowed, and the dimmed branch never shows the selection highlight.
        when {

            adapterModelObject.subaccount.banReason != "" -> {
                holder.surname.text = context.getString(R.string.participant_banned)
                holder.surname.setTextColor(ContextCompat.getColor(context, R.color.red))
            }

            !allowParticipants -> {
                holder.photoOpacity.visibility = View.VISIBLE
                holder.forename.setTextColor(ContextCompat.getColor(context, R.color.lightGrey))
            }

            else -> {

                holder.photoOpacity.visibility = View.GONE

                if (adapterModelObject.isSelected) {
                    holder.forename.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    holder.highlight.visibility = View.VISIBLE
                } else {
                    holder.forename.setTextColor(ContextCompat.getColor(context, R.color.black))
                    holder.highlight.visibility = View.INVISIBLE
                }

                // The code calls a row isPrisoner when its identityDocumentStatus is
                // NONE_REQUIRED; only such rows depend on the two child-contact flags.
                val prisonerStatus = adapterModelObject.subaccount.signupStatus.identityDocumentStatus
                val isPrisoner = (prisonerStatus == AccountDocumentStatus.NONE_REQUIRED)

                // The first matching case wins. For a NONE_REQUIRED row with
                // allowedSpecificChildContact true and prisonerAllowedChildContact false, the
                // third case fails, and the fourth shows "Not ready" unless isVerified() holds.
                // With both flags true, only photographStatus VERIFIED hides the label.
                when {

                    !isPrisoner -> {
                        val isVerified = adapterModelObject.subaccount.isVerified()

                        when {
                            isVerified -> holder.surname.visibility = View.INVISIBLE
                            else -> {
                                holder.surname.text = "Not ready"
                                holder.surname.setTextColor(ContextCompat.getColor(context, R.color.red))
                            }
                        }
                    }

                    isPrisoner && !allowedSpecificChildContact -> {
                        holder.surname.text = context.getString(R.string.sub_account_not_allowed)
                        holder.surname.setTextColor(ContextCompat.getColor(context, R.color.red))
                    }

                    isPrisoner && prisonerAllowedChildContact -> {
                        val verificationStatus = adapterModelObject.subaccount.signupStatus.photographStatus
                        val isVerified = verificationStatus == AccountDocumentStatus.VERIFIED

                        when {
                            isVerified -> holder.surname.visibility = View.INVISIBLE
                            else -> {
                                holder.surname.text = "Not ready"
                                holder.surname.setTextColor(ContextCompat.getColor(context, R.color.red))
                            }
                        }
                    }

                    isPrisoner && !prisonerAllowedChildContact -> {

                        if (adapterModelObject.subaccount.isVerified()) {
                            holder.surname.visibility = View.INVISIBLE
                        } else {
                            holder.surname.text = "Not ready"
                            holder.surname.setTextColor(ContextCompat.getColor(context, R.color.red))
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up its views once and sends taps to onItemClick; one holder is reused for many rows,
     * so every row-specific look is reapplied in onBindViewHolder.
     */
    inner class SubaccountViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView     = view.findViewById(R.id.person_thumbnail)
        val thumbnailPhoto: ImageView = view.findViewById(R.id.person_thumbnail_photo)
        val highlight: ImageView     = view.findViewById(R.id.thumbnail_highlight)
        val forename: TextView       = view.findViewById(R.id.person_forename)
        val surname: TextView        = view.findViewById(R.id.person_surname)
        val photoOpacity: ImageView  = view.findViewById(R.id.person_thumbnail_photo_opacity)
        // The thumbnail lookup last started for this holder, if any.
        var thumbnailJob: Job? = null

        init {
            view.setOnClickListener { clickedView: View -> onItemClick(this, this@SubaccountSelectionAdapter, clickedView) }
        }

        /**
         * Every path except the missing-position and cap returns ends by redrawing the row and
         * sending the full selected-uid list to the listener.
         */
        private fun onItemClick(viewHolder: SubaccountViewHolder, adapter: SubaccountSelectionAdapter, view: View) {

            // Counts selected rows across the whole list, not only the visible ones.
            var selected = 0
            adapter.adapterModelObjectList.forEach { if (it.isSelected) selected += 1 }

            // adapterPosition is -1 (RecyclerView.NO_POSITION) while the row has no current
            // position, and a tap then does nothing.
            if (viewHolder.adapterPosition == -1) return

            // With maximumAllowedSubaccounts 2 and two rows already selected, a tap on a third
            // unselected row returns here with no toast or callback. A tap on a selected row
            // passes on, so it can still be deselected.
            if (selected >= maximumAllowedSubaccounts && !adapter.adapterModelObjectList[viewHolder.adapterPosition].isSelected) {
                PvcUtils.logVerbose("LT: SubaccountAdapter", "\n\tselected >= maximumSubaccountCount &&\n\t!adapterModelObjectList[adapterPosition].selected\n\t...?")
                return
            }

            // Checks run in this order: cap, allowed or verified, banned. A dimmed, not-allowed,
            // unverified or banned row is forced unselected, redrawn and reported to the listener.
            if (!adapter.allowParticipants || (!adapter.allowedSpecificChildContact &&
                    adapter.adapterModelObjectList[viewHolder.adapterPosition].subaccount.signupStatus.identityDocumentStatus == AccountDocumentStatus.NONE_REQUIRED) ||
                    !adapter.adapterModelObjectList[viewHolder.adapterPosition].subaccount.isVerified()) {
                PvcUtils.logWarning("LT: SubaccountAdapter", "onClick: not allowed or not ready:")
                Toast.makeText(adapter.context, PvcUtils.getResourceString(R.string.cannot_add_participant), Toast.LENGTH_SHORT).show()
                adapter.adapterModelObjectList[viewHolder.adapterPosition].isSelected = false
                adapter.notifyItemChanged(viewHolder.adapterPosition)
                adapter.listener.onSelectionChanged(adapter.getSelectedSubaccountsUID())
                return
            }

            if (adapter.adapterModelObjectList[viewHolder.adapterPosition].subaccount.banReason != "") {
                PvcUtils.logWarning("LT: SubaccountAdapter", "ViewHolder: onClickListener: cannot add banned participant")
                Toast.makeText(adapter.context, PvcUtils.getResourceString(R.string.cannot_add_participant), Toast.LENGTH_SHORT).show()
                adapter.adapterModelObjectList[viewHolder.adapterPosition].isSelected = false
                adapter.notifyItemChanged(viewHolder.adapterPosition)
                adapter.listener.onSelectionChanged(adapter.getSelectedSubaccountsUID())
                return
            }

            // Only eligible, non-banned rows reach this point; the flag is flipped, so a second
            // tap deselects.
            adapter.adapterModelObjectList[viewHolder.adapterPosition].isSelected =
                    !adapter.adapterModelObjectList[viewHolder.adapterPosition].isSelected

            adapter.notifyItemChanged(viewHolder.adapterPosition)

            adapter.listener.onSelectionChanged(adapter.getSelectedSubaccountsUID())
        }
    }

    /**
     * Each bind replaces the holder's job. The earlier job is cancelled, so if it has not yet
     * started, it never touches these views. The scope is created per call and not kept, so
     * thumbnailJob is the only handle on the coroutine.
     */
    private fun loadProfileImageIcon(holder: SubaccountViewHolder, uid: String) {

       PvcUtils.logVerbose("LT: SubaccountAdapter", "getProfileImageIcon: uid: [ $uid ]")

        holder.thumbnailJob?.cancel()
        // Dispatchers.Main keeps the view updates on the UI thread.
        holder.thumbnailJob = CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            BitmapUtils.obtainThumbnailUri(uid)
                .also { uri ->
                    when (uri) {
                        // No image: the old URI is cleared so a recycled holder drops the previous
                        // row's picture, and the placeholder thumbnail is shown instead.
                        null -> {
                            PvcUtils.logVerbose("LT: SubaccountAdapter", "getProfileImageIcon: image uri NULL: uid: [ $uid ]")
                            holder.thumbnailPhoto.setImageURI(null)
                            holder.thumbnailPhoto.visibility = View.GONE
                            holder.thumbnail.visibility = View.VISIBLE
                        }
                        else -> {
                            PvcUtils.logVerbose("LT: SubaccountAdapter", "getProfileImageIcon: image uri found")
                            holder.thumbnailPhoto.setImageURI(uri)
                            holder.thumbnail.visibility = View.GONE
                            holder.thumbnailPhoto.visibility = View.VISIBLE
                        }
                    }
                }
        }
    }


    /**
     * Container for Subaccount properties
     * @property subaccount: Subaccount
     * @property isSelected: Boolean
     */
    private class SubaccountModel(
        var subaccount: Subaccount,
        var isSelected: Boolean = false
    ): Comparable<SubaccountModel> {
        /**
         * Wraps each subaccount in a new unselected model in input order; updateData sorts the
         * result afterwards.
         */
        companion object {
            fun createModels(subaccounts: List<Subaccount>): MutableList<SubaccountModel> =
                subaccounts.map { SubaccountModel(it) }.toMutableList()
        }

        /**
         * Orders by name only, so two subaccounts with the same name compare equal.
         */
        override fun compareTo(other: SubaccountModel): Int = this.subaccount.name.compareTo(other.subaccount.name)

    }

    /**
     * Interface the Adapter uses to report selection changes
     */
    fun interface SelectionListener {
        /**
         * Receives the complete selected-uid list after each handled tap, not a change;
         * updateSelection does not trigger it.
         */
        fun onSelectionChanged(selectedUids: List<String>)
    }
}
