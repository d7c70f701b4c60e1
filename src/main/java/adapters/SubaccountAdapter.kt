/*
 * Feeds a RecyclerView with one owner card, one card per subaccount and a final add-subaccount
 * card, each styled by its account's ban and document status. The owner's data arrives through
 * setUserAccount and the subaccount list through updateSubaccounts; each stores its input and asks
 * RecyclerView to rebind. getItemViewType maps a position to a ViewType ordinal,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sets text, icon, border
 * and thumbnail. Thumbnails are looked up off the main thread in a coroutine kept on the holder,
 * so a later bind can cancel an earlier lookup. Card clicks reach the Listener from the holder.
 */
package adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.account.dao.UserAccountAndStatus
import com.google.android.material.card.MaterialCardView
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.dependencyClasses.BitmapUtils
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.describeList
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logWarning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Positions run owner card first, then subaccounts, then the footer, so subaccount rows are always
 * offset by one from the items list.
 */
class SubaccountAdapter(
    private val context: Context,
    val listener: Listener
) :
    RecyclerView.Adapter<SubaccountAdapter.SubaccountViewHolder>() {

    /**
     * Replaced as a whole by updateSubaccounts, never changed in place; starts empty, so only the
     * owner card and footer show until a list arrives.
     */
    private var items: List<SubaccountItem> = mutableListOf()
    /**
     * Null until setUserAccount is called; while null the owner card is inflated but nothing is
     * bound into it.
     */
    private var accountStatus: UserAccountAndStatus? = null

    /**
     * The two extra rows are the owner header and the add footer. With 3 subaccounts the count is
     * 5: position 0 is the owner, 1 to 3 are items[0] to items[2], and 4 is the footer.
     */
    override fun getItemCount() = items.size + 2

    /**
     * The check for 0 comes first, so with an empty list position 0 is the owner and position 1
     * (items.size + 1) is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> ViewType.MAIN_ACCOUNT_VIEW.ordinal
            ((items.size + 1)) -> ViewType.FOOTER_ADD_SUBACCOUNT_VIEW.ordinal
            else -> ViewType.SUBACCOUNT_VIEW.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SubaccountViewHolder {

        // ViewType.values()[type] only works because view types are the enum ordinals.
        logVerbose(TAG, "onCreateViewHolder: [ ${ViewType.values()[type]} ]")

        // Any type other than owner or subaccount gets the footer layout, so a new ViewType value
        // added without a branch here would inflate card_add_subaccount.
        val view = LayoutInflater.from(context).inflate(when(type) {
            ViewType.MAIN_ACCOUNT_VIEW.ordinal -> R.layout.card_account_owner
            ViewType.SUBACCOUNT_VIEW.ordinal -> R.layout.card_subaccount
            else -> R.layout.card_add_subaccount
        }, parent, false)

        return SubaccountViewHolder(view)
    }

    /*
    The ViewHolder dispatches clicks on its card to the Listener, according to its view type.
     */
    inner class SubaccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The text and status views are nullable because findViewById may find no such id in one
         * of the three layouts; every use goes through ?.
         */
        val accountNameView: TextView? = view.findViewById(R.id.account_name_textView)
        val relationshipView: TextView? = view.findViewById(R.id.account_relationship_textView)
        val statusImageView: ImageView? = view.findViewById(R.id.account_status_imageView)
        /**
         * These three are non-null Kotlin types, so each layout must hold all three ids or
         * building the holder throws.
         */
        val cardView: MaterialCardView = view.findViewById(R.id.account_cardView)
        val thumbnailPlaceholder: ImageView = view.findViewById(R.id.account_thumbnail_placeholder)
        val thumbnailBitmap: ImageView = view.findViewById(R.id.account_thumbnail_bitmap)
        // The thumbnail lookup last started for this holder, if any.
        var thumbnailJob: Job? = null

        init {
            // The listener is set once per holder and the row is resolved at click time, so a
            // recycled holder dispatches for whatever it is bound to then.
            cardView.setOnClickListener { onItemClicked(this, this@SubaccountAdapter, it) }
        }

        /**
         * holder and adapter are always this holder and the enclosing adapter; the view argument
         * is not read.
         */
        private fun onItemClicked(holder: SubaccountViewHolder, adapter: SubaccountAdapter, view: View) {

            if (holder.itemViewType == ViewType.MAIN_ACCOUNT_VIEW.ordinal) {
                adapter.listener.onMainAccountClick()
            }

            if (holder.itemViewType == ViewType.SUBACCOUNT_VIEW.ordinal) {
                // getOrNull absorbs a stale or unset position: NO_POSITION (-1) becomes index -2,
                // and a row removed before the click is past the end, so neither fires a click.
                adapter.items.getOrNull(holder.adapterPosition - 1)?.let { adapter.listener.onSubaccountClick(it.subaccount.uid) }
            }

            if (holder.itemViewType == ViewType.FOOTER_ADD_SUBACCOUNT_VIEW.ordinal) {
                adapter.listener.onAddSubaccountClick()
            }
        }
    }

    override fun onBindViewHolder(holder: SubaccountViewHolder, position: Int) {
        logVerbose(TAG, """onBindViewHolder:
	position:  [ $position ]
	type:      [ ${ViewType.values()[holder.itemViewType]} ]""")

        /*
         * NOTE: position 0 is always the main account itself.
         */
        when(holder.itemViewType) {

            /*
             * PERSONAL ACCOUNT
             */
            ViewType.MAIN_ACCOUNT_VIEW.ordinal -> {

                // A null userAccount makes fullName null, and null != "" is true, so the branch
                // below still runs and sets a null name.
                accountStatus?.let { accountAndStatus ->

                    if (accountAndStatus.userAccount?.fullName != "") {
                        holder.accountNameView?.text = accountAndStatus.userAccount?.fullName
                        logVerbose(TAG, "onBindViewHolder: name: [ ${accountAndStatus.userAccount?.fullName} ]")
                        val status = accountAndStatus.status
                        // Hidden by default on the owner card; only the ban branch below shows it
                        // again, with the banned text.
                        holder.relationshipView?.visibility = View.GONE

                        // (this configures both border and icon)
                        status?.apply {
                            // The first matching branch wins: a ban outranks everything, missing
                            // signup details outrank document status, and both documents VERIFIED
                            // is checked before NONE_PROVIDED or REJECTED. An account with photo
                            // VERIFIED and document PENDING-like values matches none of these and
                            // falls to the amber hourglass.
                            when {
                                banReason != "" ->  {
                                    holder.statusImageView?.setImageResource(R.drawable.ic_baseline_block_24_white)
                                    holder.statusImageView?.setColorFilter(ContextCompat.getColor(context, R.color.red))
                                    // A banned card gets no border; its stroke colour is left as
                                    // it was.
                                    holder.cardView.strokeWidth = 0
                                    holder.relationshipView?.visibility = View.VISIBLE
                                    holder.relationshipView?.text = PvcUtils.getResourceString(R.string.account_banned)
                                }
                                !signupDetailsProvided -> {
                                    holder.statusImageView?.setImageResource(R.drawable.ic_baseline_error)
                                    holder.statusImageView?.setColorFilter(ContextCompat.getColor(context, R.color.red))
                                    holder.cardView.setStrokeColor(ResourcesCompat.getColor(PvcUtils.resources, R.color.red, null))
                                    holder.cardView.setStrokeWidth(4)
                                }
                                // Unlike subaccounts, the owner only counts as ready when the
                                // identity document is VERIFIED; NONE_REQUIRED is not accepted
                                // here.
                                photographStatus == AccountDocumentStatus.VERIFIED && identityDocumentStatus == AccountDocumentStatus.VERIFIED -> {
                                    holder.statusImageView?.setImageResource(R.drawable.ic_baseline_check_circle)
                                    holder.statusImageView?.setColorFilter(ContextCompat.getColor(context, R.color.green))
                                    holder.cardView.setStrokeColor(ResourcesCompat.getColor(PvcUtils.resources, R.color.white, null))
                                    holder.cardView.strokeWidth = 0
                                }
                                photographStatus == AccountDocumentStatus.NONE_PROVIDED ||
                                        photographStatus == AccountDocumentStatus.REJECTED || identityDocumentStatus == AccountDocumentStatus.NONE_PROVIDED || identityDocumentStatus == AccountDocumentStatus.REJECTED -> {
                                    holder.statusImageView?.setImageResource(R.drawable.ic_baseline_error)
                                    holder.statusImageView?.setColorFilter(ContextCompat.getColor(context, R.color.red))
                                    holder.cardView.setStrokeColor(ResourcesCompat.getColor(PvcUtils.resources, R.color.red, null))
                                    holder.cardView.setStrokeWidth(4)
                                }
                                else -> {
                                    // A colour of 0 is fully transparent, so the tint leaves the
                                    // hourglass drawable's own colours.
                                    holder.statusImageView?.setColorFilter(0)
                                    holder.statusImageView?.setImageResource(R.drawable.ic_circle_hourglass)
                                    holder.cardView.setStrokeColor(ResourcesCompat.getColor(PvcUtils.resources, R.color.amber, null))
                                    holder.cardView.setStrokeWidth(4)
                                }
                            }
                        }

                        /*
                         * Load the thumbnail image, if the selfie was approved.
                         */
                        if (status?.photographStatus == AccountDocumentStatus.VERIFIED && holder.thumbnailBitmap.visibility != View.VISIBLE) {
                            // Skipped once the bitmap view is visible, so later owner rebinds from
                            // setUserAccount don't repeat the lookup; the owner lookup passes null
                            // instead of a uid.
                            getProfileImageIcon(holder, null)
                        }
                    }
                }
            }

            /*
             * SUBACCOUNT
             */
            ViewType.SUBACCOUNT_VIEW.ordinal -> {
                // subtract 1 to allow for the header view above the recycler list
                items[position - 1].subaccount.let { subaccount ->
                    holder.accountNameView?.text = subaccount.name
                    // The ban branch below overwrites this with the banned text; every rebind sets
                    // it again first, so a recycled holder shows the right relationship.
                    holder.relationshipView?.text = subaccount.relationship

                    // (this configures both border and icon)
                    when {
                        // Same order as the owner card minus the signup-details check: ban, then
                        // ready, then action required, else pending.
                        subaccount.banReason != "" -> {
                            holder.statusImageView?.setImageResource(R.drawable.ic_baseline_block_24_white)
                            holder.statusImageView?.setColorFilter(ContextCompat.getColor(context, R.color.red))
                            holder.cardView.strokeWidth = 0
                            holder.relationshipView?.text = PvcUtils.getResourceString(R.string.subaccount_banned)
                        }
                        // Ready when the photo is VERIFIED and the document is either VERIFIED or
                        // NONE_REQUIRED.
                        subaccount.signupStatus.photographStatus == AccountDocumentStatus.VERIFIED &&
                                (subaccount.signupStatus.identityDocumentStatus == AccountDocumentStatus.VERIFIED ||
                                        subaccount.signupStatus.identityDocumentStatus == AccountDocumentStatus.NONE_REQUIRED)
                        -> {
                            logVerbose(TAG, """onBindViewHolder: position [ $position ] : accountName [ ${subaccount.name} ] : status READY:
	selfie status  : [ ${subaccount.signupStatus.photographStatus} ]
	document status: [ ${subaccount.signupStatus.identityDocumentStatus} ]""")
                            holder.statusImageView?.setImageResource(R.drawable.ic_baseline_check_circle)
                            holder.statusImageView?.setColorFilter(ContextCompat.getColor(context, R.color.green))
                            holder.cardView.setStrokeColor(ResourcesCompat.getColor(PvcUtils.resources, R.color.white, null))
                            holder.cardView.strokeWidth = 0
                        }
                        // Reached only when the ready test failed, so one NONE_PROVIDED or
                        // REJECTED on either document is enough for the red border.
                        subaccount.signupStatus.photographStatus == AccountDocumentStatus.NONE_PROVIDED ||
                                subaccount.signupStatus.photographStatus == AccountDocumentStatus.REJECTED || subaccount.signupStatus.identityDocumentStatus == AccountDocumentStatus.NONE_PROVIDED
                                        || subaccount.signupStatus.identityDocumentStatus == AccountDocumentStatus.REJECTED
                        -> {
                            logVerbose(TAG, """onBindViewHolder: : position [ $position ] : accountName [ ${subaccount.name} ] : status ACTION REQUIRED:
	selfie status  : [ ${subaccount.signupStatus.photographStatus} ]
	document status: [ ${subaccount.signupStatus.identityDocumentStatus} ]""")
                            holder.statusImageView?.setImageResource(R.drawable.ic_baseline_error)
                            holder.statusImageView?.setColorFilter(ContextCompat.getColor(context, R.color.red))
                            holder.cardView.setStrokeColor(ResourcesCompat.getColor(PvcUtils.resources, R.color.red, null))
                            holder.cardView.setStrokeWidth(4)
                        }
                        else -> {
                            logVerbose(TAG, """onBindViewHolder: position [ $position ] : accountName [ ${subaccount.name} ] : status PENDING:
	selfie status  : [ ${subaccount.signupStatus.photographStatus} ]
	document status: [ ${subaccount.signupStatus.identityDocumentStatus} ]""")
                            // Transparent tint, so the hourglass keeps its own colours instead of
                            // the red or green left by an earlier bind.
                            holder.statusImageView?.setColorFilter(0)
                            holder.statusImageView?.setImageResource(R.drawable.ic_circle_hourglass)
                            holder.cardView.setStrokeColor(ResourcesCompat.getColor(PvcUtils.resources, R.color.amber, null))
                            holder.cardView.setStrokeWidth(4)
                        }
                    }

                    /*
                     * Load the thumbnail image, if the selfie was approved.
                     */
                    // Clear any thumbnail or lookup left by an earlier bind of this recycled holder.
                    holder.thumbnailJob?.cancel()
                    // Reset to the placeholder before any lookup starts, so the card shows no
                    // photo when the lookup is skipped or finds nothing.
                    holder.thumbnailBitmap.setImageURI(null)
                    holder.thumbnailBitmap.visibility = View.GONE
                    holder.thumbnailPlaceholder.visibility = View.VISIBLE
                    if (subaccount.signupStatus.photographStatus == AccountDocumentStatus.VERIFIED) {
                        // Only verified photos get a lookup; any other status keeps the
                        // placeholder set just above.
                        getProfileImageIcon(holder, subaccount.uid)
                    }
                }
            }
        }
    }

    // BIND PROFILE PHOTO IMAGE TO A THUMBNAIL IMAGEVIEW
    private fun getProfileImageIcon(holder: SubaccountViewHolder, uid: String?) {

        // The uid is null for the owner card and the subaccount's uid otherwise.
        logVerbose(TAG,"getProfileImageIcon: uid: [ $uid ]")

        // Get the thumbnail image uri.
        // If there is none, just a placeholder icon will be displayed.
        holder.thumbnailJob?.cancel()
        // Each call makes a fresh scope on the main dispatcher that no lifecycle cancels; the only
        // cancel is through thumbnailJob. Cancelling the old job before storing the new one stops
        // an earlier lookup for a recycled holder from finishing later and painting another
        // account's photo.
        holder.thumbnailJob = CoroutineScope(Job() + Dispatchers.Main).launch {
            // The lookup runs on the IO dispatcher and the views are set on the main thread, the
            // only one that may touch them. If no uri is found, the bitmap view is cleared and the
            // placeholder is swapped back in.
            withContext(Dispatchers.IO) { BitmapUtils.obtainThumbnailUri(uid) }?.let { uri ->
                logVerbose(TAG, "onBindViewHolder: image uri found")
                // use the uri's file to display the thumbnail image (decoded from the file, as the
                // host's ImageDecoder, which setImageURI uses, can't decode a file descriptor).
                holder.thumbnailBitmap.setImageBitmap(BitmapFactory.decodeFile(uri.path))
                // (Hide the placeholder.)
                holder.thumbnailPlaceholder.visibility = View.GONE
                // Visibility is swapped only after the bitmap is set, so the card goes straight
                // from placeholder to photo.
                holder.thumbnailBitmap.visibility = View.VISIBLE
            } ?: run {
                // Reached when obtainThumbnailUri returns null.
                logWarning(TAG, "onBindViewHolder: image uri NULL")
                // Clears any bitmap a previous bind may have left in this view.
                holder.thumbnailBitmap.setImageURI(null)
                // Make the placeholder visible by swapping visibility
                //  with the image view containing the bitmap.
                holder.thumbnailBitmap.visibility = View.GONE
                holder.thumbnailPlaceholder.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Stores the owner data and rebinds position 0 alone; the subaccount rows and footer are
     * untouched.
     */
    fun setUserAccount(userAccountAndStatus: UserAccountAndStatus) {
        accountStatus = userAccountAndStatus
        // Position 0 always exists because getItemCount is never below 2.
        notifyItemChanged(0)
    }

    // This is where the list the adapter observes is changed to trigger adapter to refresh display of list items.
    fun updateSubaccounts(subaccounts: List<Subaccount>) {
        // Each Subaccount is wrapped in order, so items[i] is shown at adapter position i + 1.
        items = SubaccountItem.wrapSubaccounts(subaccounts)
        logVerbose(TAG, "updateData: adapterModelObjectList:\n\t${describeList(items)}")
        // Rebinds every row, owner card and footer included, since the count and every subaccount
        // position may have changed.
        notifyDataSetChanged()
    }

    /**
     * Receives the three kinds of card click; only the subaccount click carries data, the tapped
     * subaccount's uid.
     */
    interface Listener {
        fun onMainAccountClick()
        fun onSubaccountClick(uid: String)
        fun onAddSubaccountClick()
    }

    /**
     * The ordinals double as RecyclerView view-type ints and as indexes into values() for logging,
     * so the order here fixes the type numbers: 0 owner, 1 subaccount, 2 footer.
     */
    enum class ViewType {
        MAIN_ACCOUNT_VIEW,
        SUBACCOUNT_VIEW,
        FOOTER_ADD_SUBACCOUNT_VIEW,
    }

    /**
     * Holds one Subaccount per row; the adapter reads only its subaccount field.
     */
    private class SubaccountItem(val subaccount: Subaccount) {

        companion object {
            /**
             * An empty input gives an empty list, leaving only the owner card and footer.
             */
            fun wrapSubaccounts(subaccounts: List<Subaccount>): List<SubaccountItem> =
                subaccounts.map(::SubaccountItem).toList()
        }
    }

    companion object {
        /**
         * Log tag passed to every logVerbose and logWarning call in this adapter.
         */
        private const val TAG = "LT: SubaccRecyclerViewAdap"
    }
}
