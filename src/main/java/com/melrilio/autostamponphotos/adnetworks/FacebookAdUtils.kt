/*
 * Wraps the Facebook Audience Network SDK for one Context, loading and showing banner, native,
 * native-banner, interstitial and rewarded-video ads. Interstitial and rewarded-video ads live in
 * fields. initFullAd and initVideoAd build each ad and its listener, and must run before the load,
 * show and isLoaded methods, which dereference those fields with !!. The isFullLoading and
 * isVideoLoading flags stop a second request from starting while one is in flight, and close or
 * error callbacks schedule reloads. Results reach callers through CAdListener and
 * CVideoAdListener, and native ads fall back to admobUtils when the stored AD_STATUS is 2.
 */
package com.melrilio.autostamponphotos.adnetworks

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdListener
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.StoreUserData

/**
 * Each instance keeps its own ad objects and loading flags, so an ad loaded through one instance
 * cannot be shown through another.
 */
class FacebookAdUtils(private val context: Context) {

     /**
      * Receives interstitial events; while null, those events are dropped, and showFullAd's
      * failure report is skipped too.
      */
     private var adListener: CAdListener? = null
     private var cVideoAdListener: CVideoAdListener? = null

     /**
      * Set just before interstitialAd.loadAd() and cleared in every listener callback except click
      * and impression; showFullAd will not show while it is true.
      */
     private var isFullLoading = false
     /**
      * Set before each rewarded-video load and cleared on close, error or load; rewarded-video
      * completion does not touch it.
      */
     private var isVideoLoading = false

     /**
      * Kept across calls, so a later loadBannerAd with a non-null layout re-adds this view instead
      * of creating and requesting another banner.
      */
     private var adView: AdView? = null
     private var interstitialAd: InterstitialAd? = null
     private var rewardedVideoAd: RewardedVideoAd? = null
     private var nativeBannerAd: NativeBannerAd? = null


     private val storeUserData = StoreUserData(context)

    /**
     * initFullAd must have assigned interstitialAd first; if it has not, for example in the
     * premium version, the !! throws NullPointerException to the caller, since nothing here
     * catches it.
     */
    fun isFullAdLoaded(): Boolean{
         return interstitialAd!!.isAdLoaded
     }

     /**
      * Same precondition as isFullAdLoaded, but for initVideoAd and rewardedVideoAd.
      */
     fun isVideoAdLoaded(): Boolean{
         return rewardedVideoAd!!.isAdLoaded
     }

     fun setAdListener(cAdListener: CAdListener?){
         adListener = cAdListener
     }

     fun setcVideoAdListener(videoAdListener: CVideoAdListener?){
         cVideoAdListener = videoAdListener
     }

     /**
      * Does nothing in the premium version. Reuses the stored adView when both the layout and
      * adView exist; otherwise it creates a fresh AdView and attaches it to the layout only once
      * loading succeeds.
      */
     fun loadBannerAd(layoutBanner: RelativeLayout?, bannerId: String){
         try {

             if (MyApplication.instance.isPremiumVersion){
                 return
             }

             if (layoutBanner != null && adView != null){

                 setBannerView(layoutBanner)
             }else{
                 // Requests the fixed 50dp-high banner size; a new AdView replaces any earlier one
                 // held in the field.
                 adView = AdView(context,bannerId,AdSize.BANNER_HEIGHT_50)

                 adView!!.setAdListener(object : AdListener{
                     override fun onError(ad: Ad?, error: AdError?) {
                     }

                     // Attaching on load keeps the layout from holding an empty view. With a null
                     // layout, the loaded banner stays in adView for a later call to place.
                     override fun onAdLoaded(ad: Ad?) {

                         if (layoutBanner != null){
                             setBannerView(layoutBanner)
                         }
                     }

                     override fun onAdClicked(ad: Ad?) {
                     }

                     override fun onLoggingImpression(ad: Ad?) {
                     }

                 })

                 adView!!.loadAd()

             }


         }catch (e : Exception){
             e.printStackTrace()
         }
     }

     fun setBannerView(layoutBanner: RelativeLayout){
         try {
             // addView throws IllegalStateException if adView already has a parent, for example
             // when it is added to a second layout without being removed from the first; the catch
             // only prints it.
             layoutBanner.addView(adView)

         }catch (e : Exception){
             e.printStackTrace()
         }
     }

