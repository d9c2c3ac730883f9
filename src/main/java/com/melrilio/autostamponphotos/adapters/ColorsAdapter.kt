/*
 * Shows ColorNameItem entries as circular color swatches, and an entry whose itemType is 1 as a
 * separator line. Selection lives in each item's isSelected flag. The two setColorSelection
 * overloads set it from outside by matching a color value, and a tap on a swatch resets it from
 * inside. Both paths end in notifyDataSetChanged, which rebinds every row so that each swatch
 * shows or hides its selection line from that flag.
 */
package com.melrilio.autostamponphotos.adapters

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.model.ColorNameItem

import java.util.ArrayList

class ColorsAdapter(private val activity: Activity, private var colorsList: ArrayList<ColorNameItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Index of the last item that setColorSelection matched. A call with no match leaves it
     * unchanged, and taps on swatches never update it.
     */
    var selectedPotision: Int = 0

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Each item's own itemType is its view type, so onCreateViewHolder picks the layout item by
     * item.
     */
    override fun getItemViewType(position: Int): Int {
        return colorsList[position].itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)

        // Only view type 1 gets the separator layout, and every other value gets a swatch row.
        // Separator rows are never bound, because onBindViewHolder only handles ItemViewHolder.
        if (viewType == 1) {  // line case
            val v = inflater.inflate(
                R.layout.adapter_item_line_separator, parent, false
            )
            return LineViewHolder(v)
        } else {  // Normal
            val view = inflater.inflate(R.layout.adapter_item_text_color, parent, false)
            return ItemViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return colorsList.size
    }

    /**
     * Matches on the item's integer colorName. Every matching item is flagged, so duplicate colors
     * leave several items selected, with selectedPotision at the last match: matches at 2 and 5
     * give selectedPotision 5.
     */
    fun setColorSelection(color: Int) {
        try {
            val count = colorsList.size
            for (i in 0 until count) {
                if (color == colorsList[i].colorName) {
                    colorsList[i].isSelected = true
                    selectedPotision = i
                } else {
                    colorsList[i].isSelected = false
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same matching as the Int overload, but on colorNameString.
     */
    fun setColorSelection(color: String) {
        try {
            val count = colorsList.size
            for (i in 0 until count) {
                if (color == colorsList[i].colorNameString) {
                    colorsList[i].isSelected = true
                    selectedPotision = i
                } else {
                    colorsList[i].isSelected = false
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is ItemViewHolder) {
                val itemViewHolder = holder

                // The swatch circle is the placeholder drawable that circleColor builds from this
                // item's color.
                Glide.with(activity)
                    .load("")
                    .placeholder(circleColor(colorsList[position].colorName))
                    .apply(RequestOptions().circleCrop().dontTransform().centerInside())
                    .into(itemViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewTextColor))

                if (colorsList[position].isSelected) {
                    itemViewHolder.itemView.findViewById<View>(R.id.viewLineSelection).visibility = View.VISIBLE
                } else {
                    itemViewHolder.itemView.findViewById<View>(R.id.viewLineSelection).visibility = View.GONE
                }

                // position is the value captured at bind time. The listener is told first, and
                // then the flags are reset and the whole list is rebound.
                itemViewHolder.itemView.setOnClickListener {
                    onItemClickListener!!.onItemClick(
                        null,
                        it,
                        position,
                        getItemId(position)
                    )

                    for (i in colorsList.indices) {
                        colorsList[i].isSelected = false
                    }

                    // Position 0 is never flagged here, so tapping the first swatch clears the
                    // selection. A tap at position 3 leaves only item 3 marked.
                    if (position > 0) {
                        colorsList[position].isSelected = true
                    }
                    notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new oval drawable filled with the given ARGB color on every bind.
     */
    private fun circleColor(colorCode: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(colorCode)
        return drawable
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class LineViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

}
