/*
 * Finds stamped photos through MediaStore (titles starting with "ShotOn" or ending in "_stamp"),
 * shows them newest first in a two-column staggered grid, and lets the user open one or
 * multi-select and delete several. Loading runs onCreate → refreshData → checkPermissions, which
 * asks for WRITE_EXTERNAL_STORAGE with request code 99 if it is missing. Once the permission is
 * held, AccessFilesTask refills the shared fileList off the main thread. Its onPostExecute builds
 * the adapter and its listeners on the first load and only notifies it afterwards. fileList is
 * read and changed by the task, the adapter, the click listeners and deleteRows, while actionMode
 * records whether the contextual selection bar is open.
 */
package com.melrilio.autostamponphotos.activity

import android.Manifest
import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.SavedAdapter
import com.melrilio.autostamponphotos.utils.Constant
import java.io.File

class SavedActivity : BaseActivity() {

    /**
     * Absolute image paths, newest first. It is changed in place (clear, addAll, removeAt) and
     * never reassigned, and the same reference is given to SavedAdapter and put into the
     * ShowImageActivity intent.
     */
    private var fileList: ArrayList<String> = ArrayList()
    /**
     * Stays null until the first AccessFilesTask finishes. The selection and delete methods use it
     * with !!, and they are reached only through listeners that are attached to it.
     */
    internal var savedAdapter: SavedAdapter? = null
    /**
     * Created once in onCreate; enableActionMode dereferences it with !!, so it must exist before
     * any item is tapped.
     */
    private var actionModeCallback: ActionModeCallback? = null
    /**
     * Non-null only while the selection bar is open. Each path here that finishes the mode also
     * sets this back to null, and item taps test it to choose between toggling a selection and
     * opening the image.
     */
    private var actionMode: ActionMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved)

        setSupportActionBar(findViewById(R.id.toolBarStamped))
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        actionModeCallback = ActionModeCallback()
        showLoadingProgress()
        // Passing true makes AccessFilesTask show the loading indicator before the query and
        // dismiss it after.
        refreshData(true)
        findViewById<RecyclerView>(R.id.recyclerViewStamped).addOnScrollListener(object : RecyclerView.OnScrollListener() {
        })
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled as a back press, and the superclass result is still
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; unlike checkPermissions,
     * it never asks the user.
     */
    private fun hasStoragePermissions(): Boolean {
        val result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val listPermissionsNeeded = ArrayList<String>()
        if(result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return !(listPermissionsNeeded.size > 0)
    }


    /**
     * When checkPermissions returns false it has already sent the request, so this only hides the
     * empty-state text. Once permission is granted, onRequestPermissionsResult calls this method
     * again.
     */
    fun refreshData(isShowProgress:Boolean){
        if(checkPermissions()){
            AccessFilesTask(isShowProgress).execute()
        }else{
            findViewById<AppCompatTextView>(R.id.textViewEmptySaved).visibility = View.GONE
        }
    }

    /**
     * doInBackground runs on a worker thread and only fills fileList; onPreExecute and
     * onPostExecute run on the main thread and handle the loading indicator and views.
     */
    internal inner class AccessFilesTask(val isShowProgress:Boolean): AsyncTask<Void, Void, Void>(){
        override fun onPreExecute() {
            super.onPreExecute()
            if(isShowProgress){
                showLoading()
            }
        }
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // The list is cleared first, so a failed query leaves it empty or holding only the
                // rows read before the failure, never stale entries.
                fileList.clear()
                fileList.addAll(this@SavedActivity.getPhoneSavedImages())
            }catch (e:Exception){e.printStackTrace()}
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if(isShowProgress){
                dismissLoading()
            }
            try{

                // An empty result shows the "no saved" message instead of a blank grid.
                if (fileList.size == 0) {
                    findViewById<AppCompatTextView>(R.id.textViewEmptySaved).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.textViewEmptySaved).text = getString(R.string.no_saved)
                } else {
                    findViewById<AppCompatTextView>(R.id.textViewEmptySaved).visibility = View.GONE
                }
                // The grid, layout manager and listeners are set up only on the first load; later
                // refreshes reuse the adapter and just notify it.
                if(savedAdapter == null){
                    savedAdapter = SavedAdapter(activity, fileList)
                    findViewById<RecyclerView>(R.id.recyclerViewStamped).setHasFixedSize(true)
                    // Two vertical columns; GAP_HANDLING_NONE tells the layout manager not to move
                    // items to fill gaps between the columns.
                    val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                    findViewById<RecyclerView>(R.id.recyclerViewStamped).layoutManager = staggeredGridLayoutManager
                    findViewById<RecyclerView>(R.id.recyclerViewStamped).adapter = savedAdapter
                    findViewById<RecyclerView>(R.id.recyclerViewStamped).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    })

                    // While selection mode is open, a tap toggles that item. Otherwise it opens
                    // ShowImageActivity with the path, the position, the SAVED origin and the
                    // whole list, and waits for a CODE_IN_APP_SAVE result using a scene
                    // transition.
                    savedAdapter!!.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                        if (actionMode != null) {
                            enableActionMode(position)
                        } else if (position >= 0) {
                            val intent = Intent(this@SavedActivity, ShowImageActivity::class.java)
                            intent.putExtra("path", fileList[position])
                            intent.putExtra(Constant.LIST_ITEM_POSITION, position)
                            intent.putExtra(Constant.COMING_FROM, BaseActivity.SAVED)
                            intent.putStringArrayListExtra(Constant.STAMPED_LIST, fileList)
                            startActivityForResult(intent, BaseActivity.CODE_IN_APP_SAVE, ActivityOptions.makeSceneTransitionAnimation(this@SavedActivity)?.toBundle())
                        }
                    })

                    // A long press opens selection mode with this item selected. While the mode is
                    // already open, the press is consumed and ignored, so it cannot deselect an
                    // item.
                    savedAdapter!!.setOnItemLongClickListener(object : AdapterView.OnItemLongClickListener {
                        override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                            if (actionMode != null)
                                return true
                            enableActionMode(position)
                            return true
                        }
                    })

                    savedAdapter!!.notifyDataSetChanged()
                }else{
                    savedAdapter!!.notifyDataSetChanged()
                }

                // The tooltip appears at most once: only when there is at least one image and the
                // stored flag is unset. showSavedToolTips sets that flag, and the 500 ms delay
                // lets the grid settle first.
                if(fileList.size > 0 && !storeUserData.getBoolean(Constant.IS_SHOW_TOOLTIPS_SAVED)){
                    Handler().postDelayed({
                        showSavedToolTips()
                    },500)
                }
            }catch (e:Exception){e.printStackTrace()}
        }
    }

    fun clearSelection() {
        try{
            // Does nothing unless an adapter exists and selection mode is open.
            if (savedAdapter != null && actionMode != null) {
                savedAdapter!!.clearSelections()
                actionMode!!.finish()
                actionMode = null
            }
        }catch (e:Exception){e.printStackTrace()}
    }

    /**
     * The first selection starts the contextual bar; each call then toggles the given position.
     */
    internal fun enableActionMode(position: Int) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback!!)
        }
        toggleSelection(position)
    }
    /**
     * The bar title shows the selected count. For example, deselecting the only selected item
     * gives a count of 0, so the mode is finished and cleared instead of showing "0".
     */
    private fun toggleSelection(position: Int) {
        savedAdapter!!.toggleSelection(position)
        val count = savedAdapter!!.selectedItemCount
        if (count == 0) {
            actionMode!!.finish()
            actionMode = null
        } else {
            actionMode!!.title = count.toString()
            // invalidate asks for the menu to be prepared again; onPrepareActionMode returns
            // false, so the menu stays as inflated.
            actionMode!!.invalidate()
        }
    }

    /**
     * Same count handling as toggleSelection, applied after selecting every item.
     */
    private fun selectAll() {
        savedAdapter!!.selectAll()
        val count = savedAdapter!!.selectedItemCount
        if (count == 0) {
            actionMode!!.finish()
            actionMode = null
        } else {
            actionMode!!.title = count.toString()
            actionMode!!.invalidate()
        }
    }

    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode!!.menuInflater.inflate(R.menu.menu_saved, menu)
            return true
        }

        /**
         * false signals that the menu was not changed here.
         */
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {

            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item!!.itemId) {
                // Nothing is deleted until the user confirms; the positive button calls
                // deleteRows.
                R.id.action_delete -> {
                    try {
                        val builder = AlertDialog.Builder(this@SavedActivity.activity)
                        builder.setTitle(getString(R.string.saved_delete_prompt))
                        builder.setMessage(getString(R.string.saved_delete_prompt_content))
                        builder.setPositiveButton(R.string.label_delete, DialogInterface.OnClickListener { _, _ ->
                            deleteRows()
                        })
                        builder.setNegativeButton(R.string.label_cancel, DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                        val alertDialog = builder.create()
                        // The dialog window is made non-focusable before show(), and the
                        // full-screen system UI flags are set on its decor view after show().
                        alertDialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                        alertDialog.show()
                        alertDialog.window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN)
                    }catch (e:Exception){e.printStackTrace()}
                    return true
                }
                R.id.action_select_all -> {
                    // Works as a toggle. With 5 files and all 5 selected, it clears the selection
                    // and closes the bar; with 3 of 5 selected, it selects all 5.
                    if (savedAdapter!!.selectedItemCount == fileList.size) {
                        savedAdapter!!.clearSelections()
                        actionMode!!.finish()
                        actionMode = null
                    } else {
                        selectAll()
                    }
                    return true
                }
            }
            return false
        }

        /**
         * Also runs when the user closes the bar with its close button, and after the explicit
         * finish() calls, so the adapter's selection is cleared in every case.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {
            savedAdapter!!.clearSelections()
            actionMode = null
        }
    }

    /**
     * Walks the selected positions from the last entry to the first. If they are in ascending
     * order, removing higher indices first keeps the lower ones valid: for selections [1, 3],
     * index 3 is removed and then index 1.
     */
    internal fun deleteRows() {
        val selectedItemPositions = savedAdapter!!.getSelectedItems()
        var i = selectedItemPositions.size
        while (--i >= 0) {
            val delIndex = selectedItemPositions[i]
            val path = fileList[delIndex]
            val fdelete = File(fileList[delIndex])
            // An entry is dropped from the list only when the file was really deleted; a failed
            // delete keeps it listed. The path is rescanned so MediaStore forgets the missing
            // file.
            if (fdelete.delete()) {
                fileList.removeAt(selectedItemPositions[i])
                MediaScannerConnection.scanFile(activity, arrayOf(path), null, MediaScannerConnection.OnScanCompletedListener { _, _ ->
                })
            }
        }
        savedAdapter!!.notifyItemRangeChanged(0, fileList.size)
        savedAdapter!!.notifyDataSetChanged()
        // Shows the empty-state text when the last image has been removed.
        if (fileList.size == 0) {
            findViewById<AppCompatTextView>(R.id.textViewEmptySaved).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.textViewEmptySaved).text = getString(R.string.no_saved)
        } else {
            findViewById<AppCompatTextView>(R.id.textViewEmptySaved).visibility = View.GONE
        }
        actionMode!!.finish()
        actionMode = null
    }

    private fun showCustomDialog(message: String, listener: DialogInterface.OnClickListener) {
        // The dialog cannot be cancelled, so OK is the only way out; its listener decides what
        // happens next.
        val alertDialog = AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(getString(R.string.label_ok), listener)
                .setCancelable(false)
                .create()
        alertDialog.show()
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 99 is the request code used by checkPermissions. If any permission is denied, the user
        // is sent toward the app's settings. If the arrays are empty, isDenied stays false and
        // refreshData runs, which checks the permission again.
        if (requestCode == 99) {
            var isDenied = false
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isDenied = true
                }
            }

            if (!isDenied) {
                refreshData(true)
            } else {
                val message = getString(R.string.allow_permission)
                showCustomDialog(message, DialogInterface.OnClickListener { _, _ ->
                    val myAppSettings = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(myAppSettings)
                })
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the request
     * and returns false, and the answer comes back in onRequestPermissionsResult.
     */
    fun checkPermissions(): Boolean {
        if (activity != null) {
            val result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val listPermissionsNeeded = ArrayList<String>()
            if(result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (listPermissionsNeeded.isNotEmpty()) {
                ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toTypedArray(), 99)
                return false
            }
            return true
        } else {
            return false
        }
    }

    internal fun showSavedToolTips(){
        try{
            // The flag is stored before the animation, so the tooltip will not come back even if
            // showing it fails.
            storeUserData.setBoolean(Constant.IS_SHOW_TOOLTIPS_SAVED, true)
            // The frame is made visible and animated, then hidden by the listener when the
            // zoom_in_new animation ends.
            val enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_new)
            enterAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<FrameLayout>(R.id.frameSavedToolTips)?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            findViewById<FrameLayout>(R.id.frameSavedToolTips).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.frameSavedToolTips).startAnimation(enterAnimation)
        }catch (e:Exception){e.printStackTrace()}
    }

    /**
     * Reads the DATA file path of external images whose title starts with "ShotOn" or ends with
     * "_stamp", newest first by DATE_ADDED. A null cursor gives an empty list.
     */
    fun getPhoneSavedImages(): ArrayList<String>{
        val listImages: ArrayList<String> = ArrayList()
        val projection = arrayOf(MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE)
        // In SQL LIKE, '_' matches any single character, so it is escaped to match "_stamp" only.
        val selection = (MediaStore.Images.Media.TITLE + " LIKE 'ShotOn%' OR " + MediaStore.Images.Media.TITLE + " LIKE '%\\_stamp' ESCAPE '\\'")
        val cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media.DATE_ADDED+" DESC")
        if (cursor != null) {
            try {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        val imageLocation = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        val imageType = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                        do {
                            val imagePath = cursor.getString(imageLocation)
                            val imageTypeName = cursor.getString(imageType)
                            // The MIME check ignores case: "image/PNG" is kept and "image/gif" is
                            // dropped. A null type fails every comparison, so that row is skipped.
                            if (imageTypeName.equals("image/jpeg", ignoreCase = true) || imageTypeName.equals("image/png", ignoreCase = true) || imageTypeName.equals("image/jpg", ignoreCase = true)) {
                                listImages.add(imagePath)
                            }
                        } while (cursor.moveToNext())
                    }
                }
            }catch (e: Exception){e.printStackTrace()}
            finally {
                // The cursor is closed in finally even if reading fails partway, and the paths
                // collected up to then are still returned.
                cursor.close()
            }
        }
        return listImages
    }

    fun updateElevation() {
    }
}