     /**
      * Destroys every AdView child of the layout but leaves those views in the layout and leaves
      * the adView field set.
      */
     fun onDestroyBannerAd(layoutBanner: RelativeLayout){
         try {
             val count = layoutBanner.childCount

             for (i in 0 until count){
                 if (layoutBanner.getChildAt(i) is AdView){
                     val adView = layoutBanner.getChildAt(i) as AdView
                     adView.destroy()
                 }
             }
         }catch (e : Exception){
             e.printStackTrace()
         }
     }

     /**
      * In the premium version, hides the container and returns. Otherwise it adds an inflated ad
      * item to the container right away and fills that item when the Facebook native ad loads.
      */
     fun loadNativeAd(includeView: View?, adId: String){
         try {

             if (MyApplication.instance.isPremiumVersion){
                 includeView?.visibility = View.GONE
                 return
             }

             // The item is inflated without a parent. Only ConstraintLayout or RelativeLayout
             // containers receive it; for any other type the ad still loads, but into a detached
             // view.
             val nativeAdItem = LayoutInflater.from(context).inflate(R.layout.layout_native_ad_item,null)

             if (includeView != null){
                 if (includeView is ConstraintLayout){
                     includeView.addView(nativeAdItem)
                 }
                 else if (includeView is RelativeLayout){
                     includeView.addView(nativeAdItem)
                 }

             }

             val nativeAd = NativeAd(context,adId)
             nativeAd.setAdListener(object : NativeAdListener{
                 override fun onMediaDownloaded(ad: Ad?) {
                 }

                 override fun onError(ad: Ad?, error: AdError?) {
                     try {
                         // Fall back to AdMob when the ad status setting is 2
                         if (includeView != null && storeUserData.getInt(Constant.AD_STATUS) == 2){

                             // The cast needs a ConstraintLayout container. A RelativeLayout
                             // container throws ClassCastException here, which the surrounding
                             // catch absorbs, so no AdMob ad appears.
                             MyApplication.instance.admobUtils.loadNativeAd(includeView as ConstraintLayout,context.getString(R.string.admob_native_id))
                         }
                     }catch (e : Exception){
                         e.printStackTrace()
                     }
                 }

                 override fun onAdLoaded(ad: Ad?) {
                     if (includeView == null){
                         return
                     }

                     // Clears any earlier registration on this NativeAd before the views are bound
                     // and registered again below.
                     nativeAd.unregisterView()

                     val adTitle = nativeAdItem.findViewById<AppCompatTextView>(R.id.native_ad_title)
                     adTitle.text = nativeAd.advertiserName

                     val adBody = nativeAdItem.findViewById<AppCompatTextView>(R.id.native_ad_social_context)
                     adBody.text = nativeAd.adSocialContext

                     val adCallToAction = nativeAdItem.findViewById<AppCompatButton>(R.id.native_ad_call_to_action)
                     adCallToAction.text = nativeAd.adCallToAction


                     // INVISIBLE rather than GONE keeps the button's space in the layout when the
                     // ad has no call to action.
                     if (nativeAd.hasCallToAction()) {
                         nativeAdItem.findViewById<AppCompatButton>(R.id.native_ad_call_to_action).visibility = View.VISIBLE
                     } else {
                         nativeAdItem.findViewById<AppCompatButton>(R.id.native_ad_call_to_action).visibility = View.INVISIBLE
                     }

                     nativeAdItem.findViewById<AppCompatTextView>(R.id.sponsored_label).text = nativeAd.sponsoredTranslation


                     // AdOptionsView needs the NativeAdLayout found inside the item, so
                     // R.id.layout_ad_native must be that type in the layout.
                     val adChoicesView: AdOptionsView = AdOptionsView(
                         context, // Context
                         nativeAd, // Native Ad
                         nativeAdItem.findViewById(R.id.layout_ad_native) // NativeAdLayout

                     )

                     nativeAdItem.findViewById<LinearLayout>(R.id.ad_choices_container).addView(adChoicesView)

                     // Only the icon, title and call-to-action button take clicks; the
                     // social-context text and sponsored label do not.
                     val clickableViews: MutableList<View> = ArrayList<View>()
                     clickableViews.add(nativeAdItem.findViewById<AdIconView>(R.id.native_ad_icon))
                     clickableViews.add(nativeAdItem.findViewById<AppCompatTextView>(R.id.native_ad_title))
                     clickableViews.add(nativeAdItem.findViewById<AppCompatButton>(R.id.native_ad_call_to_action))



                     // Binds the container, media view, icon and clickable views so the SDK can
                     // track impressions and handle clicks on them.
                     nativeAd.registerViewForInteraction(
                         nativeAdItem.findViewById<RelativeLayout>(R.id.layoutFbNativeContainer),
                         nativeAdItem.findViewById<MediaView>(R.id.native_ad_media),
                         nativeAdItem.findViewById<AdIconView>(R.id.native_ad_icon),
                         clickableViews
                     )

                     // Both the card and the inner container are made visible only after the data
                     // is filled in.
                     nativeAdItem.findViewById<CardView>(R.id.cardView_native).visibility = View.VISIBLE
                     nativeAdItem.findViewById<RelativeLayout>(R.id.layoutFbNativeContainer).visibility = View.VISIBLE
                 }

                 override fun onAdClicked(ad: Ad?) {
                 }

                 override fun onLoggingImpression(ad: Ad?) {
                 }

             })

             nativeAd.loadAd()


         }catch (e : Exception){
             e.printStackTrace()
         }
     }

