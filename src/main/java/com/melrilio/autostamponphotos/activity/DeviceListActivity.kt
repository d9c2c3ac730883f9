/*
 * Shows a list of Data rows from the "companies" endpoint and passes the row picked in
 * ModelListActivity back to its caller. onCreate reads the extras and calls checkData. checkData
 * resets paging, draws any cached JSON stored under "response_devices" through setAdapter, then
 * calls loadData. On success, loadData writes the cache and hands the rows to setAdapter, which
 * rebuilds the adapter for page 1 or appends later pages. The class shares dataList and
 * deviceAdapter with the inherited currentPage, totalCount, isLoadMoreEnabled and call, and
 * connectivity changes or a snackbar retry run checkData again.
 */
package com.melrilio.autostamponphotos.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.DeviceAdapter
import com.melrilio.autostamponphotos.model.Data
import com.melrilio.autostamponphotos.model.DeviceItem
import com.melrilio.autostamponphotos.retrofit.RetrofitHelper
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.OnLoadMoreListener
import com.melrilio.autostamponphotos.utils.Utils
import okhttp3.ResponseBody
import retrofit2.Response

class DeviceListActivity : BaseActivity() {
    /**
     * Built again on every page-1 render. loadData sets it to null when it clears the list, so the
     * next page-1 load builds a new one.
     */
    var deviceAdapter: DeviceAdapter? = null
    /**
     * DeviceAdapter is given this same list, so each change here is followed by a notify call.
     * While a later page loads, the list can also hold Constant.progressDataItem as a loader row.
     */
    var dataList = ArrayList<Data>()
    /**
     * Id of the row to mark as selected. setAdapter turns an empty value into "-1" so that toInt
     * gets a number.
     */
    private var companyId = ""
    private var modelId = ""
    /**
     * Created once by showNetworkSnackBar and reused after that. A reconnect or a retry tap
     * dismisses it.
     */
    var snackBar: Snackbar? = null

