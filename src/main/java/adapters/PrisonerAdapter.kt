/*
 * Backs a RecyclerView list of prisoner contacts, with one extra row at position items.size. That
 * row is either an add-prisoner button or, while newPrisonerData is held, an unsent new prisoner
 * entry. The items list and selectedPosition are shared state. updateData merges, sorts and
 * rebuilds items and re-derives selectedPosition from the selected flags. updateSelection,
 * selectNewPrisoner and the click handler in ViewHolder move the selection and notify the old and
 * new rows. getItemViewType maps a position to a ViewType ordinal, and both onBindViewHolder and
 * the click handler switch on that ordinal.
 */
package adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Prisoner
import fragments.ContactsFragmentDirections

/**
 * context inflates rows and resolves colours and icons. listener receives the uid of a prisoner
 * chosen from a prisoner row, or of the first prisoner auto-selected when the add row is tapped
 * with nothing selected.
 */
class PrisonerAdapter(private val context: Context, val listener: Listener) : RecyclerView.Adapter<PrisonerAdapter.ViewHolder>() {

    /**
     * Types travel as ordinals, and getAdapterPositionType indexes values() by them, so reordering
     * these constants changes what each int means. NONE_SELECTED only stands for position -1 and
     * has no branch in onBindViewHolder.
     */
    enum class ViewType {
        PRISONER,
        ADD_NEW_PRISONER,
        PENDING_PRISONER,
        UNSENT_NEW_PRISONER,
        NONE_SELECTED;
    }

    /**
     * Real prisoner rows sorted by Item.compareTo, plus the entry appended by updateData while a
     * new prisoner is held.
     */
    private var items = mutableListOf<Item>()
    /**
     * -1 means nothing is selected. Otherwise it is an index into items, or items.size when the
     * trailing row is selected, which is why several paths compare it with items.size before
     * indexing.
     */
    private var selectedPosition = -1
    /**
     * Read with the keys firstName, lastName and internalId; while non-null, the trailing row is
     * treated as the unsent new prisoner instead of the add button.
     */
    private var newPrisonerData: Bundle? = null

    /**
     * A fun interface so callers can pass a lambda; it receives a prisoner uid, not an adapter
     * position.
     */
    fun interface Listener {
        fun onPrisonerSelected(prisonerId: String)
    }

    /**
     * Clears the selected flag on every item but leaves selectedPosition as it is and sends no
     * notify call, so the caller must reset the position and refresh the list if the view should
     * change.
     */
    fun deselectAll() {
        PvcUtils.logVerbose("LT: PrisonerAdapter", "deselect all")
        // Inside apply, this is the item count, so the loop walks indices 0 until size; an empty
        // list skips the loop entirely.
        items.size.takeIf { it > 0 }?.apply {
            var index = 0
            while (index < this) {
                if (items[index].selected) {
                    PvcUtils.logVerbose("LT: PrisonerAdapter", "deselect position $index")
                    items[index].selected = false
                }
                index++
            }
        }
    }

    /**
     * Clears only index 0's flag, without touching selectedPosition or notifying; an empty list is
     * left alone.
     */
    fun deselectFirst() {
        PvcUtils.logVerbose("LT: PrisonerAdapter", "deselectFirst: adapterModelObjectList.size: [ ${items.size} ]")
        if (items.size > 0) {
            items[0].selected = false
        }
    }

    fun getSelectedIndex(): Int = selectedPosition

    /**
     * Converts selectedPosition to a ViewType through its ordinal. With nothing selected, -1
     * reaches the -1 branch of getItemViewType and gives NONE_SELECTED. For example, with three
     * items, no new prisoner and selectedPosition 1, the result is PRISONER or PENDING_PRISONER
     * depending on items[1].isPending.
     */
    fun getAdapterPositionType(): ViewType {
        // The last position counts as the unsent new prisoner while one is held
        val typeInt = if (newPrisonerData != null && selectedPosition == (items.size - 1)) {
            ViewType.UNSENT_NEW_PRISONER.ordinal
        } else {
            getItemViewType(selectedPosition)
        }
        PvcUtils.logVerbose("LT: PrisonerAdapter",
                "getAdapterPositionType:\n\tselectedPosition   : [ $selectedPosition ]\n\tlist size          : [ ${items.size} ]\n\ttypeInt            : [ $typeInt ]\n\tenum               : [ ${ViewType.values()[typeInt]} ]")
        // values()[typeInt] relies on getItemViewType returning only ordinals of this enum.
        return ViewType.values()[typeInt]
    }

