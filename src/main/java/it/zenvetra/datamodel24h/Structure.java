package it.zenvetra.datamodel24h;

import it.zenvetra.smartisgrafix.GrafixProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so the field set and serialVersionUID together fix the stored form. Integer flags
 * hold 1 for true, and getters supply defaults for several missing values.
 */
public class Structure implements Serializable {
    /**
     * Keep this value unchanged while the serialized form stays compatible; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5391849759309416491L;
    /**
     * The Id.
     */
//Basic Properties
    private Integer id;
    private String platform;
    private String name;
    private String subtitle;
    private String tag;
    private String urlAppStoreIcon;
    private String urlAdv;
    private String urlPush;
    private String appStoreID;
    /**
     * Held and returned as the same list instance, with no copy on get or set, so changes made by
     * a caller are seen here and in equals.
     */
    private ArrayList<Language> languages;
    private String parseApplicationId;
    private String parseClientKey;
    /**
     * The Url dashboard.
     */
    private String urlDashboard;
    /**
     * Returned unchanged by its getter, with no default, so it may be null.
     */
    private Integer ratingInitialFrequency;
//Other
    private Integer changedTime;
    /**
     * The Hide bottom banner.
     */
    private Integer hideBottomBanner;
    /**
     * The Crittercism id.
     */
    private String crittercismID;
    private String googleAnalyticsTrackId;
    /**
     * The Grafix properties.
     */
    private GrafixProperties grafixProperties;
    /**
     * The Account properties.
     */
    private AccountProperties accountProperties;
    /**
     * The Ads banner.
     */
    private String adsBanner;
    /**
     * The Ads interstitial.
     */
    private String adsInterstitial;

//AppNext
    /**
     * The App next purchase id.
     */
    private String appNextPurchaseID;
//Vungle
    private Integer vungleActive;
    private String vungleNoAdvDuration;
    /**
     * Not compared in equals and not hashed, so changing it does not affect equality.
     */
    private DoAction vungleButton;
//AdMob
    /**
     * The Ad mob banner id.
     */
    private String adMobBannerID;
    /**
     * The Ad mob interstitial id.
     */
    private String adMobInterstitialID;
    /**
     * The Ad mob reward id.
     */
    private String adMobRewardID;
    /**
     * The Ad mob enabled.
     */
    private Integer adMobEnabled;
    /**
     * The Ad mob interstitial frequency.
     */
    private Integer adMobInterstitialFrequency;
    /**
     * The admob native banner id
     */
    private String nativeAdmobBannerID;
    /**
     * The admob native frequency
     */
    private Integer admobNativeFrequency;
//Ogury
    /**
     * The Ads ogury enabled.
     */
    private Integer adsOguryEnabled;
    /**
     * The Ad facebook banner id.
     */
    private String adFacebookBannerID;
    /**
     * The Ad facebook interstitial id.
     */
    private String adFacebookInterstitialID;
    /**
     * The Ad facebook rewards id.
     */
    private String adFacebookRewardsID;
//Evvevia
    private Integer evveviaAdsSdkActive;
    private String evveviaAdsSdkUrl;
    /**
     * The Device support.
     */
    private DeviceSupport deviceSupport;
    /**
     * The Orientation.
     */
    private Orientation orientation;
    /**
     * The Hide banner on click.
     */
    private Integer hideBannerOnClick;
    /**
     * The Hide banner toast enabled.
     */
    private Integer hideBannerToastEnabled;
    /**
     * The Hide banner background seconds.
     */
    private Integer hideBannerBackgroundSeconds;
    /**
     * The Share banner 24 h.
     */
    private Integer shareBanner24h;
    /**
     * The On start.
     */
    private DoAction onStart;
    /**
     * The Force vungle.
     */
    private Integer forceVungle;

    /**
     * Is force vungle boolean.
     *
     * @return the boolean
     */
    public boolean isForceVungle() {
        // Only 1 means true; null, 0 or any other number means false.
        return (forceVungle != null) && (forceVungle == 1);
    }

    /**
     * Gets vungle no adv duration.
     *
     * @return the vungle no adv duration
     */
    public String getVungleNoAdvDuration() {
        return vungleNoAdvDuration;
    }

    /**
     * Gets vungle button.
     *
     * @return the vungle button
     */
    public DoAction getVungleButton() {
        return vungleButton;
    }

