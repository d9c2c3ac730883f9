/*
 * Models a status response whose nested DataBean gathers independent optional sections: ad flags,
 * identifier strings, feedback and rating options, a save message, a promo banner and an update
 * descriptor. Every class here implements Serializable, so each nested type a field holds must
 * stay Serializable for the whole tree to serialize.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable

class UpdateItem:Serializable {


    var status: Boolean = false
    /**
     * Null until set, so readers must check it before reaching any nested section.
     */
    var data: DataBean? = null
    var server_time: Long = 0

    class DataBean : Serializable {
        var ad: AdBean? = null
        var insta_id: InstaIdBean? = null
        var bitly: BitlyBean? = null
        var feedback_mail: FeedbackEmailBean? = null
        var feedback_dm: FeedbackDMBean? = null
        var rate_us: RateUsBean? = null
        var on_save_msg: OnSaveMsgBean? = null
        var promo_banner: PromoBannerBean? = null
        var policy_url: PolicyUrlBean? = null
        /**
         * Each section may be null when absent, so callers null-check them one by one.
         */
        var update: UpdateBean? = null

        class AdBean : Serializable {
            var both: Boolean = false
            var admob: Boolean = false
            var facebook: Boolean = false
        }

        class InstaIdBean : Serializable {
            var id: String = ""
        }

        class BitlyBean : Serializable {
            var id: String = ""
        }

        class FeedbackEmailBean : Serializable {
            var id: String = ""
        }

        class FeedbackDMBean : Serializable {
            var visible: Boolean = false
        }

        class RateUsBean : Serializable {
            var link: String = ""
            var img: String = ""
        }

        class OnSaveMsgBean : Serializable {
            var msg: String = ""
        }

        class PolicyUrlBean : Serializable {
            var id: String = ""
        }

        class UpdateBean : Serializable {
            var type: String = ""
            var url: String = ""
            var show_on: String = ""
            /**
             * Defaults to 0 when not set, while the string fields here default to empty.
             */
            var cur_ver: Int = 0
        }
    }
}