    /**
     * Acts only when the new state differs from the inherited isNetworkAvailable, so repeated
     * callbacks with the same value do nothing. The Constant.ACTION_CHECK_INTERNET broadcast is
     * sent on both a connect and a disconnect.
     */
    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        if (isNetworkAvailable != isConnected) {
            isNetworkAvailable = isConnected
            if (isConnected) {
                // findViewById returns null when layoutDevices is not in the content view, so this
                // check skips the view updates in that case.
                if (dataList.size == 0 && findViewById<ConstraintLayout?>(R.id.layoutDevices) != null) {
                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                        View.GONE
                }
                if (snackBar != null && snackBar!!.isShown) {
                    snackBar!!.dismiss()
                }
                // Reloading on reconnect starts again from page 1 and shows the cached rows first.
                checkData()
            } else {
                if (findViewById<ConstraintLayout?>(R.id.layoutDevices) != null) {
                    // The no-internet text appears only when nothing is listed. Rows already on
                    // screen stay, and only the snackbar is added.
                    if (dataList.size == 0) {
                        findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                            getString(R.string.no_internet)
                    }
                    showNetworkSnackBar()
                }
            }
            val intent = Intent()
            intent.action = Constant.ACTION_CHECK_INTERNET
            sendBroadcast(intent)
        }
    }

    /**
     * Waits 1000 ms, then posts to the layout's queue before it touches the snackbar. The try
     * block covers only the scheduling, because the runnables run later, outside it.
     */
    fun showNetworkSnackBar() {
        try {
            val handler = Handler()
            handler.postDelayed(Runnable {
                findViewById<ConstraintLayout>(R.id.layoutDevices).post(Runnable {
                    if (snackBar == null) {
                        // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed by a
                        // retry tap or by onInternetConnectivityChanged.
                        snackBar = Snackbar.make(
                            findViewById<ConstraintLayout>(R.id.layoutDevices),
                            getString(R.string.no_internet),
                            BaseTransientBottomBar.LENGTH_INDEFINITE
                        )
                        snackBar!!.setActionTextColor(Color.YELLOW)
                        snackBar!!.setAction(
                            getString(R.string.label_retry),
                            View.OnClickListener {
                            })
                        // The retry action is handled here so the button can be disabled while retrying
                        snackBar!!.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            // onShown runs on every show, so this listener is set again each time.
                            // It replaces the empty listener given to setAction.
                            override fun onShown(transientBottomBar: Snackbar?) {
                                super.onShown(transientBottomBar)
                                transientBottomBar!!.view.findViewById<View?>(R.id.snackbar_action)
                                    .setOnClickListener(View.OnClickListener { view: View? ->
                                        snackBar!!.dismiss()
                                        // The button stays disabled for 1000 ms after a tap, so
                                        // quick repeated taps cannot start several checkData runs
                                        // at once.
                                        view!!.isEnabled = false
                                        val intent = Intent()
                                        intent.action = Constant.ACTION_CHECK_INTERNET
                                        sendBroadcast(intent)
                                        checkData()
                                        val handler = Handler()
                                        handler.postDelayed(Runnable {
                                            view.isEnabled = true
                                        }, 1000)
                                    })
                            }
                        })
                    }
                    // If the bar is already visible, a repeated call does not show it again.
                    if (!snackBar!!.isShown) {
                        snackBar!!.show()
                    }
                })
            }, 1000)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Extras must be present, or intent.extras!! throws. Keys that are missing default to "".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBarDevices))
        val actionBar = supportActionBar
        actionBar!!.title = ""
        actionBar.subtitle = ""
        actionBar.setDisplayHomeAsUpEnabled(true)
        companyId = intent.extras!!.getString("companyId", "")
        modelId = intent.extras!!.getString("modelId", "")
        findViewById<FloatingActionButton>(R.id.floatingButtonDone).visibility = View.GONE
        checkData()
        // The Done button starts hidden, and its click only runs Utils.checkClickTime.
        findViewById<FloatingActionButton>(R.id.floatingButtonDone).setOnClickListener {
            try {
                Utils.checkClickTime()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Example: a cache with 3 rows fills dataList, so loadData(true) refetches without clearing
     * the list. With no cache, dataList stays empty, so loadData(false) shows the loading view
     * instead.
     */
    fun checkData() {
        try {
            showLoadingProgress()
            // The cached rows are page 1, so paging starts over.
            currentPage = 1
            val responseDevices = storeUserData1.getString("response_devices")
            // An empty stored string means there is no cache, so the parse and the early render
            // are skipped.
            if (responseDevices.isNotEmpty()) {
                val deviceItem: DeviceItem = Utils.gson.fromJson(
                    responseDevices,
                    DeviceItem::class.java
                )
                // The count from the cache sets the limit that onLoadMore checks before it asks
                // for more pages.
                totalCount = deviceItem.count
                setAdapter(deviceItem.data)
            }
            if (dataList.size == 0) {
                loadData(false)
            } else {
                loadData(true)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * isFirst set to true means cached rows are already on screen, so page 1 is fetched without
     * the loading view and without clearing the list. Any request still held in call is cancelled
     * before a new one is stored there.
     */
    fun loadData(isFirst: Boolean) {
        try {
            if (call != null) {
                call!!.cancel()
            }
            if (currentPage == 1) {
                if (!isFirst) {
                    showLoading()
                    if (deviceAdapter != null) {
                        dataList.clear()
                        deviceAdapter!!.notifyDataSetChanged()
                        deviceAdapter = null
                    }
                }
            }
            // hashMap is inherited and reused, so this limit stays set on every later request made
            // with it.
            hashMap["limit"] = "5000"
            call = retrofitHelper.api()
                .getData("companies", hashMap)
            retrofitHelper.callApi(call!!, object : RetrofitHelper.ConnectionCallBack {
                override fun onSuccess(response: Response<ResponseBody>) {
                    // The loader is dismissed before parsing, so it goes away even if the parse
                    // below throws.
                    dismissLoading()
                    try {
                        var isSuccess = false
                        // A null body makes result null, and Gson returns null for a null string.
                        // Assigning that to the non-null DeviceItem then throws, and the catch
                        // swallows it, which leaves the empty-state text as it was.
                        val result = response.body()?.string()
                        val deviceItem: DeviceItem = Utils.gson.fromJson(
                            result,
                            DeviceItem::class.java
                        )
                        if (deviceItem.status) {
                            isSuccess = true
                            // Every page-1 response rewrites the cache, so edited rows reach it
                            // even when the count is unchanged.
                            if (currentPage == 1) {
                                storeUserData1.setString("response_devices", result!!)
                            }
                            // When cached rows are already on screen, a fresh page-1 response only
                            // refreshes the cache and is not shown until the next load; a later
                            // page is appended.
                            if (dataList.size == 0 || currentPage > 1) {
                                totalCount = deviceItem.count
                                setAdapter(deviceItem.data)
                            }
                        }
                        // The empty-state text appears only when the response failed and nothing
                        // is listed. Paging is also turned off, so onLoadMore stops asking.
                        if (!isSuccess && dataList.size == 0) {
                            isLoadMoreEnabled = false
                            findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                                getString(R.string.no_data_found)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                // All UI work waits 2000 ms, so the loader stays visible for that time after a
                // failure.
                override fun onError(code: Int, error: String?) {
                    try {
                        val handler = Handler()
                        handler.postDelayed({
                            dismissLoading()
                            // 1000 is the no-internet error code
                            if (code == RetrofitHelper.NO_INTERNET) {
                                if (dataList.size == 0) {
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                                        getString(R.string.no_internet)
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                                        View.VISIBLE
                                }
                                // A no-internet error shows the snackbar even when rows are
                                // already listed.
                                showNetworkSnackBar()
                            } else {
                                if (dataList.size == 0) {
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                                        getString(R.string.something_wrong)
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                                        View.VISIBLE
                                }
                            }
                            // Both error branches turn paging off, so onLoadMore requests no more
                            // pages after an error until something sets the flag again.
                            isLoadMoreEnabled = false
                        }, 2000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Page 1 replaces the list and builds a new adapter and listeners. Later pages are appended
     * inside a post on the RecyclerView.
     */
    fun setAdapter(dataBeans: ArrayList<Data>) {
        try {
            if (currentPage == 1) {
                dataList.clear()
                dataList.addAll(dataBeans)
                if (dataList.size == 0) {
                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                        getString(R.string.no_data_found)
                } else {
                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility = View.GONE
                }
                val linearLayoutManager =
                    LinearLayoutManager(
                        activity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                findViewById<RecyclerView>(R.id.recyclerViewDevices).layoutManager =
                    linearLayoutManager
                // Example: "" becomes "-1" and marks no row unless a row has id -1, while "12"
                // marks the row with id 12. A value that is not numeric makes toInt throw, and the
                // outer catch stops the render.
                companyId = if (companyId.isEmpty()) "-1" else companyId
                for (i in dataList.indices) {
                    if (dataList[i].id == companyId.toInt()) {
                        dataList[i].isSelected = true
                    }
                }
                deviceAdapter = DeviceAdapter(
                    activity,
                    dataList,
                    findViewById<RecyclerView>(R.id.recyclerViewDevices)!!,
                    0
                )
                findViewById<RecyclerView>(R.id.recyclerViewDevices).adapter = deviceAdapter
                deviceAdapter!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // position indexes dataList directly, so the adapter must list rows in
                        // the same order.
                        val dataBean = dataList[position]
                        // Request code 1133 must match the check in onActivityResult, or the
                        // returned row is ignored.
                        startActivityForResult(
                            Intent(
                                activity,
                                ModelListActivity::class.java
                            )
                                .putExtra("id", dataBean.id.toString())
                                .putExtra(
                                    "name",
                                    dataBean.name
                                ),
                            1133
                        )
                    }
                })
                deviceAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        findViewById<RecyclerView>(R.id.recyclerViewDevices).post(Runnable {
                            // Example: with totalCount 40, a list of 25 rows asks for more, while
                            // 40 rows asks for nothing.
                            if (dataList.size > 0 && dataList.size < totalCount) {
                                var isLoaderExist = false
                                var loaderPosition = -1
                                // The loop keeps the last TYPE_PROGRESS index it finds, so only
                                // that one loader row is removed.
                                for (i in dataList.indices) {
                                    if (dataList[i].viewType == Constant.TYPE_PROGRESS) {
                                        isLoaderExist = true
                                        loaderPosition = i
                                    }
                                }
                                if (isLoaderExist && loaderPosition != -1) {
                                    dataList.removeAt(loaderPosition)
                                    deviceAdapter!!.notifyItemRemoved(loaderPosition)
                                    deviceAdapter!!.notifyDataSetChanged()
                                }
                                // A loader row is added first, then the page count goes up.
                                // loadData(false) skips clearing because currentPage is now above
                                // 1.
                                if (isLoadMoreEnabled && Utils.isNetworkAvailable(activity)) {
                                    dataList.add(Constant.progressDataItem)
                                    deviceAdapter!!.notifyItemInserted(dataList.size - 1)
                                    deviceAdapter!!.notifyDataSetChanged()
                                    currentPage++
                                    loadData(false)
                                }
                            }
                        })
                    }
                })
            } else {
                // The append is posted, so it runs on the RecyclerView's queue. isLoading is reset
                // even when deviceAdapter is null.
                findViewById<RecyclerView>(R.id.recyclerViewDevices).post(Runnable {
                    if (deviceAdapter != null) {
                        var isLoaderExist = false
                        var loaderPosition = -1
                        for (i in dataList.indices) {
                            if (dataList[i].viewType == Constant.TYPE_PROGRESS) {
                                isLoaderExist = true
                                loaderPosition = i
                            }
                        }
                        // The loader row added by onLoadMore is taken out before the new rows, so
                        // it never sits between the pages.
                        if (isLoaderExist && loaderPosition != -1) {
                            dataList.removeAt(loaderPosition)
                            deviceAdapter!!.notifyItemRemoved(loaderPosition)
                            deviceAdapter!!.notifyDataSetChanged()
                        }
                        dataList.addAll(dataBeans)
                        // The index passed is the first appended row. Example: 25 old rows plus 10
                        // new rows gives 35 - 10 = 25.
                        deviceAdapter!!.notifyItemInserted(dataList.size - dataBeans.size)
                        deviceAdapter!!.notifyDataSetChanged()
                        deviceAdapter!!.setLoaded()
                    }
                    isLoading = false
                })
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards the Data chosen in ModelListActivity to this activity's caller and then finishes.
     * Missing extras or a value of the wrong type throw, and the catch swallows them, so the
     * activity stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1133) {
            val intent = Intent()
            try {
                val bundle = data!!.extras
                val dataBean = bundle!!.getSerializable("data") as Data
                intent.putExtra("data", dataBean)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
}
