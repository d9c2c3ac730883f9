/*
 * Shows Data records as selectable rows and asks for more data as the user scrolls near the end of
 * the list. With type 0 a row shows the record's name. Any other type shows its mobile value plus
 * a check mark on the selected record. Selection is held in each record's isSelected flag:
 * setSelection moves it to one row, and selectedItem reads it back. Paging is a handshake: the
 * scroll listener set up in init calls onLoadMore once and sets loading, and the caller must call
 * setLoaded after adding rows before another request can fire.
 */
package com.melrilio.autostamponphotos.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.model.Data
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.OnLoadMoreListener

import java.util.ArrayList

class DeviceAdapter(
    private val context: Context,
    private val dataList: ArrayList<Data>,
    val recyclerView: RecyclerView,
    val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null

    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0
    /**
     * How many rows from the end a downward scroll may reach before more data is requested.
     */
    private val visibleThreshold: Int = 3
    /**
     * Blocks repeat onLoadMore calls until setLoaded clears it. It is set even when no load
     * listener is registered, so setLoaded is still needed then.
     */
    private var loading: Boolean = false

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener?) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    fun setLoaded() {
        loading = false
    }

    /**
     * Stable ids make RecyclerView use getItemId. The scroll listener is attached only if
     * recyclerView already has a LinearLayoutManager when the adapter is built. The layout manager
     * must therefore be set first, or paging never triggers.
     */
    init {
        setHasStableIds(true)
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var scrollState: Int = 0
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    scrollState = newState
                    // When scrolling stops, this only refreshes the counts. Loads are requested
                    // only from onScrolled.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        totalItemCount = linearLayoutManager!!.itemCount
                        lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (dy > 0) //check for scroll down
                    {
                        totalItemCount = linearLayoutManager!!.itemCount
                        lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        // Example: with 20 items and item 17 the last completely visible, 20 <= 17
                        // + 3, so a load fires. With item 16 last visible, 20 > 19, so nothing
                        // happens.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener?.onLoadMore()
                            }
                            loading = true
                        }
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Progress rows use the loading indicator layout and are never bound, because
        // onBindViewHolder only handles ItemViewHolder.
        if (viewType == Constant.TYPE_PROGRESS) {
            val view = LayoutInflater.from(context).inflate(
                R.layout.adapter_item_progress,
                viewGroup, false
            )

            viewHolder = ProgressViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(
                R.layout.adapter_item_device, viewGroup,
                false
            )

            viewHolder = ItemViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (viewHolder is ItemViewHolder) {
                val holder = viewHolder

                // Any type other than 0 shows the mobile value and the check mark. Type 0 rows
                // never show selection.
                if (type == 0) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.textViewDeviceName).text =
                        dataList[position].name
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.textViewDeviceName).text =
                        dataList[position].mobile
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewDeviceChecked).visibility =
                        if (dataList[position].isSelected)
                            View.VISIBLE
                        else
                            View.GONE
                }

                // setSelection runs before the listener, so selectedItem already returns the
                // tapped record inside onItemClick.
                holder.itemView.setOnClickListener(View.OnClickListener {
                    setSelection(position)
                    onItemClickListener!!.onItemClick(
                        null,
                        it,
                        position,
                        getItemId(position)
                    )
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * First clears every flagged record and notifies each row that changed. It then flags index
     * only when index is in range, so an index of -1 or past the end just clears the selection.
     */
    fun setSelection(index: Int) {
        try {
            for (i in dataList.indices) {
                if (dataList[i].isSelected) {
                    dataList[i].isSelected = false
                    notifyItemChanged(i)
                }
            }

            if (index >= 0 && index < dataList.size) {
                dataList[index].isSelected = true
                notifyItemChanged(index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first flagged record, or null when none is flagged or the list is empty.
     */
    val selectedItem: Data?
        get() {
            try {
                for (i in dataList.indices) {
                    if (dataList[i].isSelected)
                        return dataList[i]
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Ids come from each record's hashCode, so records with equal hash codes share an id.
     */
    override fun getItemId(position: Int): Long {
        return dataList[position].hashCode().toLong()
    }

    private inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private inner class ProgressViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

}
