package adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.R

/**
 * The help screen's ways to reach support: one row each, an icon and a title; a tap hands the
 * row's position to the listener.
 */
class FeedbackAdapter(
    private val items: ArrayList<FeedbackItem>,
    private val listener: OnMenuItemClickListener,
) : RecyclerView.Adapter<FeedbackAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        // Same row as the More list: an icon beside a text.
        LayoutInflater.from(parent.context).inflate(R.layout.single_drawable_list_item, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageDrawable(item.icon)
        holder.title.text = item.title
        holder.itemView.setOnClickListener { listener.onMenuItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.singleDrawableListItem_icon)
        val title: TextView = view.findViewById(R.id.singleDrawableListItem_textView)
    }

    class FeedbackItem(val id: Long, val icon: Drawable?, val title: String)
}
