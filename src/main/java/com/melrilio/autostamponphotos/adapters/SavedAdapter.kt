/*
 * Shows image files, loaded by Glide from path strings, in a RecyclerView, and tracks which
 * positions are selected. Clicks and long clicks go to AdapterView-style listeners, which must
 * both be set before the user touches an item because the handlers use !! on them. The selection
 * methods change the sparse array and then notify the adapter, so onBindViewHolder redraws each
 * item's activated state and check overlay from it.
 */
package com.melrilio.autostamponphotos.adapters

import android.content.Context
import android.util.SparseBooleanArray
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melrilio.autostamponphotos.R

class SavedAdapter(
    private val context: Context,
    private val fileList: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    private var onItemLongClickListener: AdapterView.OnItemLongClickListener? = null
    /**
     * Keys are adapter positions. Selected positions are stored as true and deselected ones are
     * deleted, so size() equals the number of selected items.
     */
    private val selectedItems: SparseBooleanArray = SparseBooleanArray()

    init {
        // Stable ids come from getItemId, which is the hash of each path string.
        this.setHasStableIds(true)
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemLongClickListener(onItemLongClickListener: AdapterView.OnItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.adapter_item_stamped, viewGroup, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            val itemViewHolder = viewHolder as ItemViewHolder
            itemViewHolder.itemView.setOnClickListener {
                // The AdapterView argument is always null. The id passed on is the path hash, not
                // the position.
                onItemClickListener!!.onItemClick(null, it, position, getItemId(position))
            }
            itemViewHolder.itemView.setOnLongClickListener {
                onItemLongClickListener!!.onItemLongClick(
                    null,
                    it,
                    position,
                    getItemId(position)
                )
                // Returning true consumes the long press, so a normal click does not follow it.
                it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                true
            }
            // The placeholder drawable shows until the file is decoded, and fitCenter scales the
            // image to fit inside the view.
            Glide.with(context)
                .load(fileList[position])
                .apply(RequestOptions().placeholder(R.drawable.ic_ph).fitCenter())
                .into(
                    itemViewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewStamped)
                )
            // Activation and the overlay's visibility both read the same flag, so a rebind keeps
            // them in step.
            itemViewHolder.itemView.isActivated = selectedItems.get(position, false)
            if (selectedItems.get(position, false)) {
                itemViewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.layoutChecked).visibility =
                    View.VISIBLE
            } else itemViewHolder.itemView.findViewById<LinearLayoutCompat>(R.id.layoutChecked).visibility =
                View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemId(position: Int): Long {
        // Equal path strings give equal ids.
        return fileList[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    private inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Flips one position: calling it twice with 3 first puts key 3 and then deletes it. Only that
     * one item is rebound.
     */
    fun toggleSelection(pos: Int) {
        currentSelectedIndex = pos
        if (selectedItems[pos, false]) {
            selectedItems.delete(pos)
        } else {
            selectedItems.put(pos, true)
        }
        notifyItemChanged(pos)
    }

    /**
     * Marks every position from 0 to itemCount-1, then rebinds everything.
     */
    fun selectAll() {
        for (index in 0 until getItemCount()) {
            selectedItems.put(index, true)
        }
        this.notifyDataSetChanged()
    }

    fun clearSelections() {
        selectedItems.clear()
        this.notifyDataSetChanged()
    }

    val selectedItemCount: Int
        get() = selectedItems.size()

    /**
     * Positions come back in ascending order, because SparseBooleanArray keeps its keys sorted.
     */
    fun getSelectedItems(): List<Int> {
        val items: MutableList<Int> = ArrayList(selectedItems.size())
        for (i in 0 until selectedItems.size()) {
            items.add(selectedItems.keyAt(i))
        }
        return items
    }

    companion object {
        /**
         * It starts at -1 until the first toggle. Because it lives in the companion object, all
         * adapter instances share it.
         */
        private var currentSelectedIndex: Int = -1
    }
}