    /**
     * Sets vungle button.
     *
     * @param vungleButton the vungle button
     */
    public void setVungleButton(DoAction vungleButton) {
        this.vungleButton = vungleButton;
    }

    /**
     * Is evvevia ads sdk active boolean.
     *
     * @return the boolean
     */
    public boolean isEvveviaAdsSdkActive() {
        // Only 1 means true; null, 0 or any other number means false.
        return (evveviaAdsSdkActive != null) && (evveviaAdsSdkActive == 1);
    }

    /**
     * Gets evvevia ads sdk url.
     *
     * @return the evvevia ads sdk url
     */
    public String getEvveviaAdsSdkUrl() {
        return evveviaAdsSdkUrl;
    }

    /**
     * Gets device support.
     *
     * @return the device support
     */
    public DeviceSupport getDeviceSupport() {
        // A missing value is reported as ALL, so callers can switch on the result without a null
        // check.
        return deviceSupport == null ? DeviceSupport.ALL : deviceSupport;
    }

    /**
     * Gets orientation.
     *
     * @return the orientation
     */
    public Orientation getOrientation() {
        // A missing value is reported as ALL, so callers can switch on the result without a null
        // check.
        return orientation == null ? Orientation.ALL : orientation;
    }

    /**
     * Gets parse application id.
     *
     * @return the parse application id
     */
    public String getParseApplicationId() {
        return parseApplicationId;
    }

    /**
     * Gets parse client key.
     *
     * @return the parse client key
     */
    public String getParseClientKey() {
        return parseClientKey;
    }

    /**
     * Gets app next purchase id.
     *
     * @return the app next purchase id
     */
    public String getAppNextPurchaseID() {
        return appNextPurchaseID;
    }

    /**
     * Sets account properties.
     *
     * @param accountProperties the account properties
     */
    public void setAccountProperties(AccountProperties accountProperties) {
        this.accountProperties = accountProperties;
    }

    /**
     * Has login boolean.
     *
     * @return the boolean
     */
    public boolean hasLogin() {
        // Always false, so needLoginOnStart is always false regardless of accountProperties.
        return false;
    }

    /**
     * Gets account properties.
     *
     * @return the account properties
     */
    public AccountProperties getAccountProperties() {
        return accountProperties;
    }

    /**
     * Get id integer.
     *
     * @return the integer
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Get platform string.
     *
     * @return the string
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Sets platform.
     *
     * @param platform the platform
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Get name string.
     *
     * @return the string
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get subtitle string.
     *
     * @return the string
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Sets subtitle.
     *
     * @param subtitle the subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Get tag string.
     *
     * @return the string
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets tag.
     *
     * @param tag the tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Get url app store icon string.
     *
     * @return the string
     */
    public String getUrlAppStoreIcon() {
        return urlAppStoreIcon;
    }

    /**
     * Sets url app store icon.
     *
     * @param urlAppStoreIcon the url app store icon
     */
    public void setUrlAppStoreIcon(String urlAppStoreIcon) {
        this.urlAppStoreIcon = urlAppStoreIcon;
    }

    /**
     * Get url adv string.
     *
     * @return the string
     */
    public String getUrlAdv() {
        return urlAdv;
    }

    /**
     * Sets url adv.
     *
     * @param urlAdv the url adv
     */
    public void setUrlAdv(String urlAdv) {
        this.urlAdv = urlAdv;
    }

    /**
     * Get url push string.
     *
     * @return the string
     */
    public String getUrlPush() {
        return urlPush;
    }

    /**
     * Sets url push.
     *
     * @param urlPush the url push
     */
    public void setUrlPush(String urlPush) {
        this.urlPush = urlPush;
    }

    /**
     * Get app store id string.
     *
     * @return the string
     */
    public String getAppStoreID() {
        return appStoreID;
    }

    /**
     * Sets app store id.
     *
     * @param appStoreID the app store id
     */
    public void setAppStoreID(String appStoreID) {
        this.appStoreID = appStoreID;
    }

    /**
     * Get ad mob banner id string.
     *
     * @return the string
     */
    public String getAdMobBannerID() {
        return adMobBannerID;
    }

    /**
     * Sets ad mob banner id.
     *
     * @param adMobBannerID the ad mob banner id
     */
    public void setAdMobBannerID(String adMobBannerID) {
        this.adMobBannerID = adMobBannerID;
    }

