/*
 * Stand-in for the support chat (a hosted messaging service whose SDK no registry serves): a plain
 * conversation screen in a dialog. What the user sends stays in the conversation for this run of
 * the app; nothing leaves the device.
 */
package help

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class HelpDialogBuilder private constructor() {

    companion object {
        private val conversation = mutableListOf<String>()

        fun create(): HelpDialogBuilder = HelpDialogBuilder()
    }

    fun show(context: Context) {
        val messages = TextView(context).apply { text = conversation.joinToString("\n") }
        val input = EditText(context).apply { hint = "Message" }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 0)
            addView(messages)
            addView(input)
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle("Support chat")
            .setView(layout)
            .setPositiveButton("Send", null)
            .setNegativeButton("Close", null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                conversation.add("You: $text")
                messages.text = conversation.joinToString("\n")
                input.text.clear()
            }
        }
    }
}
