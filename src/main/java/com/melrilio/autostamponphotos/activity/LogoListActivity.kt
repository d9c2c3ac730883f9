/*
 * Shows a three-column grid of logos that the user picks from, and returns the choice to the
 * calling screen as an activity result. onCreate reads the current "logoId" and calls checkData,
 * which first shows the JSON cached under "response_devices" and then calls loadData to fetch
 * "companies". A successful response rewrites that cache and goes to setAdapter, which puts a
 * TYPE_NONE row at index 0 and marks the row whose id matches logoId. The Done button returns an
 * "isNone" flag or the chosen Data with its localPath set, running DownloadLogoTask and
 * downloadFile first when no local image exists. The methods share dataList, currentPage,
 * totalCount, call and isLoadMoreEnabled, and results arrive through callbacks and posted
 * runnables, so every UI change runs on the main thread.
 */
package com.melrilio.autostamponphotos.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.LogoAdapter
import com.melrilio.autostamponphotos.model.Data
import com.melrilio.autostamponphotos.model.DeviceItem
import com.melrilio.autostamponphotos.retrofit.RetrofitHelper
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.FileUtils
import com.melrilio.autostamponphotos.utils.OnLoadMoreListener
import com.melrilio.autostamponphotos.utils.UrlUtils
import com.melrilio.autostamponphotos.utils.Utils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import retrofit2.Response

class LogoListActivity : BaseActivity() {

    /**
     * LogoAdapter gets this same list object, so changes here must be followed by a notify call.
     * After setAdapter runs on page 1, index 0 holds the TYPE_NONE row, and a TYPE_PROGRESS row
     * may sit at the end while a later page loads.
     */
    private var dataList = ArrayList<Data>()
    private var logoAdapter: LogoAdapter? = null

