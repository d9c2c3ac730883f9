package com.melrilio.autostamponphotos.adnetworks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.utils.StoreUserData
import com.melrilio.autostamponphotos.utils.Utils

class AdmobUtils(private var context: Context) {
    private var mInterstitialAd: InterstitialAd? = null
    private var mRewardedVideoAd: RewardedVideoAd? = null
    private var adView: AdView? = null
    private var adRequest: AdRequest?=null
    private var adListener:CAdListener?=null
    private var cVideoAdListener:CVideoAdListener?=null
    private val storeUserData = StoreUserData(context)

    private var isBannerLoaded = false

    fun isFullAdLoaded():Boolean{
        return if (mInterstitialAd == null){
            initFullAd()
            loadFullAd()
            false
        }else mInterstitialAd!!.isLoaded
    }

    fun isVideoAdLoaded():Boolean{
        return if (mRewardedVideoAd == null){
            initVideoAd()
            loadVideoAd()
            false
        }else mRewardedVideoAd!!.isLoaded
    }

    fun setAdListener(adListener: CAdListener?){
        this.adListener = adListener
    }

    fun setcVideoAdListener(cVideoAdListener: CVideoAdListener?){
        this.cVideoAdListener = cVideoAdListener
    }

    fun getAdRequest(): AdRequest{
        if (adRequest == null){
            adRequest = AdRequest.Builder().addTestDevice("DB03698C69C657AB551488A16E9EEBA3").build()
        }
        return adRequest!!
    }

