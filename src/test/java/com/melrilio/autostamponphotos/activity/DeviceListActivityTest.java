/*
 * Tests the phone-model picker flow against the stub server: the company list, the model list for
 * a company, and the results that carry the chosen model back to the preset editor's phone dialog.
 * Activities are built one by one, and results are handed between them with receiveResult. The
 * helpers rows and setOnline read the laid-out rows and switch the shadow network state, and
 * LogoListActivityTest reuses them. Further tests cover caching of list answers for offline use,
 * replacing a cached answer even when its row count is unchanged, and paging with a reset to page
 * one after a reconnect.
 */
package com.melrilio.autostamponphotos.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.TestSupport;
import com.melrilio.autostamponphotos.model.Data;
import com.melrilio.autostamponphotos.model.DeviceItem;
import com.melrilio.autostamponphotos.utils.StoreUserData1;
import com.melrilio.autostamponphotos.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.melrilio.autostamponphotos.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    /**
     * The company names the stub server returns, in order; SAMSUNGS is the model list for the
     * company with id "1".
     */
    private static final List<String> COMPANIES = List.of("Samsung", "Apple", "Google");
    private static final List<String> SAMSUNGS = List.of("Galaxy S10", "Galaxy Note 10", "Galaxy A50");

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** The shown texts of the list's rows, in order. */
    static List<String> rows(RecyclerView list, int textId) {
        // Only attached children are read, so this is what the RecyclerView has laid out, not the
        // adapter's full list; every row must contain textId or the cast call fails with a null.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static void setOnline(boolean online) {
        // Changes the shadow state of the application's ConnectivityManager, which is what the
        // activities query for connectivity.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a Wi-Fi network that is always available, with CONNECTED and isConnected true
        // when online, or DISCONNECTED and false when offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    @Test
    public void pickedModelComesBackIntoThePhoneDialog() throws Exception {
        // The chain starts in the editor so the final result lands in a real phone dialog.
        PresetWorkSpaceActivity editor = Robolectric.buildActivity(PresetWorkSpaceActivity.class).setup().get();
        tap(editor.findViewById(R.id.layoutOptionPhone));
        Dialog phoneDialog = ShadowDialog.getLatestDialog();
        tap(phoneDialog.findViewById(R.id.layoutSelectPhone));
        // The dialog's selector starts the company list for a result; the request is kept so the
        // result can be fed back to the editor.
        ShadowActivity.IntentForResult toCompanies = shadowOf(editor).getNextStartedActivityForResult();

        DeviceListActivity companies = Robolectric.buildActivity(DeviceListActivity.class, toCompanies.intent).setup().get();
        RecyclerView companyList = companies.findViewById(R.id.recyclerViewDevices);
        // Rows arrive from a background network call, so the test waits until exactly the three
        // companies are laid out.
        assertTrue(TestSupport.waitFor(() -> rows(companyList, R.id.textViewDeviceName).equals(COMPANIES)));
        // The first row is Samsung, whose tap starts the model list for a result with that
        // company's extras.
        tap(companyList.getChildAt(0));
        ShadowActivity.IntentForResult toModels = shadowOf(companies).getNextStartedActivityForResult();

        ModelListActivity models = Robolectric.buildActivity(ModelListActivity.class, toModels.intent).setup().get();
        RecyclerView modelList = models.findViewById(R.id.recyclerViewDevices);
        assertTrue(TestSupport.waitFor(() -> rows(modelList, R.id.textViewDeviceName).equals(SAMSUNGS)));
        // The title comes from the company name passed in the intent.
        assertEquals("Samsung", ((TextView) models.findViewById(R.id.textViewTitleDevices)).getText().toString());
        // Index 1 selects Galaxy Note 10; Done then finishes the model list with its result.
        tap(modelList.getChildAt(1));
        tap(models.findViewById(R.id.floatingButtonDone));
        assertTrue(models.isFinishing());

        // Separately built activities do not exchange results, so the model list's code and data
        // are passed to the company list by hand, which then finishes and passes them on with
        // RESULT_OK.
        shadowOf(companies).receiveResult(toModels.intent, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());
        assertTrue(companies.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(companies).getResultCode());
        // The editor receives the company list's result intent; the open phone dialog then shows
        // the chosen model and checks its radio button.
        shadowOf(editor).receiveResult(toCompanies.intent, Activity.RESULT_OK, shadowOf(companies).getResultIntent());
        assertEquals("Galaxy Note 10",
                ((TextView) phoneDialog.findViewById(R.id.textViewSelectPhoneName)).getText().toString());
        assertTrue(((CompoundButton) phoneDialog.findViewById(R.id.radioButtonSelectPhone)).isChecked());
    }

    /** Offline, the lists show what the last answers cached, or the no-internet text when nothing is cached. */
    @Test
    public void offlineListsComeFromTheCache() throws Exception {
        // Empty companyId and modelId mean nothing is preselected; the Samsung intent uses id "1",
        // which is also the key suffix of that company's cache entry.
        Intent company = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("companyId", "").putExtra("modelId", "");
        Intent samsung = new Intent(RuntimeEnvironment.getApplication(), ModelListActivity.class)
                .putExtra("id", "1").putExtra("name", "Samsung");
        // Application storage starts empty for each test, so the first offline visit has no cache
        // and shows the no-internet text.
        setOnline(false);
        DeviceListActivity empty = Robolectric.buildActivity(DeviceListActivity.class, company).setup().get();
        TextView emptyText = empty.findViewById(R.id.textViewEmptyDevices);
        assertTrue(TestSupport.waitFor(() -> emptyText.getVisibility() == View.VISIBLE));
        assertEquals(empty.getString(R.string.no_internet), emptyText.getText().toString());

        // Online visits fetch both lists and write them to the cache.
        setOnline(true);
        RecyclerView onlineCompanies = Robolectric.buildActivity(DeviceListActivity.class, company).setup().get()
                .findViewById(R.id.recyclerViewDevices);
        assertTrue(TestSupport.waitFor(() -> rows(onlineCompanies, R.id.textViewDeviceName).equals(COMPANIES)));
        RecyclerView onlineModels = Robolectric.buildActivity(ModelListActivity.class, samsung).setup().get()
                .findViewById(R.id.recyclerViewDevices);
        assertTrue(TestSupport.waitFor(() -> rows(onlineModels, R.id.textViewDeviceName).equals(SAMSUNGS)));

        // Back offline, the same lists must come from the cache entries written above.
        setOnline(false);
        RecyclerView cachedCompanies = Robolectric.buildActivity(DeviceListActivity.class, company).setup().get()
                .findViewById(R.id.recyclerViewDevices);
        assertTrue(TestSupport.waitFor(() -> rows(cachedCompanies, R.id.textViewDeviceName).equals(COMPANIES)));
        RecyclerView cachedModels = Robolectric.buildActivity(ModelListActivity.class, samsung).setup().get()
                .findViewById(R.id.recyclerViewDevices);
        assertTrue(TestSupport.waitFor(() -> rows(cachedModels, R.id.textViewDeviceName).equals(SAMSUNGS)));
    }

    /** A fresh answer is cached even with an unchanged count, so the next visit shows it. */
    @Test
    public void freshAnswerWithTheSameCountReplacesTheCache() throws Exception {
        Intent samsung = new Intent(RuntimeEnvironment.getApplication(), ModelListActivity.class)
                .putExtra("id", "1").putExtra("name", "Samsung");
        // Reads and writes the same store the model list uses; its entry for company "1" is
        // response_1.
        StoreUserData1 cache = new StoreUserData1(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(ModelListActivity.class, samsung).setup();
        assertTrue(TestSupport.waitFor(() -> cache.getString("response_1").contains("Galaxy S10")));
        // Renaming one model keeps the row count at three, so only the content differs from what
        // the server returns.
        cache.setString("response_1", cache.getString("response_1").replace("Galaxy S10", "Galaxy S9"));

        // The next online visit must overwrite the altered entry with the fresh answer even though
        // the count matches.
        Robolectric.buildActivity(ModelListActivity.class, samsung).setup();
        assertTrue(TestSupport.waitFor(() -> cache.getString("response_1").contains("Galaxy S10")));
        // A third visit then shows the server's names and not the altered one.
        RecyclerView models = Robolectric.buildActivity(ModelListActivity.class, samsung).setup().get()
                .findViewById(R.id.recyclerViewDevices);
        assertTrue(TestSupport.waitFor(() -> rows(models, R.id.textViewDeviceName).equals(SAMSUNGS)));
    }

    /** Scrolled to the end of fewer rows than the server counts, the next page is added; a reconnect starts again at page one. */
    @Test
    public void nextPageIsAddedAndReconnectStartsOver() throws Exception {
        // Thirty cached rows with ids 101 to 130, named Brand 101 to Brand 130.
        ArrayList<Data> brands = new ArrayList<>();
        for (int i = 101; i <= 130; i++) {
            brands.add(new Data(i, "", 0, "", i, 0, 0, "Brand " + i, 0, null, null, null, null, null, null, null, null, 0, 0, 1));
        }
        StoreUserData1 cache = new StoreUserData1(RuntimeEnvironment.getApplication());
        // The cached answer holds 30 rows while its count is 33, so the list appears to have one
        // more page to load.
        cache.setString("response_devices", Utils.Companion.getGson().toJson(new DeviceItem(brands, 33, 0, 0, true)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("companyId", "").putExtra("modelId", "");
        DeviceListActivity companies = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        // Waits until the fresh server answer has replaced the cache entry; the shown list still
        // holds the 30 cached rows.
        assertTrue(TestSupport.waitFor(() -> cache.getString("response_devices").contains("Samsung")));
        // getDataList exposes the rows held in memory, which grow as pages are appended.
        assertEquals(30, companies.getDataList().size());

        ((RecyclerView) companies.findViewById(R.id.recyclerViewDevices)).scrollBy(0, 100000);
        // Scrolling to the end loads the next page, and its three rows are appended, so 30 + 3 =
        // 33.
        assertTrue(TestSupport.waitFor(() -> companies.getDataList().size() == 33));
        // Index 32 is the last appended row, the server's final company.
        assertEquals("Google", companies.getDataList().get(32).getName());

        // Dropping and restoring connectivity reloads from page one, replacing the 33 rows with
        // the server's three.
        companies.onInternetConnectivityChanged(false);
        companies.onInternetConnectivityChanged(true);
        assertTrue(TestSupport.waitFor(() -> companies.getDataList().size() == 3));
        // Another second of looper time lets any late page load settle before the names are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> names = new ArrayList<>();
        for (Data company : companies.getDataList()) {
            names.add(company.getName());
        }
        assertEquals(COMPANIES, names);
    }
}