     /**
      * Unlike the other loaders, this one has no premium check. A banner that is already loaded is
      * shown again without a new request; with a null container it just returns.
      */
     fun loadNativeBannerAd(includeView: ConstraintLayout?, adId: String){
         try {

             if (nativeBannerAd != null && nativeBannerAd!!.isAdLoaded){

                 if (includeView != null){
                     showNativeBanner(includeView)
                 }
                 return
             }

             // Replaces the field, so an earlier banner that has not finished loading is dropped
             // and its callbacks still point at the same container.
             nativeBannerAd = NativeBannerAd(context,adId)

             nativeBannerAd!!.setAdListener(object : NativeAdListener{
                 override fun onMediaDownloaded(ad: Ad?) {
                 }

                 override fun onError(ad: Ad?, error: AdError?) {
                     try {
                         if (includeView != null && storeUserData.getInt(Constant.AD_STATUS) == 2){

                             // No cast is needed here because the container is already typed as
                             // ConstraintLayout.
                             MyApplication.instance.admobUtils.loadNativeBannerAd(includeView,context.getString(R.string.admob_native_id))
                         }
                     }catch (e : Exception){
                         e.printStackTrace()
                     }
                 }

                 override fun onAdLoaded(ad: Ad?) {

                     if (includeView != null){
                         showNativeBanner(includeView)

                     }
                 }

                 override fun onAdClicked(ad: Ad?) {
                 }

                 override fun onLoggingImpression(ad: Ad?) {
                 }

             })

             nativeBannerAd!!.loadAd()

         }catch (e : Exception){
             e.printStackTrace()
         }
     }

