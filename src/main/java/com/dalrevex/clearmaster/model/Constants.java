/*
 * Holds the shared string keys, URIs, intent actions and integer codes that other classes pass
 * between components, so that a sender and a receiver use the same literal. Nothing here runs at
 * call time: each field is a compile-time or class-initialization constant. The deep links are
 * built by joining a common scheme, host and path prefix with a per-feature suffix. The integer
 * groups act as separate code spaces, and some reuse the same numbers, so a value only has meaning
 * together with the group it was read from.
 */
package com.dalrevex.clearmaster.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared as an interface, so every field is implicitly public, static and final, and both nested
 * classes are implicitly public and static; callers can reach the values by qualified name or by
 * implementing the interface.
 */
public interface Constants {

    public static final String BUSINESSID = "businessId";

    public static final String DEEP_LINK_SCHEME = "com.dalrevex.clearmaster.cleaner";
    public static final String DEEP_LINK_HOST = "home";
    /**
     * This segment prefixes every link below, including memory, power and setting, not only the
     * storage page.
     */
    public static final String DEEP_LINK_PATH_STORAGE = "/storage";
    public static final String DEEP_LINK_STORAGE = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/main";
    public static final String DEEP_LINK_MEMORY = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/memory";
    public static final String DEEP_LINK_WECHAT = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/wechat";
    public static final String DEEP_LINK_REDUNDANCY = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/redundancy";
    public static final String DEEP_LINK_LARGE_FILE = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/file";
    public static final String DEEP_LINK_PHOTO = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/photo";
    public static final String DEEP_LINK_SHORT_VIDEO = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/shortvideo";
    public static final String DEEP_LINK_APK = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/apk";
    public static final String DEEP_LINK_APP = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/app";
    public static final String DEEP_LINK_COOL_DOWN = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/cooldown";
    public static final String DEEP_LINK_POWER = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/power";
    public static final String DEEP_LINK_ACCELERATE = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/accelerate";
    public static final String DEEP_LINK_QUICK_CLEAN = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/quickclean";
    public static final String DEEP_LINK_CLEAN = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/cleanstart";
    public static final String DEEP_LINK_SETTING = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/setting";
    public static final String DEEP_LINK_VIRUSUPDATE = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/virusupdate";
    public static final String DEEP_LINK_SECURITY = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/security";
    public static final String DEEP_LINK_SAFE_SCAN = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/safescan";
    public static final String DEEP_LINK_VIRUS_DETECTION = DEEP_LINK_SCHEME + "://" +
            DEEP_LINK_HOST + DEEP_LINK_PATH_STORAGE + "/virusdetection";


    /**
     * Four distinct stage strings; since they travel as strings, renaming a field is harmless but
     * editing a literal changes the value every reader compares against.
     */
    public final static String EVENT_START = "start";
    public final static String EVENT_DOING = "doing";
    public final static String EVENT_PART_COMPLETE = "part_complete";
    public final static String EVENT_COMPLETE = "complete";

    public static final String CLEAN_EXTRA_DATA = "clean_extra_data";
    /**
     * Field name and value differ: the key actually stored is "clean_from_detail".
     */
    public static final String CLEAN_FROM_SOURCE = "clean_from_detail";

    public static final String FROM_NOTIFICATION = "notification";
    public static final String FROM_LONG_LAUNCHER = "long_press_on_launcher";
    public static final String FROM_TOOL_PUSH = "tool_push";
    public static final String FROM_SHORTCUT = "shortcut";
    /**
     * The stored value is "home_page_to_clean", so search by that literal when tracing where it is
     * read.
     */
    public static final String FROM_FILEBROWSER = "home_page_to_clean";
    public static final String FROM_MAIN_CLEAN_DIALOG = "homepage_popup";

    public static final String CLEAN_IS_OPEN_MAIN = "clean_is_open_main";
    public static final String CLEAN_DIRECT_IN = "clean_is_direct_in";

    public static final String EVENT = "event";
    public static final String START_FROM_OTHER = "other";
    public static final String START_FROM_LAUNCHER = "icon";
    /**
     * Follows the Android "vnd.android.cursor.item/" convention for a single-row MIME type, with a
     * subtype built on the same authority as EVENT_URI.
     */
    public static final String MIME_TYPE = "vnd.android.cursor.item/com.dalrevex.clearmaster.cleaner.event";
    /**
     * Content URI whose authority is the same string as DEEP_LINK_SCHEME and whose path is
     * "events".
     */
    public static final String EVENT_URI = "content://com.dalrevex.clearmaster.cleaner/events";

