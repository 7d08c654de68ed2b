/*
 * Central source of the server endpoints, audio folder paths and store links used across the app,
 * plus a little process-wide mutable state. Every audio path is the shared lexicon base joined
 * with one subfolder. The package name, Play Store app URL and first-run flag live only in static
 * fields, so they are shared by all callers and return to their initial values when the process
 * starts again.
 */
package hk.drarenix.ckc.ckcinputsearch;

class AppSetting {
    private static final String OCR_VISIONAPI_CONN_URL =  "https://charsearch.example/apps/ocr-visionapi-connect.php";
    private static final String ADVANCED_SEARCH_CONN_URL =  "https://charsearch.example/apps/ocr-advanced-serach.php";
    /**
     * Unlike the other endpoints, this one already carries a query parameter.
     */
    private static final String WORD_DETAIL_CONN_URL = "https://charsearch.example/apps/ocr-word-detail.php?lshk=1";
    private static final String RADICAL_CONN_URL = "https://charsearch.example/apps/radical.php";
    /**
     * Carries its app and device query parameters in the constant itself.
     */
    private static final String APP_VERSION_CONN_URL = "https://charsearch.example/apps/app_versions/getappversions.php?app=ckcocr&device=android";

    private static final String RADICAL_IMAGE_URL = "https://charsearch.example/lexicon/image/";
    private static final String AUD_PATHNAME = "https://charsearch.example/lexicon/";

    /**
     * Each audio subfolder ends in "/", and the getters join it after AUD_PATHNAME.
     */
    private static final String CANT_PATHNAME = "audio/can/mp3/";
    private static final String MAND_PATHNAME = "audio/mand/mp3/";
    private static final String WORD_CANT_PATHNAME = "audio/can/words/";
    private static final String WORD_MAND_PATHNAME = "audio/mand/words/";
    private static final String ENG_PATHNAME = "audio/eng/";
    private static final String WORD_ENG_PATHNAME = "audio/eng/words/";
    private static final String LSHK_PATHNAME = "audio/lshk/";
    private static final String AUD_EXTENSION = ".mp3";
    private static final String SOUND_EXIST_CONN_URL = "https://charsearch.example/apps/ocr-word-checksound.php";

    /**
     * Stays null until setPlayStoreAppUrl is called; nothing here gives it a default.
     */
    private static String PLAY_STORE_APP_URL;
    /**
     * Stays null until setPackageName is called.
     */
    private static String PACKAGE_NAME;
    /**
     * Returned unchanged by getMarketUrl; no package id is attached in this class.
     */
    private static final String MARKET_URL = "market://details";
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details";

    /**
     * True from class load until disableFirstTimeRun; it is not persisted, so each new process
     * sees true again.
     */
    private static boolean FIRST_TIME_RUN = true;
    /**
     * A compile-time constant that getDebugMode returns; changing it needs a rebuild.
     */
    private static final boolean DebugMode = false;

    private static final int MAX_DIMENSION = 1200;

    /****************************
     * Connection URL start
     ****************************/

    static String getVisionAPIConnUrl() {
        return OCR_VISIONAPI_CONN_URL;
    }

    static String getAdvancedSearchConnUrl() {
        return ADVANCED_SEARCH_CONN_URL;
    }

    static String getWordDetailConnUrl() {
        return WORD_DETAIL_CONN_URL;
    }

    static String getRadicalConnUrl(){
        return RADICAL_CONN_URL;
    }

    static String getAppVersionConnUrl() { return APP_VERSION_CONN_URL; }

    static String getRadicalImageUrl() {
        return RADICAL_IMAGE_URL;
    }

    /****************************
     * Connection URL end
     ****************************/


    /****************************
     * Audio URL start
     ****************************/

    static String getCantPath() {
        // Example: AUD_PATHNAME plus "audio/can/mp3/" gives the lexicon base followed by that
        // subfolder, ending in a slash.
        return AUD_PATHNAME + CANT_PATHNAME;
    }

    static String getMandPath() {
        return AUD_PATHNAME + MAND_PATHNAME;
    }

    static String getWordCantPath() {
        return AUD_PATHNAME + WORD_CANT_PATHNAME;
    }

    static String getWordMandPath() {
        return AUD_PATHNAME + WORD_MAND_PATHNAME;
    }

    static String getEngPath() {
        return AUD_PATHNAME + ENG_PATHNAME;
    }

    static String getWordEngPath() {
        return AUD_PATHNAME + WORD_ENG_PATHNAME;
    }

    static String getLSHKPath() {
        return AUD_PATHNAME + LSHK_PATHNAME;
    }

    /**
     * The ".mp3" suffix, kept apart from the folder paths.
     */
    static String getAudExtension() {
        return AUD_EXTENSION;
    }

    /****************************
     * Audio URL end
     ****************************/


    /****************************
     * Sound Check URL Start
     ****************************/

    static String getCheckSoundExistConnUrl() {
        return SOUND_EXIST_CONN_URL;
    }

    /****************************
     * Sound Check URL End
     ****************************/

    /****************************
     * App Update Check URL Start
     ****************************/
    static String getPlayStoreUrl() {
        return PLAY_STORE_URL;
    }

    static String getMarketUrl() {
        return MARKET_URL;
    }

    static String getPackageName() {
        return PACKAGE_NAME;
    }

    static void setPackageName(String packageName) {
        // Overwrites the shared value for every later caller of getPackageName.
        PACKAGE_NAME = packageName;
    }

    static String getPlayStoreAppUrl() {
        return PLAY_STORE_APP_URL;
    }

    static void setPlayStoreAppUrl(String playStoreAppUrl) {
        // Overwrites the shared value for every later caller of getPlayStoreAppUrl.
        PLAY_STORE_APP_URL = playStoreAppUrl;
    }
    /****************************
     * App Update Check URL end
     ****************************/

    /****************************
     * First-Time-Run System
     ****************************/

    static Boolean isFirstTimeRun() {
        // Boxes the primitive flag into a Boolean.
        return FIRST_TIME_RUN;
    }

    static void disableFirstTimeRun() {
        FIRST_TIME_RUN = false;
    }

    /****************************
     * AppSetting Debug Mode Start
     ****************************/

    static boolean getDebugMode() {
        return DebugMode;
    }

    /****************************
     * AppSetting Debug Mode End
     ****************************/

    /****************************
     * Image Resolution for Optical Character Recognition (OCR)
     ****************************/

    static int getMaxDimension() {
        return MAX_DIMENSION;
    }

    /****************************
     * Image Resolution for Optical Character Recognition (OCR)
     ****************************/

}
