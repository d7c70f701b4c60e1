/*
 * A spinner adapter over a list of countries that shows a compact label in the closed spinner and
 * a fuller one in the drop-down. Both views reuse a recycled row when given one, keeping its
 * TextView in a TextViewHolder stored as the view's tag, so findViewById runs only when a row is
 * first inflated. showDialCode picks the labels. With it, the closed spinner shows only the flag
 * and the drop-down adds the name and dial code. Without it, the closed spinner shows the flag and
 * two-letter code and the drop-down the flag and English name.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.`object`.Country

class CountrySpinnerAdapter(
        context: Context,
        private val countries: List<Country>,
        private val showDialCode: Boolean
) : ArrayAdapter<Country>(
        context,
        android.R.layout.simple_spinner_item,
        countries
) {

    /**
     * Indexes the constructor list directly, so positions match countries exactly as passed in.
     */
    override fun getItem(position: Int): Country {
        return countries[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val country = countries[position]
        val holder: TextViewHolder

        val view = if (convertView == null) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(
                            R.layout.spinner_item,
                            parent,
                            false
                    )
            val textView = view.findViewById<TextView>(R.id.item_text)

            holder = TextViewHolder(textView)
            view?.tag = holder

            view
        } else {
            // Relies on the recycled view having been inflated by the branch above, which set its
            // tag to a holder.
            holder = convertView.tag as TextViewHolder

            convertView
        }

        if (showDialCode) {
            // The plus sign comes from the format, so a calling code of 33 shows as "(+33)" after
            // the flag and name.
            holder.textView.text = String.format(
                    "%s %s (+%s)",
                    country.flagEmoji,
                    country.englishName,
                    country.phone.callingCode
            )
        } else {
            holder.textView.text = String.format(
                    "%s %s",
                    country.flagEmoji,
                    country.englishName
            )
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val country = countries[position]
        val holder: TextViewHolder

        val view = if (convertView == null) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(
                            android.R.layout.simple_spinner_item,
                            parent,
                            false
                    )
            val textView = view.findViewById<TextView>(android.R.id.text1)

            holder = TextViewHolder(textView)
            view?.tag = holder

            view
        } else {
            holder = convertView.tag as TextViewHolder

            convertView
        }

        if (showDialCode) {
            holder.textView.text = country.flagEmoji
        } else {
            holder.textView.text = String.format(
                    "%s %s",
                    country.flagEmoji,
                    country.isoAlpha2
            )
        }

        return view
    }

    private class TextViewHolder(val textView: TextView)

}
