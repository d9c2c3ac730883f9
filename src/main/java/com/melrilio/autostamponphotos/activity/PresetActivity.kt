/*
 * Shows the saved presets from PresetDAO and lets the user pick the current one, edit or delete a
 * preset, or create a new one. A user without premium who already has three or more presets is
 * sent to a purchase instead. The chosen preset's id is kept under PRESET_SELECTION in
 * storeUserData, and every change is announced with a REFRESH_CURRENT_PRESET broadcast. setAdapter
 * reloads the list and rebinds the adapter; it runs at startup and again whenever a REFRESH_PRESET
 * broadcast arrives. Billing starts after the views are built, and updateProUI then recomputes the
 * premium flag and the create-button labels.
 */
package com.melrilio.autostamponphotos.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.adapters.PresetAdapter
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.db.PresetDAO
import com.melrilio.autostamponphotos.db.PresetTable
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.Utils

import kotlinx.android.synthetic.main.activity_preset.*

/**
 * A class PresetActivity used to display the list of presets.
 */
class PresetActivity : BaseActivity(), BillingProcessor.IBillingHandler {
    // Stays null when the billing service is unavailable or setup throws; updateProUI and
    // purchaseItem then do nothing.
    private var billingProcessor: BillingProcessor? = null
    private var presetAdapter: PresetAdapter? = null
    // setAdapter replaces this with a fresh list from PresetDAO, and the same list object is then
    // handed to the adapter.
    private var presetList = ArrayList<PresetTable>()
    // Result of isIabServiceAvailable; purchaseItem also requires it to be true.
    private var isAvailable = true

