package it.zenvetra.config;

public class AppConfig {

    /**
     * Debug mode
     */
    public static final boolean DEBUG = false;

    /**
     * If you wanna see logs
     */
    public static final boolean LOG_ON = DEBUG;

    /**
     * Timeout for HTTP requests
     */
    public static final int SOCKET_TIMEOUT = 30000;

    /**
     * Analytics used
     */
    public static final boolean IS_ANALYTICS_ENABLED = true;

    /**
     * IS_ADS_ENABLE ? Does you want to show advertising banner? AdMob
     */
    public static final boolean IS_ADS_ENABLE = true;

    /**
     * Activate the option to show ads on the video tab
     */
    public static final boolean IS_ADS_ON_TAB_VIDEOS_ENABLED = false;

    /**
     * SWIPE in the VIEW PAGER of the articles you wants to enabled
     */
    public static final boolean VP_SWIPE_ENABLED = true;

    /**
     * Enable in-app purchase
     */
    public static final boolean IN_APP_PURCHASE_ENABLE = false;

    ///// OTHER ///////////////////////////////////////////////

    /**
     * Google Play developer username
     */
    public static final String GOOGLE_PLAY_DEVELOPER_ACCOUNT = "info@developer.example";


    /**
     * If you want to optimize the app also to show Tablet, since the mobile revised, set to true
     */
    public static final boolean IS_TABLET_OPTIMIZATION_ENABLED = true;


    /**
     * Are you doing some review with Google Play ? set this to true
     */
    public static final boolean IS_REVIEW_DEBUGGING_APP = false;

    ///// DEFAULT /////////////////////////////////////////////

    /**
     * Default radius of buttons
     */
    public final static int DEFAULT_RADIUS_BUTTON = 10;

    /**
     * Number of items to maintain the RAM per tab, for scrolling.
     */
    public static final int DEFAULT_ITEMS_TO_MAINTAIN_FOR_TAB = 35;

    /**
     * Default date format for feeds
     */
    public static final String DEFAULT_DATE_FORMAT = "EEE, dd MMM yyyy, HH:mm"; // Wed, 05 Oct 2011, 13:42

    /**
     * Default date format for feeds
     */
    public static final String DEFAULT_DATE_FORMAT_2 = "MMM dd, yyyy hh:mm:ss a"; // May 11, 2012 01:42:20 PM

    // milliseconds to auto refresh the listView per tab
    public final static int DEFAULT_MILLS_TAB_AUTO_REFRESH = 10000;

    /**
     * Enable dialog for send the compiled form when connection available
     */
    public static final boolean ENABLE_FORM_OFFLINE_SEND = false;

    /**
     * Enable rate this app on Google Play
     */
    public static final boolean APP_RATE_ENABLE = true;

    /**
     * Number of time the app need to be started befor request a rate on Google Play
     */
    public static final int NUM_APP_STARTED_FOR_RATE = 8;

    public static final boolean FORCE_AUTH_ALL_DEVICE_TYPE = true;

    public static final boolean MATERIAL_DESIGN = true;

}