    /**
     * 0: a new prisoner is held and selected, 1: a new prisoner is held but not selected,
     * 2: no new prisoner is held.
     */
    fun getNewPrisonerCase(): Int {

        PvcUtils.logWarning("LT: PrisonerAdapter", "isTempAddedPrisoner: ")

        // Starting at 1 means the held-but-not-selected branch needs no assignment of its own.
        var case = 1
        if (newPrisonerData != null) {
            PvcUtils.logVerbose("LT: PrisonerAdapter", "new prisoner exists")
            // Selection is judged by position alone: the last index of items, where updateData
            // appends the held entry.
            if (selectedPosition == (items.size - 1)) {
                PvcUtils.logWarning("LT: PrisonerAdapter", "new prisoner selected : case 0 ")
                case = 0
            } else {
                PvcUtils.logWarning("LT: PrisonerAdapter", "new prisoner UN-selected : case 1 ")
            }
        } else {
            PvcUtils.logWarning("LT: PrisonerAdapter", "NO new prisoner : case 2 ")
            case = 2
        }
        return case
    }

    /**
     * Because holders are reused, each branch sets the visibility of plusArrow and numberView
     * explicitly, so a row carries no icon or number over from a previous type.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        PvcUtils.logVerbose("LT: PrisonerAdapter", "onBindViewHolder: position: [ $position ]")
        val itemType = getItemViewType(position)
        when (itemType) {
            // Both prisoner kinds share the text and selection styling. Only the trailing icon
            // differs: hidden for confirmed prisoners, and an hourglass tinted colorPrimary for
            // pending ones.
            ViewType.PRISONER.ordinal, ViewType.PENDING_PRISONER.ordinal -> {
                items[position].prisoner.apply {
                    holder.forenameView.text = givenName
                    holder.surnameView.text = familyName
                    holder.numberView.text = internalId
                    holder.numberView.visibility = View.VISIBLE
                    if (itemType == ViewType.PRISONER.ordinal) {
                        holder.plusArrow.visibility = View.INVISIBLE
                    } else {
                        holder.plusArrow.visibility = View.VISIBLE
                        holder.plusArrow.setImageResource(R.drawable.ic_circle_hourglass)
                        holder.plusArrow.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                    }
                }
                // The colour follows the Item flag, not selectedPosition, so the two must be kept
                // in step for the highlight to match.
                if (items[position].selected) {
                    holder.forenameView.setTextColor(ContextCompat.getColorStateList(context, R.color.colorPrimary))
                    holder.surnameView.setTextColor(ContextCompat.getColorStateList(context, R.color.colorPrimary))
                    holder.numberView.setTextColor(ContextCompat.getColorStateList(context, R.color.colorPrimary))
                    holder.thumbnailHighlight.visibility = View.VISIBLE
                } else {
                    holder.forenameView.setTextColor(ContextCompat.getColorStateList(context, R.color.black))
                    holder.surnameView.setTextColor(ContextCompat.getColorStateList(context, R.color.black))
                    holder.numberView.setTextColor(ContextCompat.getColorStateList(context, R.color.grey))
                    holder.thumbnailHighlight.visibility = View.INVISIBLE
                }
            }
            // The add row shows two string resources as its name, hides the number and shows the
            // plus icon.
            ViewType.ADD_NEW_PRISONER.ordinal -> {
                holder.forenameView.text = PvcUtils.getResourceString(R.string.add_text)
                holder.surnameView.text = PvcUtils.getResourceString(R.string.prisoner_text)
                holder.numberView.visibility = View.INVISIBLE
                holder.plusArrow.visibility = View.VISIBLE
                holder.plusArrow.setImageResource(R.drawable.plus)
                holder.plusArrow.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
            }
            // Reads the held Bundle directly, so this branch needs newPrisonerData non-null;
            // getItemViewType returns this type only in that case.
            ViewType.UNSENT_NEW_PRISONER.ordinal -> {
                holder.forenameView.text = newPrisonerData!!.getString("firstName")
                holder.surnameView.text = newPrisonerData!!.getString("lastName")
                holder.numberView.text = newPrisonerData!!.getString("internalId")
                holder.plusArrow.setImageResource(R.drawable.ic_circle_hourglass)
                holder.plusArrow.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.plusArrow.visibility = View.VISIBLE
                holder.numberView.visibility = View.VISIBLE
            }
            else -> {
                // Any other ordinal, NONE_SELECTED included, is rejected.
                throw IllegalArgumentException()
            }
        }
    }

    /**
     * Every view type uses the same person_item layout, and only binding differs. attachToRoot
     * false leaves attaching to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.person_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Does nothing unless a new prisoner is held. It indexes items with the current
     * selectedPosition, so a valid item must be selected. It clears that flag, moves
     * selectedPosition to items.size (which getItemViewType maps to UNSENT_NEW_PRISONER) and
     * redraws both rows.
     */
    fun selectNewPrisoner() {
        PvcUtils.logVerbose("LT: PrisonerAdapter", "selectNewPrisoner: ")
        if (newPrisonerData != null) {
            items[selectedPosition].selected = false
            notifyItemChanged(selectedPosition)
            selectedPosition = items.size
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Merges a fresh prisoner list into items by uid and keeps the selected flags of surviving
     * items. It then sorts, recomputes selectedPosition and redraws everything.
     */
    fun updateData(prisoners: List<Prisoner>) {
        PvcUtils.logVerbose("LT: PrisonerAdapter", "updateData: prisoners:${PvcUtils.describeList(prisoners)}")

        // Only on first load does createItems also drop prisoners whose status is rejected; later
        // merges add new uids without that check.
        if (items.isEmpty()) {
            items = Item.createItems(prisoners)
        } else {
            // Push new entries (to end) and update
            prisoners.forEach { prisoner ->
                val index = items.indexOfFirst { item ->
                    item.prisoner.uid == prisoner.uid
                }
                // Replacing just the Prisoner keeps the same Item, so its selected flag survives
                // the refresh.
                if (index > -1) { // we dont add those that are already in the list
                    items[index].prisoner = prisoner
                } else {
                    // A new uid gets an unselected Item at the end; the sort below places it.
                    items.add(Item(prisoner))
                }
            }
            // remove those that are not in the list
            val it = items.listIterator()
            // Removal goes through the iterator so entries can be dropped mid-walk without
            // skipping or a ConcurrentModificationException.
            while (it.hasNext()) {
                val item = it.next()
                val exists = prisoners.any { prisoner ->
                    prisoner.uid == item.prisoner.uid
                }
                if (!exists) {
                    it.remove()
                }
                // While a new prisoner is held and a selection exists, old flags are cleared, so
                // the entry appended below ends up as the only selected item.
                if (newPrisonerData != null && selectedPosition != -1 && item.selected) {
                    item.selected = false
                }
            }
        }

        // selectedPosition is rebuilt from the flags after sorting; it is -1 when no item is
        // selected.
        items.sort()
        selectedPosition = items.indexOfFirst { it.selected }

        if (newPrisonerData != null) {
            // The held entry is appended after sorting, selected and pending, with uid n/a, so it
            // sits last. For example, four prisoners put it at index 4 with selectedPosition 4.
            items.add(Item(Prisoner(
                    uid = "n/a",
                    contactUid = "n/a",
                    givenName = newPrisonerData!!.getString("firstName").toString(),
                    familyName = newPrisonerData!!.getString("lastName").toString(),
                    name = "${newPrisonerData!!.getString("firstName")} ${newPrisonerData!!.getString("lastName")}",
                    isPending = true,
                    internalId = newPrisonerData!!.getString("internalId").toString(),
            ), true))
            selectedPosition = items.size - 1
        }

        // Rows may have been added, removed or reordered anywhere, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Selects the item with the given uid; an unknown uid changes nothing. The old flag is cleared
     * only when selectedPosition is a valid item index. Moving from 2 to 5 notifies row 2, then
     * row 5.
     */
    fun updateSelection(prisoner: Prisoner) {
        PvcUtils.logVerbose("LT: PrisonerAdapter", "updateSelection: prisoner: [ ${prisoner.name} ]")
        val index = items.indexOfFirst { it.prisoner.uid == prisoner.uid }
        if (index > -1) {
            if (selectedPosition in items.indices) {
                items[selectedPosition].selected = false
            }
            items[index].selected = true
            notifyItemChanged(selectedPosition)
            selectedPosition = index
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Without a held new prisoner, one row beyond items is shown for the add button. With one, the
     * count equals items.size, since the held entry is itself an item.
     */
    override fun getItemCount(): Int {
        return if (newPrisonerData == null) {
            items.size + 1
        } else {
            items.size
        }
    }

    /**
     * With three items and no new prisoner, positions 0 to 2 are prisoner rows split by isPending,
     * and 3 is the add row. -1 is the no-selection marker passed by getAdapterPositionType.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            -1 -> ViewType.NONE_SELECTED.ordinal
            items.size -> {
                if (newPrisonerData == null) {
                    ViewType.ADD_NEW_PRISONER.ordinal
                } else {
                    ViewType.UNSENT_NEW_PRISONER.ordinal
                }
            }
            else -> {
                if (items[position].prisoner.isPending) {
                    ViewType.PENDING_PRISONER.ordinal
                } else {
                    ViewType.PRISONER.ordinal
                }
            }
        }
    }

    /**
     * Pairs a Prisoner with a mutable selection flag, both var so updateData can swap data in
     * place. compareTo orders by isPending first, false before true, then by familyName, then
     * givenName; a pending Adams therefore sorts after a confirmed Young.
     */
    class Item(var prisoner: Prisoner, var selected: Boolean = false) : Comparable<Item> {

        companion object {

            /**
             * Wraps each prisoner unselected and removes those whose status equals rejected;
             * removeAll runs whatever the run block's receiver, and empty input gives an empty
             * list.
             */
            fun createItems(contact: List<Prisoner>) =
                    contact.map { Item(it) }.toMutableList().apply {
                        isNotEmpty().run {
                            removeAll { item -> item.prisoner.status == "rejected" }
                        }
                    }
        }

        // Sorting function
        override fun compareTo(other: Item): Int = compareValuesBy(
                this,
                other,
                { it.prisoner.isPending },
                { it.prisoner.familyName },
                { it.prisoner.givenName }
        )
    }

    /**
     * Inner so the click listener can read and change the adapter's items and selectedPosition
     * directly.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        val forenameView: TextView = view.findViewById(R.id.person_forename)
        val surnameView: TextView = view.findViewById(R.id.person_surname)
        val numberView: TextView = view.findViewById(R.id.person_number)
        val plusArrow: ImageView = view.findViewById(R.id.plus_arrow)
        val thumbnailHighlight: ImageView = view.findViewById(R.id.thumbnail_highlight)
        init {
            view.findViewById<ImageView>(R.id.person_thumbnail)
            // itemViewType and adapterPosition are read at tap time, so a recycled holder acts on
            // the row it is currently bound to.
            view.setOnClickListener { buttonView ->
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                PvcUtils.logVerbose("LT: PrisonerAdapter", "ViewHolder: onClick:"
                                + "\n\titemViewType       : [ $itemViewType ]"
                                + "\n\tlist size          : [ ${items.size} ]"
                                + "\n\tselectedPosition   : [ $selectedPosition ]"
                                + "\n\tadapterPosition    : [ $adapterPosition ]"
                )
                when (itemViewType) {
                    ViewType.PRISONER.ordinal, ViewType.PENDING_PRISONER.ordinal -> { // do the selection for the existing data and recording the prisoner
                        // if there is a new person temporarily added and we are selecting a live one
                        if (newPrisonerData != null) {
                            // Coming from the trailing unsent row, the tapped item is flagged, and
                            // both the trailing row and the tapped row are redrawn before the
                            // general path below runs.
                            if (selectedPosition == items.size) { // redraw all the selections if we're switching from something
                                selectedPosition = adapterPosition
                                items[selectedPosition].selected = true
                                notifyItemChanged(items.size)
                                notifyItemChanged(selectedPosition)
                            }
                        }
                        // With no selection, the tapped row simply becomes selected.
                        if (selectedPosition == -1) {
                            selectedPosition = adapterPosition
                            items[selectedPosition].selected = true
                            notifyItemChanged(selectedPosition)
                        } else { // unselect existing and update with new selected
                            // If the trailing row is still selected, the item before it is cleared
                            // and the row above the tap is flagged. The lines below then move the
                            // selection to the tap. With items.size 5 and a tap at 2, item 4 ends
                            // cleared and item 2 selected.
                            if (selectedPosition == items.size) {
                                items[(selectedPosition - 1)].selected = false
                                notifyItemChanged((selectedPosition - 1))
                                selectedPosition = adapterPosition - 1
                                items[selectedPosition].selected = true
                                notifyItemChanged(selectedPosition)
                            }
                            // Standard swap: clear and redraw the old row, then point at the
                            // tapped row, flag it and redraw it.
                            items[selectedPosition].selected = false
                            notifyItemChanged(selectedPosition)
                            selectedPosition = adapterPosition
                            items[selectedPosition].selected = true
                            notifyItemChanged(selectedPosition)
                        }
                        // Reports the uid of whichever item now sits at selectedPosition.
                        listener.onPrisonerSelected(items[selectedPosition].prisoner.uid)

                    }
                    ViewType.ADD_NEW_PRISONER.ordinal -> {
                        PvcUtils.logVerbose("LT: PrisonerAdapter", "selected position : $selectedPosition ")
                        // Tapping add with nothing selected first selects and reports the first
                        // prisoner; the navigation below happens either way.
                        if (selectedPosition == -1) { // nothing selected
                            if (items.isNotEmpty()) { // select first in the list
                                selectedPosition = 0
                                items[selectedPosition].selected = true
                                notifyItemChanged(selectedPosition)
                                listener.onPrisonerSelected(items[selectedPosition].prisoner.uid)
                            } else {
                                PvcUtils.logVerbose("LT: PrisonerAdapter", ": No prisoners")
                            }
                        }
                        // The NavController is looked up from the tapped view and must hold this
                        // generated contacts-to-sign-up action.
                        val action = ContactsFragmentDirections.actionNavigationContactsToSignUpActivity()
                        Navigation.findNavController(buttonView).navigate(action)
                    }
                    ViewType.UNSENT_NEW_PRISONER.ordinal -> { // we're showing a prisoner that was previously set to be added but not submitted
                        // Tapping the unsent row while it is already selected only logs. Otherwise
                        // the old item's flag is cleared and selectedPosition moves to the tapped
                        // position.
                        if (selectedPosition == items.size) { // unselect if it is selected
                            PvcUtils.logError("LT: PrisonerAdapter", "selected = list size: ")
                        } else {
                            items[selectedPosition].selected = false
                            notifyItemChanged(selectedPosition)
                            selectedPosition = adapterPosition
                            notifyItemChanged(selectedPosition)
                        }
                    }
                }
                PvcUtils.logVerbose("LT: PrisonerAdapter", "onClick: AFTER CLICK:"
                                + "\n\tselectedPosition   : [ $selectedPosition ]"
                                + "\n\tadapterPosition    : [ $adapterPosition ]"
                )
            }
        }
    }
}