    /**
     * Filled from the "logoId" extra. setAdapter turns an empty value into "-1" and then calls
     * toInt on it, so a non-numeric value throws there and the catch ends setAdapter before any
     * adapter is built.
     */
    private var logoId = ""
    /**
     * Built lazily by showNetworkSnackBar and reused afterwards; a non-null value is what stops
     * repeated calls from building a second bar.
     */
    var snackBar: Snackbar? = null
    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        // Only a real change of state gets past this check, so repeated callbacks reporting the
        // same state do nothing, including the broadcast below.
        if (isNetworkAvailable != isConnected) {
            isNetworkAvailable = isConnected
            if (isConnected) {
                // The layoutLogos check keeps this code from touching views that the current
                // layout does not contain.
                if (dataList.size == 0 && findViewById<ConstraintLayout>(R.id.layoutLogos) != null) {
                    findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).visibility = View.GONE
                }
                if (snackBar != null && snackBar!!.isShown) {
                    snackBar!!.dismiss()
                }
            } else {
                if (findViewById<ConstraintLayout>(R.id.layoutLogos) != null) {
                    if (dataList.size == 0) {
                        findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).text =
                            getString(R.string.no_internet)
                    }
                    showNetworkSnackBar()
                }
            }
            // Sent on every real change in either direction, so receivers hear about both losing
            // and regaining the connection.
            val intent = Intent()
            intent.action = Constant.ACTION_CHECK_INTERNET
            sendBroadcast(intent)
        }
    }

    @Suppress("DEPRECATED_IDENTITY_EQUALS")
    fun showNetworkSnackBar() {
        try {
            Handler().postDelayed({
                findViewById<ConstraintLayout>(R.id.layoutLogos).post {
                    if (snackBar === null) {
                        snackBar = Snackbar
                                .make(
                                    findViewById<ConstraintLayout>(R.id.layoutLogos),
                                    getString(R.string.no_internet),
                                    Snackbar.LENGTH_INDEFINITE
                                )
                        snackBar!!.setActionTextColor(Color.YELLOW)
                        snackBar!!.setAction(getString(R.string.label_retry)) {

                        }
                        // onShown runs on every show, so the click listener on the snackbar_action
                        // view is set again each time and replaces the one passed to setAction.
                        snackBar!!.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            override fun onShown(transientBottomBar: Snackbar) {
                                super.onShown(transientBottomBar)
                                transientBottomBar.view.findViewById<View>(R.id.snackbar_action)
                                        .setOnClickListener { view ->
                                            snackBar!!.dismiss()
                                            // The action stays disabled for 1000 ms, so quick
                                            // repeated taps cannot start several checkData reloads
                                            // at once.
                                            view.isEnabled = false
                                            val intent = Intent()
                                            intent.action = Constant.ACTION_CHECK_INTERNET
                                            sendBroadcast(intent)
                                            checkData()
                                            Handler().postDelayed({ view.isEnabled = true }, 1000)
                                        }
                            }
                        })
                    }
                    // Skips show when the bar is already visible, so repeated offline errors do
                    // not show it again.
                    if (!snackBar!!.isShown) {
                        snackBar!!.show()
                    }
                }
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs an extras bundle: bundle!! throws when the activity starts without one. The loading
     * spinner is shown before checkData, so it is visible while the cache is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logo_list)
        setSupportActionBar(findViewById(R.id.toolBarLogos))
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val bundle = intent.extras

        logoId = bundle!!.getString("logoId", "")
        showLoadingProgress()
        checkData()

        // Nothing happens unless Utils.checkClickTime() returns true. The outcomes are: TYPE_NONE
        // returns "isNone"; a logo whose file already exists returns it with localPath set; a
        // missing file starts a download when online; no selection returns RESULT_CANCELED.
        findViewById<FloatingActionButton>(R.id.floatingButtonDone).setOnClickListener {
            try {
                if (Utils.checkClickTime()) {
                    val dataBean = logoAdapter!!.getSelectedItem()
                    if (dataBean != null) {
                        if (dataBean.viewType == Constant.TYPE_NONE) {
                            val intent = Intent()
                            intent.putExtra("isNone", true)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            if (!File(FileUtils.getLocalImage(this, dataBean.name)).exists()) {
                                // When the file is missing and the device is offline, the tap does
                                // nothing and the screen stays open.
                                if (Utils.isNetworkAvailable(this)) {
                                    DownloadLogoTask(this, dataBean, true).execute()
                                }
                            } else {
                                dataBean.localPath =
                                    File(FileUtils.getLocalImage(this, dataBean.name)).absolutePath
                                val intent = Intent()
                                intent.putExtra("data", dataBean)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        }
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the cache first, then fetches. Because setAdapter always adds the None row, any parsed
     * cache makes dataList non-empty, so a silent refresh runs; with no cache, a full load with
     * the spinner runs. Example: a cache of 12 logos gives 13 rows and calls loadData(true).
     */
    fun checkData() {
        try {
            // The cached items are page 1, so paging starts over.
            currentPage = 1
            val response = storeUserData1.getString("response_devices")
            if (response.isNotEmpty()) {
                val deviceItem = Utils.gson.fromJson(response, DeviceItem::class.java)
                totalCount = deviceItem.count
                setAdapter(deviceItem.data)
            }
            if (dataList.size == 0) {
                loadData(false)
            } else {
                loadData(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The toolbar's up arrow behaves like the back button; the result from super is still
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * isRefresh=true keeps the rows already shown and skips the spinner. A call that is still in
     * flight is cancelled before the new one is stored in call.
     */
    fun loadData(isRefresh: Boolean) {
        try {
            if (call != null) {
                call!!.cancel()
            }

            // A first page that is not a refresh clears the rows and drops the adapter, so
            // setAdapter rebuilds the grid from scratch.
            if (currentPage == 1 && !isRefresh) {
                showLoading()
                if (logoAdapter != null) {
                    dataList.clear()
                    logoAdapter!!.notifyDataSetChanged()
                    logoAdapter = null
                }
            }
            // Sent through the shared hashMap with a limit of 5000 and no page number added here.
            // Example: count 40 gives 41 rows with the None row, so onLoadMore's size < totalCount
            // check (41 < 40) fails and no second page is requested.
            hashMap["limit"] = "5000"
            call = retrofitHelper.api().getData("companies", hashMap)
            retrofitHelper.callApi(call!!

                , object : RetrofitHelper.ConnectionCallBack {
                    // Each step happens in order: dismiss the spinner, parse the body, then cache
                    // and display it or show no_data_found. A missing body gives a null string,
                    // Gson returns null for it, and the exception that follows is caught below,
                    // which leaves the screen unchanged.
                    override fun onSuccess(response: Response<ResponseBody>) {
                        dismissLoading()
                        try {

                            val result = response.body()?.string()
                            val deviceItem = Utils.gson.fromJson(result, DeviceItem::class.java)
                            if (deviceItem.status) {
                                // Every page-1 response rewrites the cache, so edited rows reach
                                // it even when the count is unchanged.
                                if (currentPage == 1) {
                                    storeUserData1.setString("response_devices", result!!)
                                }
                                // When the cached list is already displayed, a page-1 response
                                // only updates the cache and the list is left as is; a later page
                                // is appended.
                                if (dataList.size == 0 || currentPage > 1) {
                                    totalCount = deviceItem.count
                                    setAdapter(deviceItem.data)
                                }
                            } else {
                                // A false status on a list that is still empty also turns paging
                                // off, so the grid stops asking for more.
                                if (dataList.size == 0) {
                                    isLoadMoreEnabled = false
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).visibility =
                                        View.VISIBLE
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).text =
                                        getString(R.string.no_data_found)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // The UI change waits 2000 ms. NO_INTERNET shows no_internet and the snackbar;
                    // other errors show something_wrong. Either way paging is turned off, and the
                    // empty-state text appears only when no rows are shown.
                    override fun onError(code: Int, error: String) {
                        try {
                            Handler().postDelayed({
                                dismissLoading()
                                if (code == RetrofitHelper.NO_INTERNET) {
                                    if (dataList.size == 0) {
                                        findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).text =
                                            getString(R.string.no_internet)
                                        findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).visibility =
                                            View.VISIBLE
                                    }
                                    showNetworkSnackBar()
                                } else {
                                    if (dataList.size == 0) {
                                        findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).text =
                                            getString(R.string.something_wrong)
                                        findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).visibility =
                                            View.VISIBLE
                                    }
                                }
                                isLoadMoreEnabled = false
                            }, 2000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page 1 replaces the whole list and builds a new LogoAdapter and grid. Later pages remove the
     * progress row and append. Example: logoId "7" and server ids 3 and 7 give the rows [None, 3,
     * 7], with the row at index 2 marked selected.
     */
    fun setAdapter(dataBeans: ArrayList<Data>) {
        try {
            if (currentPage == 1) {
                dataList.clear()
                dataList.addAll(dataBeans)
                // This check runs before the None row is added. So a server list of zero items
                // still shows no_data_found and hides Done, even though the grid then holds the
                // None row alone.
                if (dataList.size == 0) {
                    findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).visibility =
                        View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).text =
                        getString(R.string.no_data_found)
                    findViewById<FloatingActionButton>(R.id.floatingButtonDone).visibility =
                        View.GONE
                } else {
                    findViewById<AppCompatTextView>(R.id.textViewEmptyLogos).visibility =
                        View.GONE
                    findViewById<FloatingActionButton>(R.id.floatingButtonDone).visibility =
                        View.VISIBLE
                }

                logoId = if (logoId.isEmpty()) "-1" else logoId
                // Inserting at index 0 shifts every server item down by one, which is why adapter
                // positions are one higher than positions in the response.
                dataList.add(0, Data(Constant.TYPE_NONE))
                for (i in dataList.indices) {
                    if (dataList[i].id == logoId.toInt()) {
                        dataList[i].isSelected = true
                    }
                }
                val gridLayoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewLogos).layoutManager =
                    gridLayoutManager
                logoAdapter = LogoAdapter(
                    this, dataList, findViewById(R.id.recyclerViewLogos), 0
                )
                findViewById<RecyclerView>(R.id.recyclerViewLogos).adapter = logoAdapter

                logoAdapter!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val dataBean = dataList[position]
                    }
                })

                // Posted to the RecyclerView so the list is not changed during a scroll or layout
                // pass. The loop keeps the last progress row found and removes it first. A new one
                // is added and currentPage goes up only when paging is enabled and the network is
                // available. Because currentPage > 1, loadData then skips the spinner.
                logoAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        findViewById<RecyclerView>(R.id.recyclerViewLogos).post {
                            if (dataList.size > 0 && dataList.size < totalCount) {
                                var isLoaderExist = false
                                var pos = -1
                                for (i in 0 until dataList.size) {
                                    if (dataList[i].viewType == Constant.TYPE_PROGRESS) {
                                        isLoaderExist = true
                                        pos = i
                                    }
                                }
                                if (isLoaderExist && pos != -1) {
                                    dataList.removeAt(pos)
                                    logoAdapter!!.notifyItemRemoved(pos)
                                    logoAdapter!!.notifyDataSetChanged()
                                }
                                if (isLoadMoreEnabled && Utils.isNetworkAvailable(this@LogoListActivity)) {
                                    dataList.add(Constant.progressDataItem)
                                    logoAdapter!!.notifyItemInserted(dataList.size - 1)
                                    logoAdapter!!.notifyDataSetChanged()
                                    currentPage += 1
                                    loadData(false)
                                }
                            }
                        }
                    }
                })

            } else {
                // Runs posted, like onLoadMore. Example: 41 rows including the progress row drop
                // to 40, then 20 new items make 60, and notifyItemInserted gets 40, the first new
                // index. isLoading is reset even when no adapter exists.
                findViewById<RecyclerView>(R.id.recyclerViewLogos).post {
                    if (logoAdapter != null) {
                        var isLoaderExist = false
                        var pos = -1
                        for (i in 0 until dataList.size) {
                            if (dataList[i].viewType == Constant.TYPE_PROGRESS) {
                                isLoaderExist = true
                                pos = i
                            }
                        }
                        if (isLoaderExist && pos != -1) {
                            dataList.removeAt(pos)
                            logoAdapter!!.notifyItemRemoved(pos)
                            logoAdapter!!.notifyDataSetChanged()
                        }
                        dataList.addAll(dataBeans)
                        logoAdapter!!.notifyItemInserted(dataList.size - dataBeans.size
                        )
                        logoAdapter!!.notifyDataSetChanged()
                        // setLoaded is called after appending, so the adapter can report the next
                        // onLoadMore.
                        logoAdapter!!.setLoaded()
                    }
                    isLoading = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result for request 1133 hands its "data" extra straight on as this screen's
        // result. Missing extras throw, the exception is caught, and the screen stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == 1133) {
            try {
                val intent = Intent()
                intent.putExtra("data", data!!.extras!!.getSerializable("data") as Data)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Inner class, so it can call this activity's progress, result and retrofitHelper members. The
     * download runs synchronously with execute() off the main thread. On success, onPostExecute
     * sets localPath, returns the Data and finishes.
     */
    private inner class DownloadLogoTask(
        private val activity: Activity,
        private val mDataBean: Data,
        private val isShowProgress: Boolean
    ) : AsyncTask<Void, Void, Boolean>() {

        private var responseBody: ResponseBody? = null

        override fun onPreExecute() {
            super.onPreExecute()
            if (isShowProgress) {
                showDownloadingProgress(getString(R.string.progress_message))
            }
            // showProgress runs whatever the isShowProgress flag is; only the downloading message
            // depends on it.
            showProgress()
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            try {
                responseBody =
                    retrofitHelper.api().downloadFileByUrl(UrlUtils.getLogoImage(mDataBean)).execute().body()
                // A null body makes responseBody!! throw, and the catch turns that into false.
                return downloadFile(responseBody!!, mDataBean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            if (isShowProgress) {
                dismissProgress()
            }
            // On false, only the progress is dismissed; no result is set and the screen stays
            // open, so the user can tap Done again.
            if (result) {
                try {
                    mDataBean.localPath =
                        File(FileUtils.getLocalImage(activity, mDataBean.name)).absolutePath
                    val intent = Intent()
                    intent.putExtra("data", mDataBean)
                    setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Streams the body into FileUtils.getImageDir, naming the file after dataBean.name. Returns
     * true once the copy finishes and false on any exception, including a null image. Example: an
     * image named "logo_12.WEBP" matches "webp" ignoring case and is saved as name + ".webp"; any
     * other name gets ".png".
     */
    private fun downloadFile(body: ResponseBody, dataBean: Data): Boolean {
        try {
            val output: OutputStream
            val buffer = ByteArray(8192)
            var count: Int
            val inputStream = body.byteStream()

            val bufferedInputStream = BufferedInputStream(inputStream, 8192)
            val fileName = if (dataBean.image!!.name.contains("webp", true)) {
                dataBean.name + ".webp"
            } else {
                dataBean.name + ".png"
            }
            val file = File(FileUtils.getImageDir(this), fileName)
            // FileOutputStream without append truncates an existing file of the same name, so a
            // new download overwrites the old image.
            output = FileOutputStream(file)
            // Copies in 8192-byte chunks until read returns -1 at end of stream; both streams are
            // closed on every path.
            bufferedInputStream.use { output.use {
                count = bufferedInputStream.read(buffer)
                while (count != -1) {
                    output.write(buffer, 0, count)
                    count = bufferedInputStream.read(buffer)
                }
                output.flush()
            } }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
