/*
 * Shows one row per FontTable, labelled with the app name in that font's chosen typeface, and
 * tracks a single selected row. The selection is kept in two places that stay in step.
 * selectedPosition holds the row index or -1, and each FontTable's isSelected flag drives how its
 * row is drawn. Both taps and setFontSelection clear the old flag, set the new one and call
 * notifyItemChanged on just those two rows, so only they rebind. A tap is also forwarded to the
 * registered listener, which must be set before any row is tapped.
 */
package com.melrilio.autostamponphotos.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.db.FontTable

class FontAdapter(private val activity: Activity, private var fontsList: ArrayList<FontTable>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Index of the selected row, or -1 when none is selected; every path that changes it also
     * updates the matching isSelected flags.
     */
    var selectedPosition = -1

    /**
     * Holders are marked non-recyclable, so each bound row keeps its own view and click listener
     * instead of being handed to another position.
     */
    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            setIsRecyclable(false)
        }
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Moves the selection from code. An index other than -1 that differs from the current one
     * clears the old row, marks the new row and its font type at childIndex, and rebinds both. For
     * example, selectedPosition 2 and index 5 rebinds rows 2 and 5 and leaves selectedPosition at
     * 5. Index -1 clears any selection. Passing the already selected index does nothing, so
     * childIndex is not applied then. An out-of-range index or childIndex throws, is caught and
     * printed, and leaves selectedPosition unchanged.
     */
    fun setFontSelection(index: Int, childIndex: Int) {
        try {
            if (selectedPosition != index && index != -1) {
                if (selectedPosition != -1) {
                    fontsList[selectedPosition].isSelected = false
                    notifyItemChanged(selectedPosition)
                }
                fontsList[index].isSelected = true
                fontsList[index].fontTypesList[childIndex].isSelected = true
                notifyItemChanged(index)
                selectedPosition = index
            } else if (index == -1) {
                if (selectedPosition != -1) {
                    fontsList[selectedPosition].isSelected = false
                    notifyItemChanged(selectedPosition)
                }
                selectedPosition = index
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.adapter_item_text_font, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fontsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val itemViewHolder = holder as ItemViewHolder
            // Every row shows the same label, the app name; only the typeface set below differs
            // between rows.
            itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFont).text = activity.getString(R.string.app_name)
            // The listener is told first, and then the selection moves here unless this row is
            // already selected; position is the one captured at bind time.
            itemViewHolder.itemView.setOnClickListener { view ->
                onItemClickListener!!.onItemClick(null, view, position, getItemId(position))
                if (selectedPosition != position) {
                    if (selectedPosition != -1) {
                        fontsList[selectedPosition].isSelected = false
                        notifyItemChanged(selectedPosition)
                    }
                    selectedPosition = position
                    fontsList[position].isSelected = true
                    notifyItemChanged(position)
                }
            }

            // Falls back to the first font type when no valid type is selected
            if (fontsList[position].selectedIndex != -1 && fontsList[position].selectedIndex < fontsList[position].fontTypesList.size) {
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFont).typeface = fontsList[position].fontTypesList[fontsList[position].selectedIndex].mTypeface
            } else {
                // Reached for selectedIndex -1 or one past the end, such as 3 with two types; an
                // empty fontTypesList throws here, and the catch leaves the rest of this row's
                // styling undone.
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFont).typeface = fontsList[position].fontTypesList[0].mTypeface
            }
            // The more icon appears only when the font offers more than one type to choose from.
            if (fontsList[position].fontTypesList.size > 1) {
                itemViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewFont).visibility = View.VISIBLE
            } else {
                itemViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewFont).visibility = View.GONE
            }

            // isSelected alone decides the icon, text colour and selection line, so the flag must
            // be set before notifyItemChanged triggers this rebind.
            if (fontsList[position].isSelected) {
                itemViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewFont).setImageResource(R.drawable.ic_text_more)
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFont).setTextColor(ContextCompat.getColor(activity, R.color.option_selected))
                itemViewHolder.itemView.findViewById<View>(R.id.viewLineSelection).visibility = View.VISIBLE
            } else {
                itemViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewFont).setImageResource(R.drawable.ic_text_more_default)
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFont).setTextColor(ContextCompat.getColor(activity, R.color.option_default))
                itemViewHolder.itemView.findViewById<View>(R.id.viewLineSelection).visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
