/*
 * Holds the action and category strings for the action and category parameters of
 * AnalyticsTracker.trackAction. JvmName lets Java callers reach them as AnalyticsTrackerKt fields.
 */
@file:JvmName("AnalyticsTrackerKt")

package it.app24h.analytics

// analytics actions
const val ADV_INTERSTITIAL_CLICKED = "advInterstitialClicked"
const val ADV_INTERSTITIAL_SHOWED = "advInterstitialShowed"
const val ADV_BANNER_CLICK = "advBannerClick"
const val OPEN_APP = "openApp"
const val OPEN_MENU = "openMenu"
const val OPEN_TAB = "openTab"
const val CLOSE_TAB = "closeTab"
/**
 * Has the same value as CATEGORY_SHARE, so an event's action and category can both read share.
 */
const val SHARE_NEWS = "share"
const val SHARE_NEWS_BY_FACEBOOK = "shareFacebook"
const val OPEN_PREVIEW_NEWS = "openPreviewNews"
const val OPEN_DETAIL_NEWS = "openDetailNews"
const val OPEN_PREVIEW_VIDEO = "openPreviewVideo"
const val OPEN_PLAYER_VIDEO = "openExternalPlayerVideo"

//analytics categories
const val CATEGORY_INIT = "init"
const val CATEGORY_NAVIGATION = "navigation"
const val CATEGORY_SHARE = "share"
const val CATEGORY_READ = "read"
const val CATEGORY_AD = "init"
