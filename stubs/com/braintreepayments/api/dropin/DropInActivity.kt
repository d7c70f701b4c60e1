/*
 * Stand-in for the card-payment drop-in's screen (billing SDK that no registry serves). No card can
 * be paid with here: the screen says so and answers as cancelled, with no payment method, when it
 * is closed. Only a test hands it a result to answer with instead ([answer]); nothing in the app
 * does.
 */
package com.braintreepayments.api.dropin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import io.selnolio.prisonVideo.R

class DropInActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = TextView(this).apply { setText(R.string.drop_in_unavailable) }
        val close = Button(this).apply {
            id = R.id.drop_in_close_button
            setText(R.string.drop_in_close)
            setOnClickListener { finish() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(message)
            addView(close)
        })
    }

    override fun finish() {
        val result = answer
        answer = null
        if (result == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, result))
        }
        super.finish()
    }

    companion object {
        /**
         * The result the screen answers with when it next closes, used once; null (unpaid) unless a
         * test sets it.
         */
        @JvmStatic
        var answer: DropInResult? = null
    }
}
