/*
 * Checks that WebViewActivity loads the privacy URL it reads from StoreUserData. With no network
 * it must show a retry layout instead, and it loads the page only when retry is tapped while
 * online. The URL is compared right after setup, so the activity reads and loads it while being
 * created.
 */
package com.melrilio.autostamponphotos.activity;

import android.view.View;
import android.webkit.WebView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.application.MyApplication;
import com.melrilio.autostamponphotos.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melrilio.autostamponphotos.activity.DeviceListActivityTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PRIVACY = "http://127.0.0.1:8089/privacy.html";

    @Before
    public void setUp() {
        // Must run before each activity is built, and this value is what getLastLoadedUrl is
        // compared against.
        MyApplication.getInstance().storeUserData.setString(Constant.INSTANCE.getPRIVACY_URL(), PRIVACY);
    }

    @Test
    public void loadsTheStoredPrivacyUrl() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(PRIVACY, shadowOf((WebView) page.findViewById(R.id.webViewPrivacy)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.layout_empty_webView).getVisibility());
    }

    /** Offline the retry layout shows; retry loads the page once the network is back. */
    @Test
    public void offlineShowsRetryThatLoadsOnceOnline() {
        // setOnline is shared with DeviceListActivityTest. It must be called before setup so the
        // first load attempt already sees no network.
        setOnline(false);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webViewPrivacy);
        View retry = page.findViewById(R.id.layout_empty_webView);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.button_retry_webView).performClick();
        // A tap while still offline keeps the retry layout visible. Only the second tap, after the
        // network is back, loads the URL and hides the layout.
        assertEquals(View.VISIBLE, retry.getVisibility());
        setOnline(true);
        page.findViewById(R.id.button_retry_webView).performClick();
        assertEquals(PRIVACY, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
