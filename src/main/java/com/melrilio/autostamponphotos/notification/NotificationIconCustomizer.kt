package com.melrilio.autostamponphotos.notification

import android.content.Context
import android.graphics.BitmapFactory

import com.melrilio.autostamponphotos.R

import k.e.e1

import n.i.b.k_2
import n.i.b.l

class NotificationIconCustomizer(private val notification: e1, private val context: Context) :
    l {

    override fun a(builder: k_2): k_2 {

        builder.i = notification.x
        // The launcher bitmap is decoded again for every notification built.
        builder.g(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        builder.u.icon = R.drawable.ic_noti_small

        // Returns the same builder it received, mutated in place.
        return builder
    }
}
