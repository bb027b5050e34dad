package com.weltario.play.support;

/**
 * Flags shared by the SDK's screens.
 */
public class NutsConstant {

    /** True for 3 s after startNutsLogin, so a second call in that time is dropped. */
    public static boolean isLoginShow = false;

    /** Which pay screen the last startNutsPay opened. */
    public static boolean isGooglePay = false;

    /** Set by switchAccount: the login screen shows its close button. */
    public static boolean switchAccount = false;

    /** True while the login fragment is the one shown. */
    public static boolean isLoginFragmentShown = false;

    /** Set when a card or N-coin payment succeeded, so the pay screen's back button reports no cancel. */
    public static boolean isNUtsPayOnSucess = false;

    /** Set by the user center while a Facebook login binds the profile instead of signing in. */
    public static boolean isNUtsBindFacebook = false;
}
