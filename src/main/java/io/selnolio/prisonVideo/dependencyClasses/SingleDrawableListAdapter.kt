/*
 * Shows a list of text-and-icon rows in a RecyclerView, each row with its own click listener.
 * onCreateViewHolder inflates the row layout, and the holder looks up its three views once.
 * onBindViewHolder then fills them from the item at the holder's adapter position. The adapter
 * keeps the caller's ArrayList by reference, so later changes to it appear only after the usual
 * notify calls.
 */
package io.selnolio.prisonVideo.dependencyClasses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.R
import preferences.AuthPreferences

class SingleDrawableListAdapter(private val itemList: ArrayList<DrawableListItem>) : RecyclerView.Adapter<SingleDrawableListAdapter.ItemViewHolder>() {
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item: DrawableListItem = itemList[holder.adapterPosition]
        holder.textView.text = item.text
        // The drawable is resolved through the context from AuthPreferences.getContext() rather
        // than the row view's own context.
        holder.icon.setImageDrawable(
            ContextCompat.getDrawable(
                AuthPreferences.getContext(),
                item.iconRes,
            )
        )
        holder.wrapper.setOnClickListener(itemList[holder.adapterPosition].onCl)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ItemViewHolder = ItemViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.single_drawable_list_item, parent, false)
    )

    override fun getItemCount(): Int = itemList.size

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val wrapper: ConstraintLayout =
            view.findViewById(R.id.singleDrawableListItem_wrapper)
        val textView: TextView = view.findViewById(R.id.singleDrawableListItem_textView)
        val icon: ImageView = view.findViewById(R.id.singleDrawableListItem_icon)
    }

    class DrawableListItem(val text: String, val iconRes: Int, val onCl: View.OnClickListener)
}
