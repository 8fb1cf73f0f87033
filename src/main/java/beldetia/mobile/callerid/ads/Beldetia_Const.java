package beldetia.mobile.callerid.ads;

/**
 * The ad switch and the ad unit ids the screens load. The ids are placeholders to be replaced with
 * the app's own units.
 */
public class Beldetia_Const {
    public static final boolean isActive_adMob = true;

    public static final String AD_MOB_BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String AD_MOB_INTRESTITIAL_AD_PUB_ID_1 = "ca-app-pub-0000000000000000/0000000002";
    public static final String AD_MOB_INTRESTITIAL_AD_PUB_ID_2 = "ca-app-pub-0000000000000000/0000000003";
    public static final String REWARD_VIDEO = "ca-app-pub-0000000000000000/0000000004";

    public static final String FB_BANNER_PUB_ID = "FB_BANNER_PLACEMENT_ID";
    public static final String FB_INTRESTITIAL_AD_PUB_ID_1 = "FB_INTERSTITIAL_PLACEMENT_ID_1";
    public static final String FB_INTRESTITIAL_AD_PUB_ID_2 = "FB_INTERSTITIAL_PLACEMENT_ID_2";
    public static final String FB_NATIVE_PUB_ID_1 = "FB_NATIVE_PLACEMENT_ID_1";
    public static final String FB_NATIVE_PUB_ID_2 = "FB_NATIVE_PLACEMENT_ID_2";
}