     /**
      * Needs a non-null nativeBannerAd. Each call inflates and adds another banner layout, so two
      * calls on one container leave two banners in it.
      */
     fun showNativeBanner(includeView: ConstraintLayout) {
         try {

             nativeBannerAd!!.unregisterView()
             // Passing the parent with attachToRoot false applies the container's layout params to
             // the inflated view without attaching it; addView below attaches it.
             val adView = LayoutInflater.from(context).inflate(R.layout.layout_native_banner, includeView, false) as NativeAdLayout

             includeView.addView(adView)
             includeView.visibility = View.VISIBLE

             val adChoicesView = AdOptionsView(
                 context, // Context
                 nativeBannerAd!!, // Native Ad
                 adView // NativeAdLayout
             )

             // Add the AdOptionsView
             adView.findViewById<RelativeLayout>(R.id.ad_banner_choices_container).removeAllViews()
             // Index 0 puts the options view first in the container, which was emptied just
             // before.
             adView.findViewById<RelativeLayout>(R.id.ad_banner_choices_container).addView(adChoicesView, 0)
             // Create native UI using the ad metadata.
             val nativeAdCallToAction: AppCompatButton = adView.findViewById(R.id.native_banner_ad_call_to_action)
             nativeAdCallToAction.text = nativeBannerAd!!.adCallToAction
             // INVISIBLE keeps the button's space when the ad has no call to action.
             nativeAdCallToAction.visibility = if (nativeBannerAd!!.hasCallToAction()) View.VISIBLE else View.INVISIBLE

             val nativeAdTitle: AppCompatTextView = adView.findViewById(R.id.native_banner_ad_title)
             nativeAdTitle.text = nativeBannerAd!!.advertiserName


             val nativeAdBody: AppCompatTextView = adView.findViewById(R.id.native_banner_ad_social_context)
             nativeAdBody.text = nativeBannerAd!!.adSocialContext

             adView.findViewById<AppCompatTextView>(R.id.native_ad_banner_sponsored_label).text = nativeBannerAd!!.sponsoredTranslation


             // Register the Title and CTA button to listen for clicks.
             val clickableViews: MutableList<View> = ArrayList()
             clickableViews.add(adView.findViewById(R.id.native_banner_ad_title))
             clickableViews.add(adView.findViewById<AppCompatButton>(R.id.native_banner_ad_call_to_action))

             // Binds the whole NativeAdLayout as the ad view, with the icon view and the title and
             // button as click targets.
             nativeBannerAd!!.registerViewForInteraction(
                 adView,
                 adView.findViewById<AdIconView>(R.id.native_banner_icon_view),
                 clickableViews
             )

             adView.findViewById<ConstraintLayout>(R.id.layoutNativeBanner).visibility = View.VISIBLE

         }catch (e : Exception){
             e.printStackTrace()
         }
     }


     /**
      * Creates the interstitial and its listener but does not start a load; loadFullAd must be
      * called afterwards. Calling it again replaces interstitialAd and drops any ad it had loaded.
      */
     fun initFullAd(){
         try {
             if (MyApplication.instance.isPremiumVersion){
                 return
             }

             interstitialAd = InterstitialAd(context,context.getString(R.string.facebook_full_ad))

             interstitialAd!!.setAdListener(object : InterstitialAdListener{
                 override fun onInterstitialDisplayed(ad: Ad?) {
                     isFullLoading = false
                     if (adListener != null){
                         adListener!!.onAdShown()
                     }
                 }

                 override fun onInterstitialDismissed(ad: Ad?) {
                     isFullLoading = false
                     if (adListener != null){
                         adListener!!.onAdClosed()
                     }
                     // Handler() binds to the calling thread's Looper. The next ad is requested 10
                     // seconds after dismissal.
                     Handler().postDelayed({
                         loadFullAd()
                     },10000L)
                 }

                 override fun onError(ad: Ad?, error: AdError?) {
                     isFullLoading = false
                     if (adListener != null){
                         adListener!!.onAdFailed()
                     }
                     // After an error the retry waits 40 seconds. A failure at t=0 retries at 40
                     // s, and another failure then retries at 80 s, repeating as long as errors
                     // continue.
                     Handler().postDelayed({
                         loadFullAd()
                     },40000L)
                 }

                 override fun onAdLoaded(ad: Ad?) {
                     isFullLoading = false
                     if (adListener != null){
                         adListener!!.onAdLoaded()
                     }
                 }

                 override fun onAdClicked(ad: Ad?) {
                 }

                 override fun onLoggingImpression(ad: Ad?) {

                 }

             })

         }catch (e :Exception){
             e.printStackTrace()
         }
     }


     /**
      * Starts a request only when none is in flight and no ad is loaded. If a load is running or
      * an ad is already waiting, it does nothing.
      */
     fun loadFullAd(){
         try {
             if (!isFullLoading){
                 if (interstitialAd != null && !interstitialAd!!.isAdLoaded){
                     isFullLoading = true
                     interstitialAd!!.loadAd()
                 }
             }
         }catch (e : Exception){
             e.printStackTrace()
         }
     }


