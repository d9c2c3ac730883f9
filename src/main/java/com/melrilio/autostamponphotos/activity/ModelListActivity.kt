/*
 * Lists the items ("contents") of one company, passed in by the "id" and "name" intent extras, and
 * returns the item the user picks to the caller. checkData first shows a cached page-1 response
 * stored under "response_<companyId>", then loadData asks the server for items filtered by
 * company_id. setAdapter either rebuilds the list for page 1 or appends a later page. Paging is
 * driven by currentPage and totalCount, with a progress row added to dataList while a page loads.
 * Connectivity changes toggle the empty-state text and a retry snackbar, and reload through
 * checkData when the connection returns.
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
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

class ModelListActivity : BaseActivity() {

    /**
     * The same list object is handed to DeviceAdapter in setAdapter, and each change here is
     * followed by a notify call. While a later page loads, it can hold one placeholder whose
     * viewType is Constant.TYPE_PROGRESS.
     */
    var dataList = ArrayList<Data>()
    /**
     * Null until the first page-1 setAdapter. loadData sets it back to null when a non-refresh
     * page-1 load clears the list. The done button dereferences it with !!.
     */
    var deviceAdapter: DeviceAdapter? = null
    /**
     * Comes from the "id" extra in onCreate. It keys the cache entry, so "42" gives "response_42",
     * and it is the value of the company_id filter.
     */
    var companyId = ""
    private var companyName = ""

    /**
     * Built once in showNetworkSnackBar and reused afterwards. It is indefinite, so it stays until
     * a reconnect or a retry tap dismisses it.
     */
    var snackBar: Snackbar? = null


    override fun onInternetConnectivityChanged(isConnected: Boolean) {
        // Acts only when the new state differs from isNetworkAvailable, so a repeated callback
        // with the same value does nothing.
        if (isNetworkAvailable != isConnected) {
            isNetworkAvailable = isConnected
            if (isNetworkAvailable) {
                // On reconnect the no-internet text is hidden only when nothing is listed, because
                // a filled list never showed it.
                if (dataList.size == 0) {
                    // The text is changed only when layoutDevices is found in the current view
                    // hierarchy.
                    if (findViewById<ConstraintLayout>(R.id.layoutDevices) != null) {
                        findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                            View.GONE
                    }
                }
                if (snackBar != null) {
                    if (snackBar!!.isShown) {
                        snackBar!!.dismiss()
                    }
                }
                // Reconnecting reloads through the same cache-then-network path used in onCreate.
                checkData()
            } else {
                if (findViewById<ConstraintLayout>(R.id.layoutDevices) != null) {
                    if (dataList.size == 0) {
                        findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                            View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                            getString(R.string.no_internet)
                    }
                }
                showNetworkSnackBar()
            }
            // The broadcast goes out on every change, whether the connection was gained or lost.
            val intent = Intent()
            intent.action = Constant.ACTION_CHECK_INTERNET
            sendBroadcast(intent)
        }
    }

    /**
     * Waits 1000 ms, then posts onto layoutDevices so the snackbar is made against that view. The
     * snackbar is created only on the first call. show runs only when it is not already shown, so
     * calls from onError and from connectivity changes can overlap without showing it twice.
     */
    fun showNetworkSnackBar() {
        try {
            Handler().postDelayed({
                findViewById<ConstraintLayout>(R.id.layoutDevices).post {

                    if (snackBar == null) {
                        snackBar = Snackbar.make(findViewById<ConstraintLayout>(R.id.layoutDevices), getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                        snackBar!!.setActionTextColor(Color.YELLOW)
                        // The empty lambda only makes the retry button appear. Its click listener
                        // is replaced in onShown below.
                        snackBar!!.setAction(getString(R.string.label_retry)) { view -> }
                        snackBar!!.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            override fun onShown(transientBottomBar: Snackbar?) {
                                super.onShown(transientBottomBar)
                                // The retry action is handled here so the button can be disabled briefly
                                transientBottomBar!!.view.findViewById<View>(R.id.snackbar_action)
                                        .setOnClickListener { view ->
                                            snackBar!!.dismiss()
                                            // With the 1000 ms re-enable below, taps within one
                                            // second after a retry do nothing.
                                            view.isEnabled = false
                                            val intent = Intent()
                                            intent.action = Constant.ACTION_CHECK_INTERNET
                                            sendBroadcast(intent)
                                            // A retry runs the same reload as a reconnect and also
                                            // sends the ACTION_CHECK_INTERNET broadcast.
                                            checkData()
                                            Handler().postDelayed({ view.isEnabled = true }, 1000)
                                        }
                            }
                        })
                    }
                    if (!snackBar!!.isShown) {
                        snackBar!!.show()
                    }
                }
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)
        setSupportActionBar(findViewById(R.id.toolBarDevices))
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The !! requires the launching intent to carry extras. "id" and "name" fall back to an
        // empty string when their keys are missing.
        companyId = intent.extras!!.getString("id", "")
        companyName = intent.extras!!.getString("name", "")
        findViewById<AppCompatTextView>(R.id.textViewTitleDevices).text = companyName
        checkData()
        // Runs only when Utils.checkClickTime() returns true. A selected item gets companyName
        // written into its name and is returned as the "data" extra with RESULT_OK. With no
        // selection the result is RESULT_CANCELED. If deviceAdapter is still null, the !! throws
        // and the catch prints it, so the activity does not finish.
        findViewById<FloatingActionButton>(R.id.floatingButtonDone)
                .setOnClickListener {
                    try {
                        if (Utils.checkClickTime()) {
                            val dataItem = deviceAdapter!!.selectedItem
                            if (dataItem != null) {
                                dataItem.name = companyName
                                val intent = Intent()
                                intent.putExtra("data", dataItem)
                                setResult(Activity.RESULT_OK, intent)
                            } else {
                                setResult(Activity.RESULT_CANCELED)
                            }
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
    }

    /**
     * Cache first: a non-empty stored string is parsed and shown at once. The server is then asked
     * with isRefresh true, so the cached rows stay on screen. Example: 40 cached items show
     * immediately and loadData(true) neither clears them nor calls showLoading. With no cache,
     * loadData(false) clears the list and calls showLoading.
     */
    private fun checkData() {
        try {
            showLoadingProgress()
            // The cached items are page 1, so paging starts over.
            currentPage = 1
            val response = storeUserData1.getString("response_$companyId")
            if (response.isNotEmpty()) {
                val itemResponse = Utils.gson.fromJson<DeviceItem>(response, DeviceItem::class.java)
                // The cached count becomes the paging bound, so load-more compares against it
                // until a later page replaces it.
                totalCount = itemResponse.count
                setAdapter(itemResponse.data)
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadData(isRefresh: Boolean) {
        try {
            // A request still in flight is cancelled before call is replaced by the new one.
            if (call != null) {
                call!!.cancel()
            }
            // Only a page-1 load that is not a refresh clears the list and drops the adapter, so
            // setAdapter builds a new one.
            if (currentPage == 1 && !isRefresh) {
                showLoading()
                if (deviceAdapter != null) {
                    dataList.clear()
                    deviceAdapter!!.notifyDataSetChanged()
                    deviceAdapter = null
                }
            }
            // hashMap belongs to the base class. Only "limit" and "where" are reassigned here, on
            // every call.
            hashMap["limit"] = "5000"
            // Only contents that belong to the selected company
            val filterArray = JSONArray()
            val filterObject = JSONObject()
            filterObject.put("key", "company_id")
            filterObject.put("condition", "=")
            filterObject.put("value", companyId)
            filterArray.put(filterObject)
            // Example with companyId "42": [{"key":"company_id","condition":"=","value":"42"}],
            // though JSONObject may order the keys differently.
            hashMap["where"] = filterArray.toString()
            call = retrofitHelper.api().getData("contents", hashMap)
            retrofitHelper.callApi(call!!, object : RetrofitHelper.ConnectionCallBack {
                override fun onSuccess(body: Response<ResponseBody>) {
                    dismissLoading()
                    try {
                        // When the body is null, response is null. Gson returns null for null
                        // input, so reading status throws, and the catch prints it with the list
                        // left as it was.
                        val response = if (body.body() != null) body.body()!!.string() else null
                        val itemResponse = Utils.gson.fromJson<DeviceItem>(response, DeviceItem::class.java)
                        if (itemResponse.status) {
                            // Every page-1 response rewrites the cache, so edited items reach it
                            // even when the count is unchanged.
                            if (currentPage == 1) {
                                storeUserData1.setString("response_$companyId", response!!)
                            }
                            // A list that is already showing (from the cache) is not replaced
                            // here. Fresh page-1 data only reaches the cache and is shown on a
                            // later checkData; a later page is appended.
                            if (dataList.size == 0 || currentPage > 1) {
                                // Example: 40 cached items are showing and a fresh page 1 arrives;
                                // only the cache is rewritten. On page 2, currentPage is 2, so the
                                // items are appended and totalCount is updated.
                                totalCount = itemResponse.count
                                setAdapter(itemResponse.data)
                            }
                        } else {
                            // A false status shows "no data" only when nothing is listed, and it
                            // switches paging off.
                            if (dataList.size == 0) {
                                isLoadMoreEnabled = false
                                findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                                        View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                                        getString(R.string.no_data_found)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The UI update and dismissLoading run 2000 ms later. NO_INTERNET shows the
                // no-internet text and the snackbar. Any other code shows the generic error text.
                // In both cases the text appears only when the list is empty.
                override fun onError(code: Int, error: String?) {
                    try {
                        Handler().postDelayed({
                            dismissLoading()
                            if (code == RetrofitHelper.NO_INTERNET) {
                                if (dataList.size == 0) {
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                                            getString(R.string.no_internet)
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                                            View.VISIBLE
                                }
                                showNetworkSnackBar()
                            } else {
                                if (dataList.size == 0) {
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                                            getString(R.string.something_wrong)
                                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                                            View.VISIBLE
                                }
                            }
                            // Set for every error code, so onLoadMore below stops asking for
                            // further pages after a failure.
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
     * On page 1 it replaces the list contents and installs a new layout manager and adapter. On
     * later pages it removes the progress row and appends the new items to the existing adapter.
     */
    private fun setAdapter(dataBeans: ArrayList<Data>) {
        try {
            if (currentPage == 1) {
                dataList.clear()
                dataList.addAll(dataBeans)

                // An empty first page shows "no data found". Otherwise the text is hidden and the
                // done button is shown.
                if (dataList.size == 0) {
                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                            View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).text =
                            getString(R.string.no_data_found)

                } else {
                    findViewById<AppCompatTextView>(R.id.textViewEmptyDevices).visibility =
                            View.GONE
                    if (dataList.size > 0) {
                        findViewById<FloatingActionButton>(R.id.floatingButtonDone)
                                .visibility = View.VISIBLE
                    } else {
                        findViewById<FloatingActionButton>(R.id.floatingButtonDone)
                                .visibility = View.GONE
                    }
                }
                // A new layout manager and adapter are set on every page-1 call, including the
                // cache display in checkData.
                val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.recyclerViewDevices).layoutManager = layoutManager
                deviceAdapter = DeviceAdapter(activity, dataList,
                        findViewById(R.id.recyclerViewDevices), 1)
                findViewById<RecyclerView>(R.id.recyclerViewDevices).adapter = deviceAdapter

                deviceAdapter!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val data = dataList[position]
                    }

                })

                // The work is posted to the RecyclerView, so the list changes run after the
                // current pass rather than inside the adapter's callback. Nothing happens once
                // dataList.size reaches totalCount. Example: 100 rows against a totalCount of 120
                // continues, while 120 rows stops.
                deviceAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore() {

                        findViewById<RecyclerView>(R.id.recyclerViewDevices)
                                .post {
                                    if (dataList.size > 0) {
                                        if (dataList.size < totalCount) {
                                            var isProgressView = false
                                            var index = -1
                                            // The loop keeps the last matching index, so at most
                                            // one progress row is removed per call.
                                            for (i in dataList.indices) {
                                                if (dataList[i].viewType == Constant.TYPE_PROGRESS) {
                                                    isProgressView = true
                                                    index = i
                                                }
                                            }
                                            if (isProgressView) {
                                                if (index != -1) {
                                                    dataList.removeAt(index)
                                                    deviceAdapter!!.notifyItemRemoved(index)
                                                    deviceAdapter!!.notifyDataSetChanged()
                                                }
                                            }
                                            if (isLoadMoreEnabled) {
                                                // Without a network, no progress row is added and
                                                // currentPage stays the same, so a later scroll
                                                // tries again.
                                                if (Utils.isNetworkAvailable(activity)) {
                                                    dataList.add(Constant.progressDataItem)
                                                    deviceAdapter!!.notifyItemInserted(dataList.size - 1)
                                                    deviceAdapter!!.notifyDataSetChanged()
                                                    // currentPage is raised before loadData, so the
                                                    // response takes the append branch in setAdapter and
                                                    // skips the page-1 cache write.
                                                    currentPage++
                                                    loadData(false)
                                                }
                                            }
                                        }
                                    }
                                }
                    }
                })
            } else {
                // Later-page branch. Example: 100 items plus a progress row, and 50 arrive. The
                // row is removed, leaving 100. addAll makes 150, and notifyItemInserted receives
                // 150 - 50 = 100, the first new position. setLoaded is called after the append,
                // and isLoading is reset even when deviceAdapter is null and nothing is appended.
                findViewById<RecyclerView>(R.id.recyclerViewDevices).post {
                    if (deviceAdapter != null) {
                        var isProgressView = false
                        var index = -1
                        for (i in dataList.indices) {
                            if (dataList[i].viewType == Constant.TYPE_PROGRESS) {
                                isProgressView = true
                                index = i
                            }
                        }
                        if (isProgressView) {
                            if (index != -1) {
                                dataList.removeAt(index)
                                deviceAdapter!!.notifyItemRemoved(index)
                                deviceAdapter!!.notifyDataSetChanged()
                            }
                        }
                        dataList.addAll(dataBeans)
                        deviceAdapter!!.notifyItemInserted(dataList.size - dataBeans.size)
                        deviceAdapter!!.notifyDataSetChanged()
                        deviceAdapter!!.setLoaded()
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
    }
}
