/*
 * Orders Message values by e(), using j() whenever e() is null; compareValues places null results
 * first.
 */
package app.chat

import zendesk.conversationkit.android.model.Message

class DateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val aValue = (a as Message).e() ?: a.j()
        val bValue = (b as Message).e() ?: b.j()
        return compareValues(aValue, bValue)
    }
}