    // Listens for REFRESH_PRESET, which this activity registers for in onCreate, and rebuilds the
    // list when it arrives.
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                if (context != null && intent != null && intent.action == Constant.REFRESH_PRESET) {
                    // setAdapter already marks the preset whose id matches the stored selection
                    // before the special cases below run.
                    setAdapter()
                    if (presetList.size > 0) {
                        // A single remaining preset is always made the current one, even if
                        // nothing was stored. For example, with only id 7 present and a stored
                        // selection of -1, 7 is stored and the current preset is refreshed.
                        if (presetList.size == 1) {
                            presetList[0].isSelected = true
                            storeUserData.setLong(Constant.PRESET_SELECTION, presetList[0].id)
                            val refreshIntent = Intent()
                            refreshIntent.action = Constant.REFRESH_CURRENT_PRESET
                            sendBroadcast(refreshIntent)
                        } else {
                            for (i in presetList.indices) {
                                if (presetList[i].id == storeUserData.getLong(Constant.PRESET_SELECTION)) {
                                    presetList[i].isSelected = true
                                }
                            }
                        }
                    }
                    // Redraws the rows after the isSelected flags above have been changed.
                    presetAdapter?.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preset)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Constant.REFRESH_PRESET)
        // Every registration here must be matched by the unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter)

        // initViews runs before initBilling, so its updateProUI call finds billingProcessor null
        // and returns early. The labels are filled later from onBillingInitialized.
        initViews()
        initBilling()
    }

    override fun onDestroy() {
        if (billingProcessor != null) {
            billingProcessor?.release()
        }
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * Initialize all views from layout.
     */
    private fun initViews() {
        setSupportActionBar(toolBarPreset)
        // The !! relies on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // This button is visible only when the list is empty, so it opens the workspace without
        // checking the preset limit.
        buttonCreatePreset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Utils.checkClickTime()) {
                    startActivity(Intent(activity, PresetWorkSpaceActivity::class.java))
                }
            }
        })

        buttonCreatePreset1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Utils.checkClickTime()) {
                    // With 3 or more presets and no premium, the create button starts the
                    // REMOVE_ADS purchase instead of opening the workspace.
                    if (PresetDAO.getAllPresets().size >= 3 && !MyApplication.getInstance().isPremiumVersion()) {
                        purchaseItem(Constant.REMOVE_ADS)
                    } else {
                        startActivity(Intent(activity, PresetWorkSpaceActivity::class.java))
                    }
                }
            }
        })
        setAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Initializing adapter for list.
     */
    private fun setAdapter() {
        try {
            presetList = PresetDAO.getAllPresets()
            // A new layout manager is attached on every rebuild.
            recyclerViewPreset.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            if (presetList.size > 0) {
                buttonCreatePreset.visibility = View.GONE
                textViewCreatePreset.visibility = View.GONE
                buttonCreatePreset1.visibility = View.VISIBLE
                textViewCreatePreset1.visibility = View.VISIBLE

            } else {
                buttonCreatePreset.visibility = View.VISIBLE
                textViewCreatePreset.visibility = View.VISIBLE
                buttonCreatePreset1.visibility = View.GONE
                textViewCreatePreset1.visibility = View.GONE
            }

            // Marks the preset whose id equals the stored selection. When -1 is stored, no row
            // matches.
            for (i in presetList.indices) {
                if (presetList[i].id == storeUserData.getLong(Constant.PRESET_SELECTION)) {
                    presetList[i].isSelected = true
                }
            }
            presetAdapter = PresetAdapter(activity, presetList, recyclerViewPreset)
            recyclerViewPreset.adapter = presetAdapter
            presetAdapter!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    try {
                        // Only an unselected row changes the stored selection, but the refresh
                        // broadcast is sent on every tap.
                        if (!presetList[position].isSelected) {
                            presetAdapter!!.setSelection(position)
                            storeUserData.setLong(Constant.PRESET_SELECTION, presetList[position].id)
                        }
                        val intent = Intent()
                        intent.action = Constant.REFRESH_CURRENT_PRESET
                        sendBroadcast(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            presetAdapter!!.setOnPresetClickListener(object : PresetAdapter.OnPresetClickListener {
                override fun onEdit(position: Int) {
                    // The id is passed as a String extra together with the isEdit flag.
                    startActivity(Intent(activity, PresetWorkSpaceActivity::class.java)
                            .putExtra("isEdit", true)
                            .putExtra("presetId", presetList[position].id.toString()))
                }

                override fun onDelete(position: Int) {
                    try {
                        // Computed before the entry is deleted and removed, because the comparison
                        // needs the preset still in the list.
                        val wasSelected = presetList[position].id == storeUserData.getLong(Constant.PRESET_SELECTION)
                        presetList[position].delete()
                        presetList.removeAt(position)
                        presetAdapter!!.notifyItemRemoved(position)

                        // A full redraw follows the removal notice so the remaining rows are
                        // rebound.
                        presetAdapter!!.notifyDataSetChanged()

                        if (presetList.size > 0) {
                            buttonCreatePreset.visibility = View.GONE
                            textViewCreatePreset.visibility = View.GONE
                            buttonCreatePreset1.visibility = View.VISIBLE
                            textViewCreatePreset1.visibility = View.VISIBLE

                            // Deleting the selected preset moves the selection to the first
                            // remaining one. With none left it is stored as -1.
                            if (wasSelected) {
                                // For example, deleting selected id 4 from [4, 9] leaves [9], so 9
                                // is marked and stored.
                                presetList[0].isSelected = true
                                storeUserData.setLong(Constant.PRESET_SELECTION, presetList[0].id)
                            }
                        } else {
                            storeUserData.setLong(Constant.PRESET_SELECTION, -1)
                            buttonCreatePreset.visibility = View.VISIBLE
                            textViewCreatePreset.visibility = View.VISIBLE
                            buttonCreatePreset1.visibility = View.GONE
                            textViewCreatePreset1.visibility = View.GONE
                        }

                        val intent = Intent()
                        intent.action = Constant.REFRESH_CURRENT_PRESET
                        sendBroadcast(intent)

                        // Deleting may drop the count below 3, which switches the labels back to
                        // the free wording.
                        updateProUI()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })


            // The create-preset tooltip is scheduled only once at least one preset exists.
            if (presetList.size > 0) {
                checkTooltips()
            }

            updateProUI()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initBilling() {
        try {
            if (activity != null) {
                // On devices without the billing service no processor is created, so purchases are
                // skipped.
                isAvailable = BillingProcessor.isIabServiceAvailable(activity)
                if (isAvailable) {
                    billingProcessor = BillingProcessor(activity, Constant.BASE64KEY, this)
                    billingProcessor!!.initialize()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    // Once the processor is ready, updateProUI can read purchases. ACTION_PREMIUM_PURCHASED is
    // broadcast here whether or not anything was bought.
    override fun onBillingInitialized() {
        try {
            updateProUI()
            val i = Intent()
            i.action = Constant.ACTION_PREMIUM_PURCHASED
            sendBroadcast(i)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateProUI() {
        try {
            if (billingProcessor == null) {
                return
            }
            // Refreshes the library's owned-purchase cache so that the isPurchased checks below
            // reflect the store.
            billingProcessor!!.loadOwnedPurchasesFromGoogle()
            val skus = java.util.ArrayList<String>()
            skus.add(Constant.OLD_REMOVE_ADS)
            skus.add(Constant.REMOVE_ADS)
            // Only SKUs whose listing details come back are checked, and owning either the old or
            // the current REMOVE_ADS product counts as pro.
            val skuDetails = billingProcessor!!.getPurchaseListingDetails(skus)
            var isProPurchased = false
            if (skuDetails != null) {
                for (i in skuDetails.indices) {
                    if(billingProcessor!!.isPurchased(skuDetails[i].productId)) {
                        isProPurchased = true
                    }
                }

            }
            // The flag is saved before isPremiumVersion is consulted on the next line.
            storeUserData.setBoolean(Constant.IS_PREMIUM_PURCHASED, isProPurchased)
            if (MyApplication.getInstance().isPremiumVersion()) {
                textViewCreatePreset1.text = getString(R.string.create_preset)
                buttonCreatePreset1.text = getString(R.string.create_now)
            } else {
                // Without premium, reaching 3 presets switches the text to the premium wording.
                // The button then shows the price of the first returned listing, or keeps its
                // previous text when no listing was returned.
                if (PresetDAO.getAllPresets().size >= 3) {
                    textViewCreatePreset1.text = getString(R.string.create_preset_premium)
                    if(skuDetails != null && skuDetails.size > 0){
                        buttonCreatePreset1.text = getString(R.string.label_only) + " " +  skuDetails[0].priceText
                    }
                } else {
                    textViewCreatePreset1.text = getString(R.string.create_preset)
                    buttonCreatePreset1.text = getString(R.string.create_now)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPurchaseHistoryRestored() {
    }

    // After a purchase, other screens are told and this screen's labels and flag are recomputed.
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        try {
            val i = Intent()
            i.action = Constant.ACTION_PREMIUM_PURCHASED
            sendBroadcast(i)
            updateProUI()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Does nothing unless billing was set up and the service is available.
    fun purchaseItem(SKUId: String) {
        try {
            if (billingProcessor != null && isAvailable) {
                val devPayLoad = Bundle()
                // purchase needs an Activity, so activity is cast. An empty Bundle is passed
                // as the extra parameters.
                billingProcessor!!.purchase(activity as Activity, SKUId, null, devPayLoad)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (billingProcessor != null) {
            // handleActivityResult returns true when the result belonged to a billing flow; other
            // results go to the default handling.
            if (!billingProcessor!!.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    internal fun checkTooltips() {
        try {
            // Runs 500 ms later. The flag is set before the tooltip is shown, so the tooltip
            // appears once per stored flag.
            Handler().postDelayed({
                if (!storeUserData.getBoolean(Constant.TOOLTIP_CREATE_PRESET)) {
                    storeUserData.setBoolean(Constant.TOOLTIP_CREATE_PRESET, true)
                    showToolTips(findViewById<View>(R.id.layoutTooltipPresetCreate) as ConstraintLayout)
                }
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Zooms the view in, keeps it for 2000 ms, zooms it out and hides it. It then calls
    // checkTooltips, which finds the flag already set and shows nothing.
    fun showToolTips(view: View) {
        try {
            val loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_new)
            loadAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    try {
                        // Keep the tooltip visible for a while, then zoom it out
                        Handler().postDelayed({
                            val loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_new)
                            loadAnimation.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationEnd(animation: Animation?) {
                                    view.visibility = View.GONE
                                    checkTooltips()
                                }

                                override fun onAnimationRepeat(animation: Animation?) {}

                                override fun onAnimationStart(animation: Animation?) {}
                            })

                            view.startAnimation(loadAnimation)
                        }, 2000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationStart(animation: Animation?) {}
            })
            // The view must be visible before the zoom-in animation can be seen.
            view.visibility = View.VISIBLE
            view.startAnimation(loadAnimation)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