     fun showFullAd(){
         try {
             // Shows only a loaded ad with no request in flight. Otherwise, with AD_STATUS 2 the
             // AdMob interstitial is tried and adListener gets no onAdFailed; with any other
             // status the failure is reported. A null interstitialAd throws here and is only
             // printed.
             if (!isFullLoading && interstitialAd!!.isAdLoaded){
                 interstitialAd!!.show()
             }else{
                 if (storeUserData.getInt(Constant.AD_STATUS) == 2){

                     MyApplication.instance.admobUtils?.showFullAd()
                 }
                 else if (adListener != null){
                     adListener!!.onAdFailed()
                 }
             }
         }catch (e : Exception){
             e.printStackTrace()
         }
     }

     /**
      * Unlike initFullAd, this both creates the rewarded video and starts loading it at once. Any
      * exception during setup is reported as onVideoAdFailed.
      */
     fun initVideoAd(){
         try {
             if (MyApplication.instance.isPremiumVersion){
                 return
             }

             rewardedVideoAd = RewardedVideoAd(context,context.getString(R.string.facebook_video_ad))

             rewardedVideoAd!!.setAdListener(object : RewardedVideoAdListener{
                 // Completion is reported on its own; the loading flag and the reload are handled
                 // when the video is closed.
                 override fun onRewardedVideoCompleted() {
                     if (cVideoAdListener != null){
                         cVideoAdListener!!.onVideoAdCompleted()
                     }
                 }

                 override fun onRewardedVideoClosed() {
                     isVideoLoading = false
                     if (cVideoAdListener != null){
                         cVideoAdListener!!.onVideoAdClosed()
                     }
                     // The next rewarded video is requested 10 seconds after the current one
                     // closes.
                     Handler().postDelayed({
                         loadVideoAd()
                     },10000L)
                 }

                 // No retry is scheduled on error. Another ad is requested only when something
                 // calls loadVideoAd or initVideoAd.
                 override fun onError(ad: Ad?, error: AdError?) {
                     isVideoLoading = false
                     if (cVideoAdListener != null){
                         cVideoAdListener!!.onVideoAdFailed()
                     }
                 }

                 override fun onAdLoaded(ad: Ad?) {
                     isVideoLoading = false
                     if (cVideoAdListener != null){
                         cVideoAdListener!!.onVideoAdLoaded()
                     }
                 }

                 override fun onAdClicked(ad: Ad?) {
                 }

                 override fun onLoggingImpression(ad: Ad?) {
                 }

             })

             isVideoLoading = true
             rewardedVideoAd!!.loadAd()

         }catch (e : Exception){
             e.printStackTrace()
             if (cVideoAdListener != null){
                 cVideoAdListener!!.onVideoAdFailed()
             }
         }
     }

     /**
      * Applies the same guard as loadFullAd: no request while one is running or while an ad is
      * already loaded.
      */
     fun loadVideoAd(){
         try {
             if (!isVideoLoading){
                 if (rewardedVideoAd != null && !rewardedVideoAd!!.isAdLoaded){
                     isVideoLoading = true
                     rewardedVideoAd!!.loadAd()
                 }
             }
         }catch (e : Exception){
             e.printStackTrace()
         }
     }

     /**
      * No AdMob fallback here. Any reason the video cannot be shown, whether still loading or not
      * loaded, is reported as onVideoAdFailed.
      */
     fun showVideoAd(){
         try {
             if (!isVideoLoading && rewardedVideoAd!!.isAdLoaded){
                 rewardedVideoAd!!.show()
             }else{
                 if (cVideoAdListener != null){
                     cVideoAdListener!!.onVideoAdFailed()
                 }
             }
         }catch (e : Exception){
             e.printStackTrace()
         }
     }


     /**
      * Callback contract for the interstitial. onAdFailed comes from a load error, or from
      * showFullAd when nothing can be shown and AD_STATUS is not 2.
      */
     interface CAdListener{
         fun onAdLoaded()
         fun onAdFailed()
         fun onAdShown()
         fun onAdClosed()
     }

     /**
      * Callback contract for the rewarded video. For a watched video, onVideoAdCompleted arrives
      * before onVideoAdClosed; onVideoAdFailed comes from load errors, setup exceptions or a
      * failed showVideoAd.
      */
     interface CVideoAdListener{
         fun onVideoAdCompleted()
         fun onVideoAdClosed()
         fun onVideoAdFailed()
         fun onVideoAdLoaded()
         fun onVideoAdShown()
     }




}