    public static final String FINISH_CONTENT_TOP = "finish_content_top";
    public static final String FINISH_CONTENT_SIZE = "finish_content_size";
    public static final String FINISH_CONTENT_UNIT = "finish_content_unit";
    public static final String FINISH_CONTENT_BOTTOM = "finish_content_bottom";
    public static final String FINISH_CONTENT_TEXT = "finish_content_text";
    public static final String FINISH_TYPE = "finish_type";
    public static final String FINISH_APP_PKG = "finish_app_pkg";

    public static final String SCAN_SIZE = "scan_size";
    public static final String CACHE_SIZE = "cachesize";
    public static final String FILE_SIZE = "filesize";

    public static final String CLEAN_PKG = "clean_pkg";
    public static final String CLEAN_TYPE = "clean_type";
    public static final String CLEAN_SIZE = "clean_size";

    public static final String PAGE_COOLING = "CpuCooler";
    public static final String PAGE_BOOST = "Booster";
    public static final String PAGE_CLEAN = "Cleaner";
    public static final String PAGE_SECURITY = "Virus";
    public static final String PAGE_OUTPUTSIDE = "OutputSide";

    public static final String POSITION_INTERSTITIAL_PAGE = "ads_Interstitial";
    public static final String POSITION_RESULT_PAGE = "ads_Resultpage";

    public final static String PACKAGE_NAME_KEY = "pkg";

    public static final String LARGE_FILE_NAME = "name";
    /**
     * Holds "size", the same string as SIZE_KEY, so the two keys cannot both be set in one map or
     * bundle without one overwriting the other.
     */
    public static final String LARGE_FILE_SIZE = "size";
    public static final String LARGE_FILE_PATH = "path";

    public static final String DB_NAME = "clear_master";
    public static final int DB_VERSION = 1;

    public static final String INTENT_TYPE = "intent_type";
    public static final String INENT_TITLE = "intent_title";
    public static final String INTENT_EXTRA = "intent_extra";
    /**
     * All action strings from here through INTENT_ITEM_STATUS_BROADCAST share one prefix, which
     * differs from the package-style prefix of the deep links and EVENT_URI; only the suffix after
     * ".intent." tells them apart.
     */
    public final static String INTENT_PHOTO = "com.dcgjyandroid.server.ctsion.intent.PHOTO";
    public static final String INTENT_SHORT_VIDEO = "com.dcgjyandroid.server.ctsion.intent.SHORT_VIDEO";
    public static final String INTENT_APK = "com.dcgjyandroid.server.ctsion.intent.APK";
    public static final String INTENT_APK_PATH = "com.dcgjyandroid.server.ctsion.intent.APK_PATH";
    public final static String INTENT_APP = "com.dcgjyandroid.server.ctsion.intent.APP";
    public final static String INTENT_LARGE_FILE = "com.dcgjyandroid.server.ctsion.intent.LARGE_FILE";
    public final static String INTENT_LARGE_PART_FILE = "com.dcgjyandroid.server.ctsion.intent.LARGE_PART_FILE";
    public final static String INTENT_REDUNDANCY = "com.dcgjyandroid.server.ctsion.intent.REDUNDANCY";
    public final static String INTENT_CLEAN = "com.dcgjyandroid.server.ctsion.intent.CLEAN";
    public final static String INTENT_SCAN_ALL = "com.dcgjyandroid.server.ctsion.intent.SCAN_ALL";
    public final static String INTENT_SCAN_ALL_BY_USER = "com.dcgjyandroid.server.ctsion.intent.SCAN_ALL_BY_USER";
    public final static String INTENT_SCAN_BY_ALARM = "com.dcgjyandroid.server.ctsion.intent.SCAN_BY_ALARM";
    public final static String INTENT_SCAN_WECHAT = "com.dcgjyandroid.server.ctsion.intent.SCAN_WECHAT";
    public final static String INTENT_QUICK_CACHE = "com.dcgjyandroid.server.ctsion.intent.QUICK_CACHE";
    public final static String INTENT_SCAN_FINSISH = "com.dcgjyandroid.server.ctsion.intent.SCAN_FINSISH";
    public final static String INTENT_SCAN_FINSISH_TO_HOME = "com.dcgjyandroid.server.ctsion.intent.SCAN_FINSISH_TO_HOME";
    public final static String INTENT_QUICK_CLEAN_CACHE = "com.dcgjyandroid.server.ctsion.intent.QUICK_CLEAN_CACHE";
    public final static String INTENT_QUICK_PHOTO_CACHE = "com.dcgjyandroid.server.ctsion.intent.QUICK_PHOTO_CACHE";
    public final static String INTENT_SHORTCUT_CREATED = "com.dcgjyandroid.server.ctsion.intent.SHORTCUT_CREATED";
    public final static String INTENT_UPDATE_STORAGE_SIZE = "com.dcgjyandroid.server.ctsion.intent.UPDATE_STORAGE_SIZE";
    /**
     * The value ends in CLEAN_MEMORY, without CACHE, and the result action on the next line
     * appends _RESULT to that same suffix.
     */
    public final static String INTENT_CLEAN_CACHE_MEMORY = "com.dcgjyandroid.server.ctsion.intent.CLEAN_MEMORY";
    public final static String INTENT_CLEAN_CACHE_MEMORY_RESULT = "com.dcgjyandroid.server.ctsion.intent.CLEAN_MEMORY_RESULT";
    /**
     * The value ends in UPDATE_ITEM, not in the words of the field name.
     */
    public final static String INTENT_ITEM_STATUS_BROADCAST = "com.dcgjyandroid.server.ctsion.intent.UPDATE_ITEM";
    /**
     * Unlike the actions above, this value has no dotted prefix; it is the bare string.
     */
    public final static String GARBAGE_SIZE_UPDATE_BROADCAST = "garbage_size_update_broadcast";

