package adapters

/**
 * Told which row of a menu list was tapped; the screens match the position to their own entries.
 */
interface OnMenuItemClickListener {
    fun onMenuItemClick(position: Int)
}
