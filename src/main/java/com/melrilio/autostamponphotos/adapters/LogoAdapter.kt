/*
 * Feeds a RecyclerView with logo or phone-model entries from a shared list, keeps one entry marked
 * as selected, and asks for more data as a grid nears its end. When the RecyclerView uses a
 * GridLayoutManager, a scroll listener added in init calls the load-more listener and then stays
 * quiet until setLoaded clears the loading flag. Binding fills each row from dataList by position
 * and sends clicks through setSelection before the item click listener. The selection is stored in
 * each Data's isSelected flag, so it is shared with whatever else holds the same list.
 */
package com.melrilio.autostamponphotos.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.model.Data
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.OnLoadMoreListener
import com.melrilio.autostamponphotos.utils.UrlUtils

class LogoAdapter(
    private val context: Context,
    private val dataList: ArrayList<Data>,
    val recyclerView: RecyclerView,
    val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A load is requested once the item count is at most the last fully visible position plus 3.
     * For example, 20 items with position 17 fully visible gives 20 <= 20, so a load is requested.
     */
    private val visibleThreshold =3
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Set to true after a load-more request and cleared only by setLoaded, so the caller must call
     * setLoaded after appending items or no further requests are made.
     */
    private var loading: Boolean = false
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var onItemClickListener: AdapterView.OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener:AdapterView.OnItemClickListener){
        this.onItemClickListener = onItemClickListener
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener?) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    fun setLoaded() {
        this.loading = false
    }

    init {
        // Ids come from getItemId, which is based on each Data's hashCode.
        setHasStableIds(true)
        // Scroll-driven loading is wired up only for grid layouts; with any other layout manager,
        // onLoadMore is never called from here.
        if(recyclerView.layoutManager is GridLayoutManager) {
            val gridLayoutManager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            // Requests more items once the last visible item gets within visibleThreshold of the end
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var scrollState: Int = 0
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    scrollState = newState
                    // When scrolling stops, only the counters are refreshed; a load is requested
                    // only from onScrolled.
                    if(scrollState == RecyclerView.SCROLL_STATE_IDLE){
                        totalItemCount = gridLayoutManager.itemCount
                        lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only downward scrolls (positive dy) are checked against the threshold.
                    if(dy>0) {
                        totalItemCount = gridLayoutManager.itemCount
                        lastVisibleItem = gridLayoutManager.findLastCompletelyVisibleItemPosition()
                        if(!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)){
                            if(onLoadMoreListener!=null){
                                onLoadMoreListener?.onLoadMore()
                            }
                            // The flag is set even when no listener is registered, so a listener
                            // added later will not fire until setLoaded is called.
                            loading = true
                        }
                    }
                }
            })

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Progress rows use their own layout and holder and are never filled in by
        // onBindViewHolder.
        return if(viewType == Constant.TYPE_PROGRESS){
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.adapter_item_progress, parent, false)
            ProgressViewHolder(view)
        }else{
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.adapter_item_logo, parent, false)
            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try{
            if(viewHolder is ItemViewHolder){
                // When type is 0, the name is shown, or the none label for TYPE_NONE entries; any
                // other type shows the mobile field instead.
                if(type==0) {
                    if(dataList[position].viewType == Constant.TYPE_NONE){
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewPhoneName).text = context.getString(R.string.label_none)
                    }else {
                        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewPhoneName).text = dataList[position].name
                    }
                }else{
                    viewHolder.itemView.findViewById<AppCompatTextView>(R.id.textViewPhoneName).text = dataList[position].mobile
                }
                // TYPE_NONE entries show a bundled drawable; other entries load their preview
                // image through Glide from the URL that UrlUtils builds.
                if(dataList[position].viewType == Constant.TYPE_NONE){
                    viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewPhone).setImageResource(R.drawable.ic_phone_model)
                }else {
                    Glide.with(context).load(UrlUtils.getLogoPrevImage(dataList[position])).into(viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewPhone))
                }
                viewHolder.itemView.findViewById<AppCompatImageView>(R.id.imageViewChecked).visibility =
                    if (dataList[position].isSelected) View.VISIBLE else View.GONE
                // The click handler keeps the position from bind time, moves the selection to it
                // and then reports it together with its stable id.
                viewHolder.itemView.setOnClickListener {
                    setSelection(position)
                    onItemClickListener!!.onItemClick(
                        null,
                        it,
                        position,
                        getItemId(position)
                    )
                }
            }
        }catch (e:Exception){
            // Any exception while binding is only printed, so the row keeps whatever was set
            // before the failure.
            e.printStackTrace()
        }
    }

    /**
     * Clears every selected entry and then selects index only if it is in range; an index such as
     * -1 simply clears the selection. Each changed row is refreshed on its own.
     */
    fun setSelection(index:Int){
        try{
            for(i in 0 until dataList.size){
                if(dataList[i].isSelected){
                    dataList[i].isSelected = false
                    notifyItemChanged(i)
                }
            }
            if(index in 0 until dataList.size){
                dataList[index].isSelected = true
                notifyItemChanged(index)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns the first entry flagged as selected, or null when none is.
     */
    fun getSelectedItem():Data?{
        try{
            for(i in 0 until dataList.size){
                if(dataList[i].isSelected){
                    return dataList[i]
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    override fun getItemId(position: Int): Long {
        // The id is the entry's hashCode widened to Long, so entries with equal hash codes get the
        // same id.
        return dataList[position].hashCode().toLong()
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The count is just the list size; a progress row counts only if the list itself holds an
     * entry for it.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

}
