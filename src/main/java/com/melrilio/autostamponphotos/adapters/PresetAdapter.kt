/*
 * Shows a list of saved presets in a RecyclerView, one swipeable row per PresetTable item, with
 * the preset's name and phone name plus today's date and time in the format each preset picks. The
 * selection is held in each item's isSelected flag. setSelection changes rows on screen in place
 * and asks for a rebind of rows that are off screen. sliderPosition records the last row swiped
 * open, so opening another row first closes it through closeSlider. Row taps go to an
 * AdapterView.OnItemClickListener, and edit and delete taps go to an OnPresetClickListener; both
 * must be set before the user can tap, because they are force-unwrapped.
 */
package com.melrilio.autostamponphotos.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.utils.StoreUserData
import com.melrilio.autostamponphotos.utils.Utils
import com.melrilio.autostamponphotos.views.SwipeLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * presetList is the caller's own list, so setSelection writes isSelected straight into the
 * caller's objects, and getItemCount follows whatever size the list has.
 */
class PresetAdapter(
    private val context: Context,
    private val presetList: ArrayList<PresetTable>,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Holds -1 until a row is first swiped open. After that it keeps the position of the last
     * opened row, because no shown code resets it to -1.
     */
    private var sliderPosition = -1
    private var storeUserData: StoreUserData = StoreUserData(context)


    /**
     * Read once when the adapter is built, so every row shows the same moment, and the shown date
     * stays old until a new adapter is made.
     */
    val todayDate: Date = Calendar.getInstance().time
    /**
     * Locale.ENGLISH keeps month and weekday names in English whatever the device language is.
     */
    val dateFormat1 = SimpleDateFormat("dd MMMM", Locale.ENGLISH)
    val dateFormat2 = SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH)
    val dateFormat3 = SimpleDateFormat("dd MMM, EEE", Locale.ENGLISH)
    /**
     * Uses a 12-hour clock with an AM/PM marker, so 13:05 shows as "01:05 PM". timeFormat2 would
     * show it as "13:05".
     */
    val timeFormat1 = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
    val timeFormat2 = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    init {
        // Stable ids come from getItemId, which lets RecyclerView match rows by preset rather than
        // by position.
        setHasStableIds(true)
    }

    /**
     * First clears every other selected item, then marks select. With 3 items and select = -1, the
     * loop clears all flags and the range check skips the second step, so nothing stays selected.
     */
    fun setSelection(select: Int) {
        try {
            for (i in 0 until presetList.size) {
                if (presetList[i].isSelected && select != i) {
                    presetList[i].isSelected = false

                    // Returns null when the row isn't laid out. Such rows are rebound with
                    // notifyItemChanged instead, and the bind reads the updated flag.
                    if (recyclerView.findViewHolderForAdapterPosition(i) != null) {
                        val viewHolder =
                            recyclerView.findViewHolderForAdapterPosition(i) as ItemViewHolder
                        val view = viewHolder.itemView
                        val swipeLayout = view.findViewById<SwipeLayout>(R.id.swipeLayout)
                        if (swipeLayout != null) {
                            swipeLayout.close(true)
                        }
                        val imageViewPresetChecked =
                            view.findViewById<AppCompatImageView>(R.id.imageViewPresetChecked)
                        // The flag was cleared just above, so this always hides the check mark.
                        imageViewPresetChecked.visibility =
                            if (presetList[i].isSelected) View.VISIBLE else View.GONE
                    } else {
                        notifyItemChanged(i)
                    }
                }
            }

            // Guards the index, so a negative or too-large select only deselects.
            if (select >= 0 && select < presetList.size) {
                presetList[select].isSelected = true
                if (recyclerView.findViewHolderForAdapterPosition(select) != null) {
                    val viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(select) as ItemViewHolder
                    val view = viewHolder.itemView
                    val swipeLayout: SwipeLayout? = view.findViewById(R.id.swipeLayout)
                    if (swipeLayout != null) {
                        swipeLayout.close(true)
                    }

                    val imageViewPresetChecked =
                        view.findViewById<AppCompatImageView>(R.id.imageViewPresetChecked)
                    imageViewPresetChecked.visibility =
                        if (presetList[select].isSelected) View.VISIBLE else View.GONE
                } else {
                    notifyItemChanged(select)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    private var onPresetClickListener: OnPresetClickListener? = null

    fun setOnPresetClickListener(onPresetClickListener: OnPresetClickListener) {
        this.onPresetClickListener = onPresetClickListener
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_item_preset, viewGroup, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            val itemViewHolder = viewHolder as ItemViewHolder
            val view = itemViewHolder.itemView

            val textViewPresetDeviceName = view.findViewById<AppCompatTextView>(R.id.textViewPresetDeviceName)
            textViewPresetDeviceName.text = context.getString(R.string.app_shot_on)+" "+
                    presetList[position].phoneName

            val textViewPresetName = view.findViewById<AppCompatTextView>(R.id.textViewPresetName)
            // An empty name hides the label, but its text is still set, to "by" followed by
            // nothing.
            textViewPresetName.visibility = if(presetList[position].name.isNotEmpty()) View.VISIBLE else View.GONE

            textViewPresetName.text = context.getString(R.string.label_by)+" "+
                    presetList[position].name

            val textViewPresetDate = view.findViewById<AppCompatTextView>(R.id.textViewPresetDate)
            // dateFormat codes 3, 2 and 1 pick dateFormat3, dateFormat2 and dateFormat1. Any other
            // code, 0 for example, hides both the date and viewSpace and sets empty text.
            textViewPresetDate.text = if(presetList[position].dateFormat == 3) {

                view.findViewById<AppCompatTextView>(R.id.textViewPresetDate).visibility = View.VISIBLE
                view.findViewById<View>(R.id.viewSpace).visibility = View.VISIBLE

                dateFormat3.format(todayDate)
            } else if(presetList[position].dateFormat == 2) {

                view.findViewById<AppCompatTextView>(R.id.textViewPresetDate).visibility = View.VISIBLE
                view.findViewById<View>(R.id.viewSpace).visibility = View.VISIBLE
                dateFormat2.format(todayDate)
            } else if(presetList[position].dateFormat == 1) {

                view.findViewById<AppCompatTextView>(R.id.textViewPresetDate).visibility = View.VISIBLE
                view.findViewById<View>(R.id.viewSpace).visibility = View.VISIBLE
                dateFormat1.format(todayDate)
            } else {
                view.findViewById<AppCompatTextView>(R.id.textViewPresetDate).visibility = View.GONE
                view.findViewById<View>(R.id.viewSpace).visibility = View.GONE
                ""
            }
            val textViewPresetTime = view.findViewById<AppCompatTextView>(R.id.textViewPresetTime)
            // timeFormat code 2 gives the 24-hour format and code 1 the 12-hour format. Any other
            // code hides the time view.
            textViewPresetTime.text = if(presetList[position].timeFormat == 2) {
                view.findViewById<AppCompatTextView>(R.id.textViewPresetTime).visibility = View.VISIBLE

                timeFormat2.format(todayDate)
            } else if(presetList[position].timeFormat == 1) {

                view.findViewById<AppCompatTextView>(R.id.textViewPresetTime).visibility = View.VISIBLE

                timeFormat1.format(todayDate)
            } else {
                view.findViewById<AppCompatTextView>(R.id.textViewPresetTime).visibility = View.GONE
                ""
            }

            // An empty logo path skips the Glide load and clears the row's previous logo.
            if(presetList[position].logoIcon.isNotEmpty()) {
                Glide.with(context)
                    .load(presetList[position].logoIcon).into(view.findViewById<AppCompatImageView>(R.id.imageViewPresetLogo))
            } else {
                Glide.with(context).clear(view.findViewById<AppCompatImageView>(R.id.imageViewPresetLogo))
            }

            // Set on every bind so that a recycled row never keeps the check mark of a preset it
            // showed before.
            val imageViewPresetChecked = view.findViewById<AppCompatImageView>(R.id.imageViewPresetChecked)
            imageViewPresetChecked.visibility = if(presetList[position].isSelected) View.VISIBLE else View.GONE


            // Captures position at bind time and reports the id from getItemId. It closes the
            // swipe without animation before notifying.
            view.findViewById<ConstraintLayout>(R.id.layoutDrag).setOnClickListener {
                itemViewHolder.itemView.findViewById<SwipeLayout>(R.id.swipeLayout).close(false)
                onItemClickListener!!.onItemClick(null, it, position, getItemId(position))
            }

            // Only one row may stay swiped open at a time
            view.findViewById<SwipeLayout>(R.id.swipeLayout).setOnActionsListener(object :
                SwipeLayout.SwipeActionsListener {
                override fun onOpen(direction: Int, isContinuous: Boolean) {

                    // closeSlider reads sliderPosition before the line below overwrites it, so it
                    // closes the row that was opened before.
                    if (sliderPosition != position) {
                        closeSlider()
                    }
                    sliderPosition = position
                    if (direction == SwipeLayout.RIGHT) {
                    } else if (direction == SwipeLayout.LEFT) {
                    }
                }

                override fun onClose() {

                }
            })
            view.findViewById<ConstraintLayout>(R.id.layoutPresetDelete).setOnClickListener {
                // The delete action runs only when Utils.checkClickTime() returns true. The row
                // closes before onDelete receives the bind-time position.
                if(Utils.checkClickTime()) {
                    itemViewHolder.itemView.findViewById<SwipeLayout>(R.id.swipeLayout).close(false)
                    onPresetClickListener!!.onDelete(position)
                }
            }
            view.findViewById<ConstraintLayout>(R.id.layoutPresetEdit).setOnClickListener {
                if(Utils.checkClickTime()) {
                    itemViewHolder.itemView.findViewById<SwipeLayout>(R.id.swipeLayout).close(false)
                    onPresetClickListener!!.onEdit(position)
                }
            }

        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the row at sliderPosition without animation. It does nothing when no row has been
     * opened or that row is off screen.
     */
    fun closeSlider() {
        try {
            if (sliderPosition != -1) {
                if (recyclerView.findViewHolderForAdapterPosition(sliderPosition) != null) {
                    val viewHolder =
                        recyclerView.findViewHolderForAdapterPosition(sliderPosition) as ItemViewHolder
                    val view = viewHolder.itemView
                    val swipeLayout = view.findViewById<SwipeLayout>(R.id.swipeLayout)
                    if (swipeLayout != null) {
                        swipeLayout.close(false)
                    }
                }
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The id is the preset's hashCode, so stable ids depend on how PresetTable defines hashCode.
     */
    override fun getItemId(position: Int): Long {
        return presetList[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return presetList.size
    }

    /**
     * Holds no view references, so each bind and each selection change looks up views with
     * findViewById.
     */
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Both callbacks receive the adapter position the row had when it was last bound.
     */
    interface OnPresetClickListener {
        fun onEdit(position:Int)
        fun onDelete(position:Int)
    }
}