    public final static String REFER_KEY = "refer";
    public final static String SIZE_KEY = "size";
    /**
     * TITLE and TITTLE hold different strings, "title" and "tittle", so they are separate keys.
     */
    public final static String TITLE = "title";
    public final static String NOTIFY_STATE_KEY = "notify_state_key";
    public final static String NOTIFY_ID_KEY = "notify_id_key";
    public final static String NOTIFY_BADGE_KEY = "notify_badge_key";
    /**
     * Notification states run 1 through 11 here and continue with 12 and 13 below, declared in
     * reverse order; UNINSTALL is 0, outside that run.
     */
    public final static int NOTIFY_STATE_HOME = 1;
    public final static int NOTIFY_STATE_CLEAN_UP = 2;
    public final static int NOTIFY_STATE_STORAGE = 3;
    public final static int NOTIFY_STATE_PHOTO = 4;
    public final static int NOTIFY_STATE_TOOL_SETTING = 5;
    public final static int NOTIFY_STATE_WECHAT = 6;
    public final static int NOTIFY_STATE_QQ = 7;
    public final static int NOTIFY_STATE_RECENT = 8;
    public final static int NOTIFY_STATE_DOCUMENT = 9;
    public final static int NOTIFY_STATE_VIDEO = 10;
    public final static int NOTIFY_STATE_APK = 11;
    public final static int UNINSTALL = 0;
    /**
     * These IDs reuse 1 to 5, the same numbers as the first five NOTIFY_STATE values, so compare
     * them only against other NOTIFICATION_ID constants.
     */
    public final static int NOTIFICATION_ID_CLEAN = 1;
    public final static int NOTIFICATION_ID_TOOL = 2;
    public final static int NOTIFICATION_ID_WECHAT = 3;
    public final static int NOTIFICATION_ID_QQ = 4;
    public final static int NOTIFICATION_ID_PIC = 5;
    public final static int NOTIFY_STATE_CALCULATOR = 13;
    public final static int NOTIFY_STATE_FLASH_LIGHT = 12;


    /**
     * ERROR and WECHAT_SCAN are both 0, and QUICK_CACHE, PAY_SCAN and RESET are all 1, so a Java
     * switch cannot list both members of such a pair as separate case labels.
     */
    public static final int ERROR = 0;
    public static final int WECHAT_SCAN = 0;
    public static final int QUICK_CACHE = 1;
    public static final int LARGE_FILE = 2;
    public static final int WECHAT_CACHE = 3;

    public static final int PAY_SCAN = 1;