    /**
     * Get ad facebook banner id string.
     *
     * @return the string
     */
    public String getAdFacebookBannerID() {
        return adFacebookBannerID;
    }

    /**
     * Get ad facebook interstitial id string.
     *
     * @return the string
     */
    public String getAdFacebookInterstitialID() {
        return adFacebookInterstitialID;
    }

    /**
     * Get ad mob interstitial id string.
     *
     * @return the string
     */
    public String getAdMobInterstitialID() {
        return adMobInterstitialID;
    }

    /**
     * Get ad mob reward id string.
     *
     * @return the string
     */
    public String getAdMobRewardID() {
        return adMobRewardID;
    }

    /**
     * Get ad mob enabled integer.
     *
     * @return the integer
     */
    public Integer getAdMobEnabled() {
        // Returned raw, with no 1-means-true conversion and no default, so callers must handle
        // null.
        return adMobEnabled;
    }

    /**
     * Gets native admob banner id.
     *
     * @return the native admob banner id
     */
    public String getNativeAdmobBannerID() {
        return nativeAdmobBannerID;
    }

    /**
     * Gets admob native frequency.
     *
     * @return the admob native frequency
     */
    public Integer getAdmobNativeFrequency() {
        // Returned raw and may be null; no default frequency is applied here.
        return admobNativeFrequency;
    }

    /**
     * Hide bottom banner boolean.
     *
     * @return the boolean
     */
    public boolean hideBottomBanner() {
        // Only 1 hides the banner; null or any other number leaves it shown.
        return hideBottomBanner != null && hideBottomBanner == 1;
    }

    /**
     * Sets ad mob enabled.
     *
     * @param adMobEnabled the ad mob enabled
     */
    public void setAdMobEnabled(Integer adMobEnabled) {
        this.adMobEnabled = adMobEnabled;
    }

    /**
     * Get ad mob interstitial frequency integer.
     *
     * @return the integer
     */
    public Integer getAdMobInterstitialFrequency() {
        // Returned raw and may be null; no default frequency is applied here.
        return adMobInterstitialFrequency;
    }

    /**
     * Sets ad mob interstitial frequency.
     *
     * @param adMobInterstitialFrequency the ad mob interstitial frequency
     */
    public void setAdMobInterstitialFrequency(Integer adMobInterstitialFrequency) {
        this.adMobInterstitialFrequency = adMobInterstitialFrequency;
    }

    /**
     * Get rating initial frequency integer.
     *
     * @return the integer
     */
    public Integer getRatingInitialFrequency() {
        return ratingInitialFrequency;
    }

    /**
     * Sets rating initial frequency.
     *
     * @param ratingInitialFrequency the rating initial frequency
     */
    public void setRatingInitialFrequency(Integer ratingInitialFrequency) {
        this.ratingInitialFrequency = ratingInitialFrequency;
    }

    /**
     * Get changed time integer.
     *
     * @return the integer
     */
    public Integer getChangedTime() {
        // Returned raw and may be null.
        return changedTime;
    }

    /**
     * Sets changed time.
     *
     * @param changedTime the changed time
     */
    public void setChangedTime(Integer changedTime) {
        this.changedTime = changedTime;
    }

    /**
     * Gets crittercism id.
     *
     * @return the crittercism id
     */
    public String getCrittercismID() {
        return crittercismID;
    }

    /**
     * Sets crittercism id.
     *
     * @param crittercismID the crittercism id
     */
    public void setCrittercismID(String crittercismID) {
        this.crittercismID = crittercismID;
    }

    /**
     * Gets google analytics track id.
     *
     * @return the google analytics track id
     */
    public String getGoogleAnalyticsTrackId() {
        return googleAnalyticsTrackId;
    }

    /**
     * Sets google analytics track id.
     *
     * @param googleAnalyticsTrackId the google analytics track id
     */
    public void setGoogleAnalyticsTrackId(String googleAnalyticsTrackId) {
        this.googleAnalyticsTrackId = googleAnalyticsTrackId;
    }

    /**
     * Get grafix properties grafix properties.
     *
     * @return the grafix properties
     */
    public GrafixProperties getGrafixProperties() {
        return grafixProperties;
    }

    /**
     * Sets grafix properties.
     *
     * @param grafixProperties the grafix properties
     */
    public void setGrafixProperties(GrafixProperties grafixProperties) {
        this.grafixProperties = grafixProperties;
    }

