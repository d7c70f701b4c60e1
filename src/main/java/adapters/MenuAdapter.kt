package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.R

/**
 * Rows of a title with a description that opens below it. The arrow opens and closes a row; a tap
 * on the row goes to the listener, or opens and closes the row where there is none.
 */
class MenuAdapter(
    private val items: ArrayList<MenuItem2>,
    shouldBeOpenByDefault: Boolean,
    private val listener: OnMenuItemClickListener?,
) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    constructor(items: ArrayList<MenuItem2>, listener: OnMenuItemClickListener) : this(items, false, listener)

    // Kept here rather than in the rows, so a recycled row shows its own item's state.
    private val open = BooleanArray(items.size) { shouldBeOpenByDefault }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.menu_list_item, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.description.text = item.description
        holder.description.visibility = if (open[position]) View.VISIBLE else View.GONE
        holder.arrow.setImageResource(
            if (open[position]) R.drawable.ic_baseline_expand_less else R.drawable.ic_baseline_expand_more
        )
        holder.arrow.setOnClickListener { toggle(holder.bindingAdapterPosition) }
        holder.itemView.setOnClickListener {
            if (listener != null) listener.onMenuItemClick(holder.bindingAdapterPosition)
            else toggle(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = items.size

    private fun toggle(position: Int) {
        open[position] = !open[position]
        notifyItemChanged(position)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.menuItem_title)
        val description: TextView = view.findViewById(R.id.menuItem_description)
        val arrow: ImageView = view.findViewById(R.id.menuItem_arrow)
    }

    class MenuItem2(val id: Long, val title: String, val description: String?)
}