    fun loadBannerAd(viewGroup: ConstraintLayout?,adId:String){
        try {
            if (MyApplication.getInstance().isPremiumVersion){
                return
            }
            if (adView != null && isBannerLoaded){
                (adView!!.parent as? ViewGroup)?.removeView(adView)
                viewGroup?.addView(adView)
            }else{
                if (adView == null){
                    adView = AdView(context)
                    adView!!.adSize = AdSize.SMART_BANNER
                    adView!!.adUnitId = adId
                }
                adView!!.loadAd(getAdRequest())
                adView!!.adListener = object :AdListener(){
                    override fun onAdClicked() {
                        super.onAdClicked()
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        isBannerLoaded = false
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                    }

                    override fun onAdLeftApplication() {
                        super.onAdLeftApplication()
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        isBannerLoaded = true
                        try {
                            if (viewGroup != null){
                                if (viewGroup.childCount > 0){
                                    viewGroup.removeAllViews()
                                }
                                if (adView != null){
                                    viewGroup.addView(adView)
                                }
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                    }
                }

            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun setBannerView(viewGroup: ConstraintLayout){
       try {
           viewGroup.addView(adView)
       }catch (e:Exception){
           e.printStackTrace()
       }
    }

    fun onDestroyBannerAd(viewGroup: ConstraintLayout){
        try {
            val childCount: Int = viewGroup.childCount
            for (i in 0 until childCount) {
                if (viewGroup.getChildAt(i) is AdView) {
                    val view: View = viewGroup.getChildAt(i)
                    (view as AdView).destroy()
                }
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun loadNativeBannerAd(includeView: ConstraintLayout?, adId: String){
        try {
            val builder = AdLoader.Builder(context, adId)
            var nativeAd: UnifiedNativeAd?=null
            var nativeParentView: View?=null
            var unifiedNativeAdView: UnifiedNativeAdView? =null

            builder.forUnifiedNativeAd { ad ->

                // OnUnifiedNativeAdLoadedListener implementation.
                if (nativeAd != null) {
                    nativeAd!!.destroy()
                }
                nativeAd = ad

                nativeParentView = LayoutInflater.from(context).inflate(R.layout.ad_unified_nativebanner, null)

                unifiedNativeAdView = nativeParentView!!.findViewById(R.id.unifiedNativeAdView_banner)



                if (includeView != null && includeView.childCount == 0){
                    showNativeAd(includeView,unifiedNativeAdView,nativeParentView,nativeAd)
                }
            }
            val videoOptions = VideoOptions.Builder()
                    .setStartMuted(true)
                    .build()

            val adOptions = NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build()

            builder.withNativeAdOptions(adOptions)

            val adLoader = builder.withAdListener(object : AdListener() {}).build()
            adLoader.loadAd(getAdRequest())
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun showNativeAd(includeView: ConstraintLayout?, unifiedNativeAdView: UnifiedNativeAdView?, nativeParentView: View?, nativeAd: UnifiedNativeAd?) {
        try {
            if (unifiedNativeAdView == null) throw NullPointerException()

            unifiedNativeAdView.headlineView = unifiedNativeAdView.findViewById(R.id.ad_headline_banner)
            unifiedNativeAdView.bodyView = unifiedNativeAdView.findViewById(R.id.ad_body_banner)
            unifiedNativeAdView.callToActionView = unifiedNativeAdView.findViewById(R.id.ad_call_to_action_banner)
            unifiedNativeAdView.iconView = unifiedNativeAdView.findViewById(R.id.ad_app_icon_banner)
            unifiedNativeAdView.priceView = unifiedNativeAdView.findViewById(R.id.ad_price_banner)
            unifiedNativeAdView.starRatingView = unifiedNativeAdView.findViewById(R.id.ad_stars_banner)
            unifiedNativeAdView.storeView = unifiedNativeAdView.findViewById(R.id.ad_store_banner)
            unifiedNativeAdView.advertiserView = unifiedNativeAdView.findViewById(R.id.ad_advertiser_banner)

            if (nativeAd == null) throw NullPointerException()
            (unifiedNativeAdView.headlineView as TextView).text = nativeAd.headline

            if (nativeAd.body == null) {
                unifiedNativeAdView.bodyView.visibility = View.INVISIBLE
            } else {
                unifiedNativeAdView.bodyView.visibility = View.VISIBLE
                (unifiedNativeAdView.bodyView as TextView).text = nativeAd.body
            }

            if (nativeAd.callToAction == null) {
                unifiedNativeAdView.callToActionView.visibility = View.INVISIBLE
            } else {
                unifiedNativeAdView.callToActionView.visibility = View.VISIBLE
                (unifiedNativeAdView.callToActionView as Button).text = nativeAd.callToAction
            }

            if (nativeAd.icon == null) {
                unifiedNativeAdView.iconView.visibility = View.GONE
            } else {
                (unifiedNativeAdView.iconView as ImageView).setImageDrawable(
                        nativeAd.icon.drawable)
                unifiedNativeAdView.iconView.visibility = View.VISIBLE
            }

            if (nativeAd.price == null) {
                unifiedNativeAdView.priceView.visibility = View.INVISIBLE
            } else {
                unifiedNativeAdView.priceView.visibility = View.VISIBLE
                (unifiedNativeAdView.priceView as TextView).text = nativeAd.price
            }

            if (nativeAd.store == null) {
                unifiedNativeAdView.storeView.visibility = View.INVISIBLE
            } else {
                unifiedNativeAdView.storeView.visibility = View.VISIBLE
                (unifiedNativeAdView.storeView as TextView).text = nativeAd.store
            }

            if (nativeAd.starRating == null) {
                unifiedNativeAdView.starRatingView.visibility = View.INVISIBLE
            } else {
                (unifiedNativeAdView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
                unifiedNativeAdView.starRatingView.visibility = View.VISIBLE
            }

            if (nativeAd.advertiser == null) {
                unifiedNativeAdView.advertiserView.visibility = View.INVISIBLE
            } else {
                (unifiedNativeAdView.advertiserView as TextView).text = nativeAd.advertiser
                unifiedNativeAdView.advertiserView.visibility = View.VISIBLE
            }

            unifiedNativeAdView.setNativeAd(nativeAd)
            val vc = nativeAd.videoController
            if (vc.hasVideoContent()) {
                vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {}
            }

            if (includeView == null) throw NullPointerException()

            includeView.removeAllViews()

            includeView.addView(nativeParentView)
            includeView.visibility = View.VISIBLE
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    fun initFullAd(){
        try {
            if (MyApplication.getInstance().isPremiumVersion){
                return
            }

            mInterstitialAd = InterstitialAd(context)
            mInterstitialAd!!.adUnitId = context.getString(R.string.admob_full_id)
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adListener?.onAdLoaded()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    adListener?.onAdFailed()
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    adListener?.onAdShown()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    adListener?.onAdClosed()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun loadFullAd(){
        try {
            if (mInterstitialAd != null && !mInterstitialAd!!.isLoaded){
                mInterstitialAd!!.loadAd(getAdRequest())
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun showFullAd(){
        try {
            if (mInterstitialAd!!.isLoaded){
                mInterstitialAd!!.show()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun loadNativeAd(includeView: ConstraintLayout?, adId: String){
        try {
            if (MyApplication.getInstance().isPremiumVersion){
                includeView?.visibility = View.GONE
                return
            }
            val builder = AdLoader.Builder(
                    context, adId)
            var nativeAd: UnifiedNativeAd?=null
            var nativeParentView: View?=null
            var unifiedNativeAdView: UnifiedNativeAdView? =null

            builder.forUnifiedNativeAd { ad ->

                // OnUnifiedNativeAdLoadedListener implementation.
                if (nativeAd != null) {
                    nativeAd!!.destroy()
                }
                nativeAd = ad

                nativeParentView = LayoutInflater.from(context).inflate(R.layout.admob_native_ad_item, null)

                unifiedNativeAdView = nativeParentView!!.findViewById(R.id.unifiedNativeAdView)



                if (includeView != null){
                   showNativeAd(includeView,unifiedNativeAdView,nativeParentView,nativeAd,"")
                }
            }
            val videoOptions = VideoOptions.Builder()
                    .setStartMuted(true)
                    .build()

            val adOptions = NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build()

            builder.withNativeAdOptions(adOptions)

            val adLoader = builder.withAdListener(object : AdListener() {}).build()
            adLoader.loadAd(getAdRequest())
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun showNativeAd(includeView: ConstraintLayout?,unifiedNativeAdView:UnifiedNativeAdView?,nativeParentView:View?,nativeAd:UnifiedNativeAd?,test:String){
        try {
            if (unifiedNativeAdView == null) throw NullPointerException()

            unifiedNativeAdView.mediaView = unifiedNativeAdView.findViewById(R.id.ad_media)
            unifiedNativeAdView.headlineView = unifiedNativeAdView.findViewById(R.id.ad_headline)
            unifiedNativeAdView.bodyView = unifiedNativeAdView.findViewById(R.id.ad_body)
            unifiedNativeAdView.callToActionView = unifiedNativeAdView.findViewById(R.id.ad_call_to_action)
            unifiedNativeAdView.priceView = unifiedNativeAdView.findViewById(R.id.ad_price)
            unifiedNativeAdView.starRatingView = unifiedNativeAdView.findViewById(R.id.ad_stars)
            unifiedNativeAdView.storeView = unifiedNativeAdView.findViewById(R.id.ad_store)
            unifiedNativeAdView.advertiserView = unifiedNativeAdView.findViewById(R.id.ad_advertiser)

            if (nativeAd == null) throw NullPointerException()
            (unifiedNativeAdView.headlineView as TextView).text = nativeAd.headline

            if (nativeAd.body == null) {
                unifiedNativeAdView.bodyView.visibility = View.GONE
            } else {
                unifiedNativeAdView.bodyView.visibility = View.VISIBLE
                (unifiedNativeAdView.bodyView as TextView).text = nativeAd.body
            }

            if (nativeAd.callToAction == null) {
                unifiedNativeAdView.callToActionView.visibility = View.GONE
            } else {
                unifiedNativeAdView.callToActionView.visibility = View.VISIBLE
                (unifiedNativeAdView.callToActionView as Button).text = nativeAd.callToAction
            }

            if (nativeAd.icon == null) {
                unifiedNativeAdView.findViewById<ImageView>(R.id.ad_app_icon).visibility = View.GONE

            } else {
                Glide.with(context).load(nativeAd.icon.uri)
                        .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(Utils.dpToPx(12f).toInt()))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(unifiedNativeAdView.findViewById<ImageView>(R.id.ad_app_icon))
                unifiedNativeAdView.findViewById<ImageView>(R.id.ad_app_icon).visibility = View.VISIBLE
            }

            if (nativeAd.price == null) {
                unifiedNativeAdView.priceView.visibility = View.GONE
            } else {
                unifiedNativeAdView.priceView.visibility = View.VISIBLE
                (unifiedNativeAdView.priceView as TextView).text = nativeAd.price
            }

            if (nativeAd.store == null) {
                unifiedNativeAdView.storeView.visibility = View.GONE
            } else {
                unifiedNativeAdView.storeView.visibility = View.VISIBLE
                (unifiedNativeAdView.storeView as TextView).text = nativeAd.store
            }

            if (nativeAd.advertiser == null) {
                unifiedNativeAdView.advertiserView.visibility = View.GONE
            } else {
                (unifiedNativeAdView.advertiserView as TextView).text = nativeAd.advertiser
                unifiedNativeAdView.advertiserView.visibility = View.VISIBLE
            }

            unifiedNativeAdView.setNativeAd(nativeAd)
            val vc = nativeAd.videoController
            if (vc.hasVideoContent()){
                vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {}
            }

            if (includeView == null) throw NullPointerException()

            includeView.removeAllViews()

            includeView.addView(nativeParentView)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun initVideoAd(){
        try {
            if (MyApplication.getInstance().isPremiumVersion){
                return
            }

            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
            mRewardedVideoAd!!.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLoaded() {
                    cVideoAdListener?.onVideoAdLoaded()
                }

                override fun onRewardedVideoAdOpened() {
                    cVideoAdListener?.onVideoAdShown()
                }

                override fun onRewardedVideoStarted() {
                }

                override fun onRewardedVideoAdClosed() {
                    cVideoAdListener?.onVideoAdClosed()
                }

                override fun onRewarded(reward: RewardItem?) {
                    cVideoAdListener?.onVideoAdCompleted()
                }

                override fun onRewardedVideoAdLeftApplication() {
                }

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    cVideoAdListener?.onVideoAdFailed()
                }

                override fun onRewardedVideoCompleted() {
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            if (cVideoAdListener != null){
                cVideoAdListener!!.onVideoAdFailed()
            }
        }


    }

    fun loadVideoAd(){
        try {
            if (mRewardedVideoAd != null && !mRewardedVideoAd!!.isLoaded){
                mRewardedVideoAd!!.loadAd(context.getString(R.string.admob_video_id), getAdRequest())
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun showVideoAd(){
        try {
            if (mRewardedVideoAd!!.isLoaded){
                mRewardedVideoAd!!.show()
            }else{
                if (cVideoAdListener != null){
                    cVideoAdListener!!.onVideoAdFailed()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    interface CAdListener{
        fun onAdLoaded()
        fun onAdFailed()
        fun onAdShown()
        fun onAdClosed()
    }

    interface CVideoAdListener{
        fun onVideoAdLoaded()
        fun onVideoAdFailed()
        fun onVideoAdShown()
        fun onVideoAdClosed()
        fun onVideoAdCompleted()
    }

}