    public static final int RESET = 1;

    /**
     * Three privacy types numbered 1 to 3, leaving 0 unused in this group.
     */
    public static final int PRIVACY_TYPE_HISTORY = 1;
    public static final int PRIVACY_TYPE_SEARCH = 2;
    public static final int PRIVACY_TYPE_CLIP = 3;

    /**
     * The GRIDE, APP and BIGCARD codes together cover 1 through 15 with no repeats: grid items 1
     * to 4, BIGCARD 5 to 8, APP 9 to 11, BIGCARD_BIGFILEITEM 12 and the remaining ads items 13 to
     * 15. A new code needs 16 or above to stay unique across all three groups.
     */
    public static final int GRIDE_ACCERATE_ITEM = 1;
    public static final int GRIDE_COOLDOWN_ITEM = 2;
    public static final int GRIDE_WECHATE_ITEM = 3;
    public static final int GRIDE_ADS_ITEM = 4;
    /**
     * Declared among the item codes but not one of them; 1500 is a duration value and falls
     * outside the 1 to 15 item range.
     */
    public static final int ANIMATION_DURATION = 1500;

    public static final int APP_PHOTO_ITEM = 9;
    public static final int APP_APK_ITEM = 10;
    public static final int APP_SHORTVIDEO_ITEM = 11;

    public static final int BIGCARD_BIGFILEITEM = 12;
    public static final int BIGCARD_ADS_ITEM_ONE = 5;
    public static final int BIGCARD_ADS_ITEM_TWO = 13;
    public static final int BIGCARD_ADS_ITEM_THREE = 14;
    public static final int BIGCARD_ADS_ITEM_FOUR = 15;
    public static final int BIGCARD_ACCERATE_ITEM = 6;
    public static final int BIGCARD_SECURITY_ITEM = 7;
    public static final int BIGCARD_WECHAT_ITEM = 8;

    public static final String STORAGE_FLAG = "isStorage";
    public static final String STORAGEDATA = "storageData";
    public static final String TITTLE = "tittle";
    public static final String CALCULATOR_PKG = "com.android.calculator2";

    /**
     * Built with double-brace initialization: an anonymous ArrayList subclass whose instance
     * initializer adds six package names, in this order, when the interface's fields are first
     * initialized.
     */
    public static final List<String> DEFAULT_APP_LIST = new ArrayList<String>() {
        {
            this.add("com.tencent.mm");
            this.add("com.tencent.mobileqq");
            this.add("jp.naver.line.android");
            this.add("com.twitter.android");
            this.add("com.whatsapp");
            this.add("com.sina.weibo");
        }
    };

    /**
     * Field name and value differ; the stored string is "memory.clean".
     */
    public static final String CLEAN_UNSELCT = "memory.clean";

    /**
     * Scan result codes grouped in a nested class; it is implicitly public and static because it
     * sits inside an interface.
     */
    class ScanInfo {
        /**
         * Both sentinels are large negative numbers, so neither can coincide with the risk levels
         * 0 to 2 or the other small codes in this class.
         */
        public static final int DEFAULT_VIRUS_TYPE = -10000;
        public static final int NO_RISK = -10001;

        /**
         * A lower number means higher risk: 0 high, 1 medium, 2 low, so sorting ascending puts the
         * highest risk first.
         */
        public static final int RISK_HIGH = 0;
        public static final int RISK_MEDIUM = 1;
        public static final int RISK_LOW = 2;

        /**
         * Two file types, 0 and 1, reusing numbers from the risk levels; they form a separate code
         * space.
         */
        public static final int FILE_TYPE_NORMAL = 0;
        public static final int FILE_TYPE_APK = 1;

        /**
         * Categories 0 to 2 reuse the same numbers as the risk levels, so a category must not be
         * compared with a risk value.
         */
        public static final int CATEGORY_CLEAN = 0;
        public static final int CATEGORY_RISKY = 1;
        public static final int CATEGORY_UNSPECIFIED = 2;

    }


    /**
     * Holds only string keys and no logic; each value is the field name in lower case.
     */
    class BugInfo {

        public static final String APPLOCK_NO_USE = "applock_no_use";
        public static final String REAL_TIME_NO_USE = "real_time_no_use";
        public static final String SWICH_BUG_TYPE = "swich_bug_type";
    }

}
