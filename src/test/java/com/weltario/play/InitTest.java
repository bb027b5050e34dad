/*
 * Checks SDK initialization against BackendStandIn. With a good key, a token, Facebook texts and
 * an icon are stored in DataStore and BitmapCache, and a later sign-in sends that same token. A
 * second test fills BitmapCache from its own loopback HTTP server and expects the older bitmap to
 * be dropped. A third expects a wrong key to leave the stored config as it was, and an unreachable
 * backend to show a toast. Waiting always goes through SdkTestBase.await, which runs the main
 * looper while answers arrive on background threads.
 */
package com.weltario.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.SDKConfig;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.store.DataStore;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLogger;
import com.weltario.play.utils.BitmapCache;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import javax.imageio.ImageIO;

public class InitTest extends SdkTestBase {

    /**
     * Discards the Login result, because the test reads the sign-in from the requests
     * BackendStandIn recorded instead.
     */
    private final JsonCallback<String> ignore = new JsonCallback<String>() {
        @Override
        public void onSuccess(String data) {
        }

        @Override
        public void onError(AppException e) {
        }
    };

    @Test
    public void goodInitStoresTokenFacebookTextsAndIcons() {
        initSdk();

        // The first recorded request is init, because this test makes no backend call before
        // initSdk.
        Map<String, String> init = backend.requests().get(0);
        assertEquals("/SDKV2/init.do", init.get("path"));
        assertEquals("en", init.get("language"));
        String token = DataStore.getInstance().table(SDKConfig.class).get("1").getToken();
        assertTrue(token.length() > 8);
        FacebookConfig facebook = DataStore.getInstance().table(FacebookConfig.class).get("1");
        assertNotNull(facebook.getFacebookShareTitle());
        assertNotNull(facebook.getFacebookInviteDescription());
        assertTrue(NutsLogger.isDebug);
        String icon = System.getProperty("nuts.api.url") + "/icons/big.png";
        // The icon is fetched asynchronously after init, so the test polls for it instead of
        // asserting it at once.
        await(() -> BitmapCache.getInstance().getBitmap(icon) != null);

        NutsGameSDK.getInstance().Login(ignore, "player1", "secret1");
        await(() -> backend.requests().stream().anyMatch(r -> r.get("path").endsWith("backendSignin.do")));
        Map<String, String> signin = backend.requests().stream()
                .filter(r -> r.get("path").endsWith("backendSignin.do")).findFirst().get();
        // The sign-in must carry exactly the token that init stored, so both calls share
        // DataStore's SDKConfig row.
        assertEquals(token, signin.get("token"));
    }

    @Test
    public void iconCacheHoldsTwoMebibytesOfBitmaps() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // At four bytes per pixel, one 600×600 image is 1,440,000 bytes, so two exceed 2 MiB
        // (2,097,152 bytes) and loading the second must evict the first.
        ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back to build the URLs; every
        // path gets the same PNG.
        HttpServer icons = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        icons.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        icons.start();
        String base = "http://127.0.0.1:" + icons.getAddress().getPort();
        try {
            BitmapCache.getInstance().preloadBitmap(base + "/first.png");
            await(() -> BitmapCache.getInstance().getBitmap(base + "/first.png") != null);
            BitmapCache.getInstance().preloadBitmap(base + "/second.png");
            await(() -> BitmapCache.getInstance().getBitmap(base + "/second.png") != null);
        } finally {
            // Stopped in finally so a timed-out await doesn't leave the server running.
            icons.stop(0);
        }
        assertNull(BitmapCache.getInstance().getBitmap(base + "/first.png"));
    }

    @Test
    public void wrongKeyStoresNothingAndUnreachableBackendToasts() throws InterruptedException {
        NutsGameSDK.SDKInitialize(game, APP_ID, "wrong-key", "en");
        await(() -> backend.requests().size() > 0);
        // Sleeps before idling so the answer to the wrong-key request has reached the main
        // looper's queue; await returns as soon as the request is recorded, before it is answered.
        Thread.sleep(300);
        idle(100);
        assertEquals("NutsToken", DataStore.getInstance().table(SDKConfig.class).get("1").getToken());
        assertNull(DataStore.getInstance().table(FacebookConfig.class).get("1"));

        backend.stop();
        NutsGameSDK.SDKInitialize(game, APP_ID, APP_KEY, "en");
        await(() -> "The game service could not start. Please check your network and restart the game.".equals(toast()));
    }
}
