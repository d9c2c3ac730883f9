/*
 * Holds process-wide state and serves it through the static instance: onCreate builds the settings
 * store, database, connectivity watcher, analytics and ad helpers, and fills in a default storage
 * folder. The server's settings answer is read lazily, falling back to the copy cached in
 * storeUserData, and it feeds the share banner, the update link and the update check. Font files
 * in the font folder are registered as FontTable rows with FontTypeTable styles, and loadAllFonts
 * turns those rows back into Typefaces.
 */
package com.melrilio.autostamponphotos.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melrilio.autostamponphotos.adnetworks.AdmobUtils;
import com.melrilio.autostamponphotos.adnetworks.FacebookAdUtils;
import com.melrilio.autostamponphotos.checkinternet.DroidNet;
import com.melrilio.autostamponphotos.db.AppDatabase;
import com.melrilio.autostamponphotos.db.FontDAO;
import com.melrilio.autostamponphotos.db.FontTable;
import com.melrilio.autostamponphotos.db.FontTypeTable;
import com.melrilio.autostamponphotos.model.Data;
import com.melrilio.autostamponphotos.model.SettingContent;
import com.melrilio.autostamponphotos.utils.Constant;
import com.melrilio.autostamponphotos.utils.FileUtils;
import com.melrilio.autostamponphotos.utils.StoreUserData;
import com.melrilio.autostamponphotos.utils.Utils;
import com.meltetec.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Written in Java so that both MyApplication.instance and MyApplication.getInstance(), and both
 * isPremiumVersion and isPremiumVersion(), reach the same members.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate assigns it.
     */
    public static MyApplication instance;

    public StoreUserData storeUserData;
    public AdmobUtils admobUtils;
    public FacebookAdUtils facebookAdUtils;
    public FirebaseAnalytics mFirebaseAnalytics;
    /** The editor's snapshot, handed to PreviewActivity. */
    public Bitmap tempBitmap;
    /** The server's "modules-contents" answer; read it through getSettingContents(). */
    public SettingContent settingContent;
    /** Set by checkUpdateAvailable when the server offers a newer version than this one. */
    public int appVersion;
    public boolean isForceUpdate;
    public ArrayList<FontTable> fontTableList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any helper is built, so code run from the following constructors can
        // already reach getInstance.
        instance = this;
        storeUserData = new StoreUserData(this);
        DatabaseManager.init(this, AppDatabase.class);
        DroidNet.init(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        admobUtils = new AdmobUtils(this);
        admobUtils.initVideoAd();
        facebookAdUtils = new FacebookAdUtils(this);
        facebookAdUtils.initVideoAd();

        // The bundled fonts are copied out once; the copy sets UPDATE_FONT to 2 when it is done.
        if (storeUserData.getInt(Constant.INSTANCE.getUPDATE_FONT()) != 2) {
            FileUtils.INSTANCE.copyAssets(this, FileUtils.INSTANCE.getFontDir(this).getAbsolutePath());
        }
        // StampUtils saves the stamped photos in this folder.
        if (storeUserData.getString(Constant.INSTANCE.getSTORAGE_PATH()).isEmpty()) {
            // Only an empty value is replaced, so a folder stored earlier survives later launches.
            storeUserData.setString(Constant.INSTANCE.getSTORAGE_PATH(),
                    FileUtils.INSTANCE.getMainDirectoryName(this).getAbsolutePath());
        }
    }

    /** True once PresetActivity has stored a premium purchase. */
    public boolean isPremiumVersion() {
        return storeUserData.getBoolean(Constant.INSTANCE.getIS_PREMIUM_PURCHASED());
    }

    /** settingContent, or the last answer cached in RESPONSE_EXTRA_CONTENTS while none is set. */
    public SettingContent getSettingContents() {
        // Once it is parsed, the answer stays in settingContent, so the stored JSON is read at
        // most once while it is non-empty. With nothing cached the result is null, and the lookup
        // repeats on the next call.
        if (settingContent == null) {
            String cached = storeUserData.getString(Constant.RESPONSE_EXTRA_CONTENTS);
            if (!cached.isEmpty()) {
                settingContent = Utils.Companion.getGson().fromJson(cached, SettingContent.class);
            }
        }
        return settingContent;
    }

    /** The "appshare" item, or null. */
    public Data getShareBanner() {
        SettingContent content = getSettingContents();
        return content == null ? null : content.getData().getAppshare();
    }

    /** The link of the "updates" item, or null. */
    public String checkLink() {
        SettingContent content = getSettingContents();
        Data updates = content == null ? null : content.getData().getUpdates();
        return updates == null ? null : updates.getLink();
    }

    /**
     * Records appVersion and isForceUpdate when the "updates" item names a newer version than
     * Utils.appVersionCode; Home then shows the update dialog.
     */
    public void checkUpdateAvailable() {
        SettingContent content = getSettingContents();
        Data updates = content == null ? null : content.getData().getUpdates();
        // Without an updates item or version, the method returns and leaves appVersion and
        // isForceUpdate as they were.
        if (updates == null || updates.getApp_ver() == null) {
            return;
        }
        // The version is trimmed before parsing, so "12 " gives 12; text that is not a whole
        // number makes parseInt throw NumberFormatException.
        int version = Integer.parseInt(updates.getApp_ver().trim());
        if (version > Utils.Companion.getAppVersionCode()) {
            appVersion = version;
            isForceUpdate = updates.getForce() == 1;
        }
    }

    /**
     * Registers each font file in the font folder. A file named "<font>.ttf" or
     * "<font> <style>.ttf" (.ttc and .otf too) gives the font <font> with the style "" or <style>,
     * so that font + " " + style, trimmed, names the file again, as FileUtils.getFontFile expects.
     */
    public void migrateOldFonts() {
        File[] files = FileUtils.INSTANCE.getFontDir(this).listFiles();
        // listFiles answers null when the folder is missing or cannot be read.
        if (files == null) {
            return;
        }
        // By name without extension, so a font's plain style comes before its other styles.
        Arrays.sort(files, (a, b) -> baseName(a).compareTo(baseName(b)));
        for (File file : files) {
            // Lower-cased only for the extension test, so "Bold.TTF" is accepted while the
            // registered names keep their case.
            String fileName = file.getName().toLowerCase();
            if (!fileName.endsWith(".ttf") && !fileName.endsWith(".ttc") && !fileName.endsWith(".otf")) {
                continue;
            }
            String name = baseName(file);
            // Only the first space splits, so "Open Sans Bold.ttf" gives font "Open" and style
            // "Sans Bold", and "Lato.ttf" gives font "Lato" with style "".
            int space = name.indexOf(' ');
            String fontName = space == -1 ? name : name.substring(0, space);
            String typeName = space == -1 ? "" : name.substring(space + 1);

            FontTable font;
            // An existing row is reused, so running the migration again adds no duplicate font.
            if (FontDAO.Companion.isFontExist(fontName)) {
                font = FontDAO.Companion.getFontByName(fontName);
            } else {
                font = new FontTable();
                font.setFontName(fontName);
                font.save();
            }
            // A style already registered under this font is skipped, which keeps reruns from
            // adding a second row for the same file name.
            if (!FontDAO.Companion.isFontTypeExist(typeName, font.getId())) {
                FontTypeTable fontType = new FontTypeTable();
                fontType.setFontId(font.getId());
                fontType.setTypeName(typeName);
                fontType.setFontPath(file.getAbsolutePath());
                fontType.save();
                // hasType turns 1 once a named style is added and is not set back here; a font
                // with only its plain file keeps 0.
                if (!typeName.isEmpty() && font.getHasType() == 0) {
                    font.setHasType(1);
                    font.save();
                }
            }
        }
    }

    /**
     * Cuts at the last dot, so "a.b.ttf" gives "a.b", and a name with no dot comes back whole.
     */
    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /** Every registered font with its styles, each style with the Typeface of its file. */
    public ArrayList<FontTable> loadAllFonts() {
        // Each call reads the rows again and builds fresh Typefaces from the stored paths; a path
        // whose file is gone makes Typeface.createFromFile fail.
        ArrayList<FontTable> fonts = FontDAO.Companion.getAllFonts();
        for (FontTable font : fonts) {
            font.setFontTypesList(FontDAO.Companion.getFontTypesByFontId(font.getId()));
            for (FontTypeTable fontType : font.getFontTypesList()) {
                fontType.setMTypeface(Typeface.createFromFile(fontType.getFontPath()));
            }
        }
        return fonts;
    }
}
