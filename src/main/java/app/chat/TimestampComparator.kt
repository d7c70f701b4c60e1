/*
 * Orders Message values by j() alone; an argument that is not a Message throws ClassCastException
 * at the cast.
 */
package app.chat

import zendesk.conversationkit.android.model.Message

class TimestampComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val aJ = (a as Message).j()
        val bJ = (b as Message).j()
        return compareValues(aJ, bJ)
    }
}