    /**
     * Get share banner 24 h integer.
     *
     * @return the integer
     */
    public Integer getShareBanner24h() {
        // A missing value defaults to 1, so callers never get null; an explicit 0 is kept and
        // returned as 0.
        return shareBanner24h == null ? 1 : shareBanner24h;
    }

    /**
     * Sets share banner 24 h.
     *
     * @param shareBanner24h the share banner 24 h
     */
    public void setShareBanner24h(Integer shareBanner24h) {
        this.shareBanner24h = shareBanner24h;
    }

    /**
     * Get ads banner ads sdk.
     *
     * @return the ads sdk
     */
    public AdsSdk getAdsBanner() {
        // Falls back to admob when the stored text is null or is not exactly the name of an AdsSdk
        // constant. valueOf is case-sensitive, so "Facebook" or "FACEBOOK" yields admob, while
        // "facebook" yields facebook.
        try {
            return adsBanner != null ? AdsSdk.valueOf(adsBanner) : AdsSdk.admob;
        } catch (Exception e) {
            return AdsSdk.admob;
        }
    }

    /**
     * Get ads interstitial ads sdk.
     *
     * @return the ads sdk
     */
    public AdsSdk getAdsInterstitial() {
        // Same fallback as getAdsBanner: null or any text that is not exactly "admob" or
        // "facebook" gives admob, so the result is never null.
        try {
            return adsInterstitial != null ? AdsSdk.valueOf(adsInterstitial) : AdsSdk.admob;
        } catch (Exception e) {
            return AdsSdk.admob;
        }
    }

    /**
     * Sets ads banner.
     *
     * @param adsBanner the ads banner
     */
    public void setAdsBanner(String adsBanner) {
        this.adsBanner = adsBanner;
    }

    /**
     * Sets ads interstitial.
     *
     * @param adsInterstitial the ads interstitial
     */
    public void setAdsInterstitial(String adsInterstitial) {
        this.adsInterstitial = adsInterstitial;
    }

    /**
     * Get hide banner on click boolean.
     *
     * @return the boolean
     */
    public Boolean getHideBannerOnClick() {
        // A missing value reads as false, as for the other flags. Only the value 1 reads as true.
        return hideBannerOnClick != null && hideBannerOnClick == 1;
    }

    /**
     * Get hide banner toast enabled boolean.
     *
     * @return the boolean
     */
    public Boolean getHideBannerToastEnabled() {
        // Toast is reported enabled only when both flags are 1, so turning off hide-on-click also
        // turns off the toast whatever hideBannerToastEnabled holds. A missing value reads as false.
        return hideBannerToastEnabled != null && hideBannerToastEnabled == 1 && getHideBannerOnClick();
    }

    /**
     * Get hide banner background seconds integer.
     *
     * @return the integer
     */
    public Integer getHideBannerBackgroundSeconds() {
        // Returns 0 whenever hide-on-click is off, so callers get a usable number even if
        // hideBannerBackgroundSeconds was never set. When hide-on-click is on, the stored value
        // comes back as is and may be null.
        return (getHideBannerOnClick()) ? hideBannerBackgroundSeconds : Integer.valueOf(0);
    }

    /**
     * Gets languages.
     *
     * @return the languages
     */
    public ArrayList<Language> getLanguages() {
        // Returns the stored list itself, and may return null when none was set.
        return languages;
    }

    /**
     * Sets languages.
     *
     * @param languages the languages
     */
    public void setLanguages(ArrayList<Language> languages) {
        // Stores the given list by reference; later changes to it by the caller are visible
        // through this object.
        this.languages = languages;
    }

    /**
     * Is ads ogury enabled boolean.
     *
     * @return the boolean
     */
    public boolean isAdsOguryEnabled() {
        // Only 1 means enabled; a missing value reads as disabled.
        return adsOguryEnabled != null && adsOguryEnabled == 1;
    }

    /**
     * Gets url dashboard.
     *
     * @return the url dashboard
     */
    public String getUrlDashboard() {
        return urlDashboard;
    }

    /**
     * Sets url dashboard.
     *
     * @param urlDashboard the url dashboard
     */
    public void setUrlDashboard(String urlDashboard) {
        this.urlDashboard = urlDashboard;
    }

