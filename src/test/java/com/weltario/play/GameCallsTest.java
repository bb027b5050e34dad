/*
 * Robolectric tests that call the SDK's public methods the way a game would. They check what
 * reaches the event tracker, the permission screen, the Facebook screen and the test backend. Each
 * test begins with init, which sets up the SDK and registers one account. Every JsonCallback here
 * adds its answer or its error to the shared answers list, and call waits for the new entry and
 * returns it. Backend checks read the parameters of the last request the backend recorded.
 */
package com.weltario.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.weltario.play.activity.NutsPayActivity;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.GuestUserBean;
import com.weltario.play.bean.LoginBean;
import com.weltario.play.bean.SucessBean;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.permission.PermissionsActivity;
import com.weltario.play.store.DataStore;
import com.weltario.play.support.NutsFaceBookSupport;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.SessionConfig;
import com.weltario.play.utils.NutsGameUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCallsTest extends SdkTestBase {

    /**
     * Registered in init with password "secret1"; the login calls below use it.
     */
    private static final String ACCOUNT = "caller@example.com";

    /**
     * Successes and AppExceptions alike, in arrival order; the callbacks add to it on the main
     * looper.
     */
    private final List<Object> answers = new ArrayList<Object>();

    @Before
    public void init() {
        initSdk();
        register(ACCOUNT, "secret1");
    }

    /**
     * The three factories differ only in their type argument, which JsonCallback reads from each
     * anonymous subclass to pick the Gson target.
     */
    private JsonCallback<LoginBean> login() {
        return new JsonCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data) {
                answers.add(data);
            }

            @Override
            public void onError(AppException e) {
                answers.add(e);
            }
        };
    }

    private JsonCallback<GuestUserBean> account() {
        return new JsonCallback<GuestUserBean>() {
            @Override
            public void onSuccess(GuestUserBean data) {
                answers.add(data);
            }

            @Override
            public void onError(AppException e) {
                answers.add(e);
            }
        };
    }

    private JsonCallback<SucessBean> answer() {
        return new JsonCallback<SucessBean>() {
            @Override
            public void onSuccess(SucessBean data) {
                answers.add(data);
            }

            @Override
            public void onError(AppException e) {
                answers.add(e);
            }
        };
    }

    /** Makes the call, waits for the answer it hands its callback and returns that. */
    @SuppressWarnings("unchecked")
    private <T> T call(Runnable call) {
        // The index is taken before the call runs, so the entry returned is the one this call
        // added, even when earlier answers are still in the list.
        int seen = answers.size();
        call.run();
        await(() -> answers.size() > seen);
        return (T) answers.get(seen);
    }

    private int code(Runnable call) {
        // If the answer was an AppException, the test fails here with a cast error rather than an
        // assertion.
        return this.<SucessBean>call(call).getCode();
    }

    private Map<String, String> last() {
        return backend.requests().get(backend.requests().size() - 1);
    }

    private AppsFlyerLib.TrackedEvent lastEvent() {
        List<AppsFlyerLib.TrackedEvent> events = AppsFlyerLib.getInstance().getTrackedEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void eventsReachTheTrackerWithTheUserId() {
        // The NutsInit event is already recorded by the SDK setup in init.
        assertTrue(AppsFlyerLib.getInstance().getTrackedEvents().stream().anyMatch(e -> e.name.equals("NutsInit")));
        // The extra arguments pair up as key and value, and checking k3 shows the third pair
        // arrives. The user id is the one passed in.
        NutsGameSDK.NutsEventTracking(game, "u-5", "Level", "k1", "v1", "k2", "v2", "k3", "v3");
        assertEquals("Level", lastEvent().name);
        assertEquals("u-5", lastEvent().customerUserId);
        assertEquals("v3", lastEvent().values.get("k3"));

        // After signing in, the tracking calls below carry the signed-in user's id without being
        // given it.
        signIn(openLogin(), ACCOUNT, "secret1");
        await(() -> events.contains("success"));
        String userId = String.valueOf(user().getUserID());
        NutsGameSDK.CreateRoleTracking(game, "s1", "r1", "Hero");
        assertEquals("CreateRole", lastEvent().name);
        assertEquals(userId, lastEvent().customerUserId);
        assertEquals("Hero", lastEvent().values.get("Game_RoleName"));
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("gold", 5);
        NutsGameSDK.EventTracking(game, "Reward", values);
        assertEquals("Reward", lastEvent().name);
        assertEquals(userId, lastEvent().customerUserId);
        assertEquals(5, lastEvent().values.get("gold"));
    }

    @Test
    public void permissionIsAgreedWhenHeldOrGranted() {
        String permission = Manifest.permission.CAMERA;
        List<String> agreed = new ArrayList<String>();
        // With the permission already held, the callback runs at once and no activity is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        NutsGameSDK.showPermissionRequest(game, permission, () -> agreed.add("held"));
        assertEquals(Collections.singletonList("held"), agreed);
        assertNull(shadowOf(game).peekNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        // First denied, then granted. Only the granted pass adds "granted", both passes finish the
        // activity, and the list ends as held, granted.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            NutsGameSDK.showPermissionRequest(game, permission, () -> agreed.add("granted"));
            PermissionsActivity asking = next(game, PermissionsActivity.class).get();
            assertEquals(permission, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
            asking.onRequestPermissionsResult(0, new String[]{permission}, new int[]{result});
            assertTrue(asking.isFinishing());
        }
        assertEquals(Arrays.asList("held", "granted"), agreed);
    }

    @Test
    public void facebookScreenShowsTheTextsFromInit() {
        NutsFaceBookSupport support = NutsGameSDK.getFacebookSupport(game, callback);
        // Repeated calls give the same instance.
        assertSame(support, NutsGameSDK.getFacebookSupport(game, callback));
        support.show();
        NutsPayActivity screen = Robolectric.buildActivity(NutsPayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Only the Facebook part shows. The invite text equals the description in the
        // FacebookConfig row with id "1".
        assertEquals(View.GONE, view(screen, "nutspay").getVisibility());
        assertTrue(text(screen, "fb_share_title").length() > 0);
        assertEquals(DataStore.getInstance().table(FacebookConfig.class).get("1").getFacebookInviteDescription(),
                text(screen, "fb_invite_text"));
    }

    @Test
    public void passThroughCallsReachTheBackendWithTheirParameters() {
        NutsGameSDK sdk = NutsGameSDK.getInstance();
        // The ticket from this login authorises the calls that follow.
        String ticket = this.<LoginBean>call(() -> sdk.Login(login(), ACCOUNT, "secret1")).getData().getTicket();
        assertEquals(1, code(() -> sdk.getEmialCode(answer(), "mail@example.com", ticket)));
        // The code is the one the backend mailed in answer to the getEmialCode call just before.
        assertEquals(1, code(() -> sdk.BindEmail(answer(), "mail@example.com", backend.mailedCode("mail@example.com"), ticket)));
        assertEquals(1, code(() -> sdk.BackendResetPasswordEmailSend(answer(), "mail@example.com")));
        // The reset sends the SHA-1 of the new password. The login below then succeeds with the
        // plain "renewed1".
        assertEquals(1, code(() -> sdk.BackendResetPasswordByCode(answer(), "mail@example.com",
                backend.mailedCode("mail@example.com"), NutsGameUtils.getSha1("renewed1"))));
        assertEquals(1, this.<LoginBean>call(() -> sdk.Login(login(), ACCOUNT, "renewed1")).getCode());

        assertEquals(1, code(() -> sdk.PushInvite(answer(), ticket, "friend@example.com")));
        assertEquals("friend@example.com", last().get("receiver"));
        assertEquals(1, code(() -> sdk.InviteInfo(answer(), ticket)));
        assertEquals(1, code(() -> sdk.InviteBonus(answer(), ticket, 1)));
        // Claiming the same invite bonus a second time answers 111 instead of 1.
        assertEquals(111, code(() -> sdk.InviteBonus(answer(), ticket, 1)));

        // An oauth login with id "fb-9" and type "facebook" gives a guest whose account reads
        // "fb-9@facebook". Binding it to an email and password then allows a normal login with
        // them.
        String oauthTicket = this.<LoginBean>call(() -> sdk.NUtsOauthOnter(login(), "fb-9", "facebook"))
                .getData().getTicket();
        GuestUserBean guest = call(() -> sdk.GuestInfo(account(), oauthTicket, "fb-9", "facebook"));
        assertEquals("fb-9@facebook", guest.getData().getAccount());
        assertEquals(1, code(() -> sdk.FacebookBindNuts(answer(), "fb-9", NutsGameUtils.getSha1("fbpass1"), "fbuser@example.com", "facebook")));
        assertEquals(1, this.<LoginBean>call(() -> sdk.Login(login(), "fbuser@example.com", "fbpass1")).getCode());
        // The purchase JSON is sent as the Purchase parameter, and this backend answers 110.
        assertEquals(110, code(() -> sdk.NotifyGoogle(answer(), "{\"sku\":\"gold_100\",\"developerPayload\":\"1\"}")));
        assertTrue(last().get("Purchase").contains("gold_100"));

        // With user id 1000, PushLog sends nothing, so the request count is unchanged after
        // idling. With 1001 it sends, and userid carries "1001".
        SessionConfig.setUserId(1000);
        int requests = backend.requests().size();
        sdk.PushLog(answer(), "purchase failed");
        idle(100);
        assertEquals(requests, backend.requests().size());
        SessionConfig.setUserId(1001);
        assertEquals(1, code(() -> sdk.PushLog(answer(), "purchase failed")));
        assertEquals("1001", last().get("userid"));

        // The language set by updateLang goes out in the language parameter of later calls.
        NutsGameSDK.updateLang("vi");
        code(() -> sdk.InviteInfo(answer(), ticket));
        assertEquals("vi", last().get("language"));

        // No store package exists under Robolectric until one named com.android.vending is
        // installed in the shadow package manager.
        assertFalse(NutsGameUtils.CheckSupportGoogle(game));
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(game.getPackageManager()).installPackage(store);
        assertTrue(NutsGameUtils.CheckSupportGoogle(game));
        // Only checked not to throw.
        NutsGameSDK.getGoogleAdsID(game);
    }
}
