/*
 * Lists the type names of one font as selectable rows, with a single selected row tracked by
 * selectedPosition and by each FontTypeTable's isSelected flag. Both a tap and
 * setFontTypeSelection go through the same selection logic, which then rebinds the whole list with
 * notifyDataSetChanged. A tap is forwarded to the registered listener before the selection
 * changes, so that listener must be set first.
 */
package com.melrilio.autostamponphotos.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.db.FontTypeTable

class FontStyleAdapter(private val activity: Activity, private var fontStyleList: ArrayList<FontTypeTable>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Selected row index, or -1 when none is selected.
     */
    var selectedPosition = -1

    /**
     * Holders are marked non-recyclable, so each row keeps its own view and click listener.
     */
    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            setIsRecyclable(false)
        }
    }

    /**
     * An index other than -1 that differs from the current one clears the old flag and sets the
     * new one. An index of -1 clears the selection, and repeating the current index changes
     * nothing. Every call ends with notifyDataSetChanged, so all rows rebind even when nothing
     * changed. An out-of-range index throws before that call, is caught and printed, and leaves
     * selectedPosition unchanged.
     */
    fun setFontTypeSelection(index: Int) {
        try {
            if (selectedPosition != index && index != -1) {
                if (selectedPosition != -1) {
                    fontStyleList[selectedPosition].isSelected = false
                }
                fontStyleList[index].isSelected = true
                selectedPosition = index
            } else if (index == -1) {
                if (selectedPosition != -1) {
                    fontStyleList[selectedPosition].isSelected = false
                }
                selectedPosition = index
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.adapter_item_font_style, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fontStyleList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val itemViewHolder = holder as ItemViewHolder
            itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFontStyle).text = fontStyleList[position].typeName
            // Selected and unselected rows differ only in text colour, since alpha is 1 in both
            // branches.
            if (fontStyleList[position].isSelected) {
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFontStyle).setTextColor(ContextCompat.getColor(activity, R.color.option_selected))
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFontStyle).alpha = 1.0f
            } else {
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFontStyle).setTextColor(ContextCompat.getColor(activity, R.color.option_default))
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewFontStyle).alpha = 1.0f
            }
            // The listener sees the tap before setFontTypeSelection updates the flags, so
            // isSelected still reflects the old selection while the listener runs.
            itemViewHolder.itemView.setOnClickListener { view ->
                onItemClickListener!!.onItemClick(null, view, position, getItemId(position))
                setFontTypeSelection(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