    /**
     * Gets on start.
     *
     * @return the on start
     */
    public DoAction getOnStart() {
        return onStart;
    }

    /**
     * Sets on start.
     *
     * @param onStart the on start
     */
    public void setOnStart(DoAction onStart) {
        this.onStart = onStart;
    }

    /**
     * Is vungle active boolean.
     *
     * @return the boolean
     */
    public boolean isVungleActive() {
        // Only 1 means active; a missing value reads as inactive.
        return vungleActive != null && vungleActive == 1;
    }

    /**
     * Sets vungle active.
     *
     * @param vungleActive the vungle active
     */
    public void setVungleActive(Integer vungleActive) {
        this.vungleActive = vungleActive;
    }

    /**
     * Compares the raw fields, not the getter results. A Structure with null orientation is
     * therefore not equal to one holding Orientation.ALL, although both getters return ALL; the
     * same holds for deviceSupport and for shareBanner24h null versus 1.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof keeps equality symmetric if Structure is subclassed: a
        // subclass instance never equals a plain Structure.
        if (o == null || getClass() != o.getClass()) return false;

        Structure structure = (Structure) o;

        if (accountProperties != null ? !accountProperties.equals(structure.accountProperties) : structure.accountProperties != null)
            return false;
        if (adMobBannerID != null ? !adMobBannerID.equals(structure.adMobBannerID) : structure.adMobBannerID != null)
            return false;
        if (adMobEnabled != null ? !adMobEnabled.equals(structure.adMobEnabled) : structure.adMobEnabled != null)
            return false;
        if (forceVungle != null ? !forceVungle.equals(structure.forceVungle) : structure.forceVungle != null)
            return false;
        if (evveviaAdsSdkActive != null ? !evveviaAdsSdkActive.equals(structure.evveviaAdsSdkActive) : structure.evveviaAdsSdkActive != null)
            return false;
        if (adMobInterstitialFrequency != null ? !adMobInterstitialFrequency.equals(structure.adMobInterstitialFrequency) : structure.adMobInterstitialFrequency != null)
            return false;
        if (adMobInterstitialID != null ? !adMobInterstitialID.equals(structure.adMobInterstitialID) : structure.adMobInterstitialID != null)
            return false;
        if (adMobRewardID != null ? !adMobRewardID.equals(structure.adMobRewardID) : structure.adMobRewardID != null)
            return false;
        if (adsBanner != null ? !adsBanner.equals(structure.adsBanner) : structure.adsBanner != null)
            return false;
        if (adsInterstitial != null ? !adsInterstitial.equals(structure.adsInterstitial) : structure.adsInterstitial != null)
            return false;
        if (adsOguryEnabled != null ? !adsOguryEnabled.equals(structure.adsOguryEnabled) : structure.adsOguryEnabled != null)
            return false;
        if (appNextPurchaseID != null ? !appNextPurchaseID.equals(structure.appNextPurchaseID) : structure.appNextPurchaseID != null)
            return false;
        if (appStoreID != null ? !appStoreID.equals(structure.appStoreID) : structure.appStoreID != null)
            return false;
        if (changedTime != null ? !changedTime.equals(structure.changedTime) : structure.changedTime != null)
            return false;
        if (crittercismID != null ? !crittercismID.equals(structure.crittercismID) : structure.crittercismID != null)
            return false;
        // Enum constants are singletons, so reference comparison is enough and also handles null
        // on either side.
        if (deviceSupport != structure.deviceSupport) return false;
        if (googleAnalyticsTrackId != null ? !googleAnalyticsTrackId.equals(structure.googleAnalyticsTrackId) : structure.googleAnalyticsTrackId != null)
            return false;
        if (grafixProperties != null ? !grafixProperties.equals(structure.grafixProperties) : structure.grafixProperties != null)
            return false;
        if (hideBannerBackgroundSeconds != null ? !hideBannerBackgroundSeconds.equals(structure.hideBannerBackgroundSeconds) : structure.hideBannerBackgroundSeconds != null)
            return false;
        if (hideBannerOnClick != null ? !hideBannerOnClick.equals(structure.hideBannerOnClick) : structure.hideBannerOnClick != null)
            return false;
        if (hideBannerToastEnabled != null ? !hideBannerToastEnabled.equals(structure.hideBannerToastEnabled) : structure.hideBannerToastEnabled != null)
            return false;
        if (id != null ? !id.equals(structure.id) : structure.id != null) return false;
        // List equality is order-sensitive, so the same languages in a different order make the
        // structures unequal.
        if (languages != null ? !languages.equals(structure.languages) : structure.languages != null)
            return false;
        if (name != null ? !name.equals(structure.name) : structure.name != null) return false;
        if (onStart != null ? !onStart.equals(structure.onStart) : structure.onStart != null)
            return false;
        if (orientation != structure.orientation) return false;
        if (parseApplicationId != null ? !parseApplicationId.equals(structure.parseApplicationId) : structure.parseApplicationId != null)
            return false;
        if (parseClientKey != null ? !parseClientKey.equals(structure.parseClientKey) : structure.parseClientKey != null)
            return false;
        if (evveviaAdsSdkUrl != null ? !evveviaAdsSdkUrl.equals(structure.evveviaAdsSdkUrl) : structure.evveviaAdsSdkUrl != null)
            return false;
        if (platform != null ? !platform.equals(structure.platform) : structure.platform != null)
            return false;
        if (ratingInitialFrequency != null ? !ratingInitialFrequency.equals(structure.ratingInitialFrequency) : structure.ratingInitialFrequency != null)
            return false;
        if (shareBanner24h != null ? !shareBanner24h.equals(structure.shareBanner24h) : structure.shareBanner24h != null)
            return false;
        if (subtitle != null ? !subtitle.equals(structure.subtitle) : structure.subtitle != null)
            return false;
        if (tag != null ? !tag.equals(structure.tag) : structure.tag != null) return false;
        if (urlAdv != null ? !urlAdv.equals(structure.urlAdv) : structure.urlAdv != null)
            return false;
        if (urlAppStoreIcon != null ? !urlAppStoreIcon.equals(structure.urlAppStoreIcon) : structure.urlAppStoreIcon != null)
            return false;
        if (urlDashboard != null ? !urlDashboard.equals(structure.urlDashboard) : structure.urlDashboard != null)
            return false;
        if (urlPush != null ? !urlPush.equals(structure.urlPush) : structure.urlPush != null)
            return false;
        if (vungleActive != null ? !vungleActive.equals(structure.vungleActive) : structure.vungleActive != null)
            return false;
        // The last comparison is returned directly instead of being followed by return true.
        return vungleNoAdvDuration != null ? vungleNoAdvDuration.equals(structure.vungleNoAdvDuration) : structure.vungleNoAdvDuration == null;

    }

    /**
     * Mixes a subset of the fields that equals compares, starting from deviceSupport and
     * multiplying by 31 at each step; int overflow simply wraps. Objects that are equal therefore
     * always hash equal. A field added here must also be compared in equals, or equal objects
     * could hash differently.
     */
    @Override
    public int hashCode() {
        // The raw deviceSupport and orientation fields are hashed, not the getters, so a null
        // field and an explicit ALL hash differently, matching equals.
        int result = deviceSupport != null ? deviceSupport.hashCode() : 0;
        result = 31 * result + (orientation != null ? orientation.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (urlAppStoreIcon != null ? urlAppStoreIcon.hashCode() : 0);
        result = 31 * result + (urlAdv != null ? urlAdv.hashCode() : 0);
        result = 31 * result + (urlPush != null ? urlPush.hashCode() : 0);
        result = 31 * result + (appStoreID != null ? appStoreID.hashCode() : 0);
        result = 31 * result + (adMobBannerID != null ? adMobBannerID.hashCode() : 0);
        result = 31 * result + (adMobInterstitialID != null ? adMobInterstitialID.hashCode() : 0);
        result = 31 * result + (adMobRewardID != null ? adMobRewardID.hashCode() : 0);
        result = 31 * result + (appNextPurchaseID != null ? appNextPurchaseID.hashCode() : 0);
        result = 31 * result + (adMobEnabled != null ? adMobEnabled.hashCode() : 0);
        result = 31 * result + (evveviaAdsSdkActive != null ? evveviaAdsSdkActive.hashCode() : 0);
        result = 31 * result + (adMobInterstitialFrequency != null ? adMobInterstitialFrequency.hashCode() : 0);
        result = 31 * result + (ratingInitialFrequency != null ? ratingInitialFrequency.hashCode() : 0);
        result = 31 * result + (changedTime != null ? changedTime.hashCode() : 0);
        result = 31 * result + (crittercismID != null ? crittercismID.hashCode() : 0);
        result = 31 * result + (googleAnalyticsTrackId != null ? googleAnalyticsTrackId.hashCode() : 0);
        result = 31 * result + (grafixProperties != null ? grafixProperties.hashCode() : 0);
        result = 31 * result + (shareBanner24h != null ? shareBanner24h.hashCode() : 0);
        result = 31 * result + (adsBanner != null ? adsBanner.hashCode() : 0);
        result = 31 * result + (adsInterstitial != null ? adsInterstitial.hashCode() : 0);
        result = 31 * result + (hideBannerOnClick != null ? hideBannerOnClick.hashCode() : 0);
        result = 31 * result + (hideBannerToastEnabled != null ? hideBannerToastEnabled.hashCode() : 0);
        result = 31 * result + (hideBannerBackgroundSeconds != null ? hideBannerBackgroundSeconds.hashCode() : 0);
        result = 31 * result + (accountProperties != null ? accountProperties.hashCode() : 0);
        result = 31 * result + (languages != null ? languages.hashCode() : 0);
        result = 31 * result + (adsOguryEnabled != null ? adsOguryEnabled.hashCode() : 0);
        result = 31 * result + (urlDashboard != null ? urlDashboard.hashCode() : 0);
        result = 31 * result + (onStart != null ? onStart.hashCode() : 0);
        result = 31 * result + (parseApplicationId != null ? parseApplicationId.hashCode() : 0);
        result = 31 * result + (parseClientKey != null ? parseClientKey.hashCode() : 0);
        result = 31 * result + (evveviaAdsSdkUrl != null ? evveviaAdsSdkUrl.hashCode() : 0);
        result = 31 * result + (vungleActive != null ? vungleActive.hashCode() : 0);
        result = 31 * result + (vungleNoAdvDuration != null ? vungleNoAdvDuration.hashCode() : 0);
        return result;
    }

    /**
     * Has adv boolean.
     *
     * @return the boolean
     */
    public boolean hasAdv() {
        // Null and the empty string both count as having no adv. A string of spaces counts as
        // present, since it is not trimmed.
        return urlAdv != null && !urlAdv.equalsIgnoreCase("");
    }

    /**
     * Has subtitle boolean.
     *
     * @return the boolean
     */
    public boolean hasSubtitle() {
        // Null and the empty string both count as no subtitle. Whitespace is not trimmed, so " "
        // counts as a subtitle.
        return subtitle != null && !subtitle.equalsIgnoreCase("");
    }

    /**
     * Has google analytics track id boolean.
     *
     * @return the boolean
     */
    public boolean hasGoogleAnalyticsTrackId() {
        // Null and the empty string both count as no track id. Putting the literal first keeps
        // equals from being called on null.
        return googleAnalyticsTrackId != null && !"".equals(googleAnalyticsTrackId);
    }

    /**
     * Need login on start boolean.
     *
     * @return the boolean
     */
    public boolean needLoginOnStart() {
        // Requires all of: hasLogin true, accountProperties present, and its mandatory-on-start
        // value exactly 1. The null check comes before the comparison so the Integer is never
        // unboxed while null.
        return hasLogin() && accountProperties != null && accountProperties.getMandatoryOnStart() != null && accountProperties.getMandatoryOnStart() == 1;
    }

    /**
     * Has more than one languages boolean.
     *
     * @return the boolean
     */
    public boolean hasMoreThanOneLanguages() {
        // True only for two or more entries; null, empty and a single language all give false.
        return languages != null && languages.size() > 1;
    }

    /**
     * The enum Device support.
     */
    public enum DeviceSupport {
        /**
         * All device support.
         */
        ALL,
        /**
         * Tablet device support.
         */
        TABLET,
        /**
         * Smartphone device support.
         */
        SMARTPHONE
    }

    /**
     * The enum Orientation.
     */
    public enum Orientation {
        /**
         * Landscape orientation.
         */
        LANDSCAPE,
        /**
         * Portrait orientation.
         */
        PORTRAIT,
        /**
         * All orientation.
         */
        ALL
    }

    /**
     * The enum Ads sdk.
     */
    public enum AdsSdk {
        /**
         * Admob ads sdk.
         */
        admob,
        /**
         * Facebook ads sdk.
         */
        facebook
    }
}
