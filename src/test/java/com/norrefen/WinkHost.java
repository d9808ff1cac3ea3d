package com.norrefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrefen.application.WinkApp;
import com.norrefen.infrastructure.services.WinkGcmListenerService;
import com.norrefen.infrastructure.table.UserTable;
import com.privimex.restclient.RestClientManager;
import com.privimex.restclient.data.table.RequestStatusTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import winkserver.WinkServer;

/**
 * The tests' host: starts the backend replacement once, points the app at it, runs the services
 * the app starts, as Android would, and idles the main looper until Volley has delivered. Tests
 * extend it, so the server is up before any request class reads its URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WinkHost {

    public static final String URL;
    public static final WinkServer SERVER;
    private static final ByteArrayOutputStream sOutput = new ByteArrayOutputStream();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                sOutput.write(b);
            }
        }, true));
        try {
            SERVER = new WinkServer().start(0);
            URL = "http://127.0.0.1:" + SERVER.getPort();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("wink.api.url", URL);
    }

    /**
     * The last code the server "texted" to the phone.
     */
    public static String smsCode(String phone) {
        List<String> codes = smsCodes(phone);
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    public static List<String> smsCodes(String phone) {
        return printed("SMS to " + phone + ": (\\d{6})");
    }

    /**
     * The positions, "latitude,longitude", that the server searched around for the user, in order.
     */
    public static List<String> searches(long userId) {
        return printed("Search by " + userId + " at (\\S+)");
    }

    private static List<String> printed(String regex) {
        Matcher m = Pattern.compile(regex).matcher(sOutput.toString());
        List<String> found = new ArrayList<>();
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    /**
     * Calls the server as another user's device would; returns the answer's body.
     */
    public static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Registers another user with a username, a position and both photos; returns the session.
     */
    public static JSONObject signUpComplete(String phone, String username, double latitude, double longitude) throws Exception {
        JSONObject session = signUp(phone);
        String token = session.getString("accessToken");
        call("PUT", "/User", token, "{\"username\":\"" + username + "\",\"gender\":\"Male\",\"lookingForGender\":\"Both\",\"latitude\":"
                + latitude + ",\"longitude\":" + longitude + "}");
        HttpURLConnection c = (HttpURLConnection) new URL(URL + "/User/me/Picture").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        c.setDoOutput(true);
        String part = "Content-Type: image/jpeg\r\n\r\njpeg\r\n";
        c.getOutputStream().write(("--b\r\nContent-Disposition: form-data; name=\"TopUserPicture\"; filename=\"t.jpg\"\r\n" + part
                + "--b\r\nContent-Disposition: form-data; name=\"BottomUserPicture\"; filename=\"b.jpg\"\r\n" + part + "--b--\r\n")
                .getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
        return session;
    }

    /**
     * Registers another user on the server; returns the session: user and accessToken.
     */
    public static JSONObject signUp(String phone) throws Exception {
        call("POST", "/Account/Register", null, "{\"countryId\":\"1\",\"mobilePhone\":\"" + phone + "\"}");
        return new JSONObject(call("POST", "/Account/VerifyMobilePhone", null, "{\"countryId\":\"1\",\"mobilePhone\":\""
                + phone + "\",\"verificationCode\":\"" + smsCode(phone) + "\"}"));
    }

    /**
     * Takes a photo away from every stored user, as users without it come from the server.
     */
    public static void clearUsers(String column) {
        ContentValues empty = new ContentValues();
        empty.put(column, "");
        RuntimeEnvironment.getApplication().getContentResolver().update(new UserTable().getContentUri(), empty, null, null);
    }

    /**
     * Each test starts as a new process would: no screen of the app in front.
     */
    @Before
    public void newProcess() {
        WinkApp.activityPaused();
        WinkApp.setCurrentScreenTag(null);
    }

    /**
     * Lets the requests and loads the test started finish, so that none reaches the next test's app.
     */
    @After
    public void settle() throws Exception {
        final Uri requests = RestClientManager.getInstance().getConfiguration().getTables().getRequestsTable().getContentUri();
        final ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        runUntil(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(requests, null, "_status = ?",
                    new String[]{RequestStatusTable.DELIVERED_STATUS}, null)) {
                return c.getCount() == 0 && loads.getActiveCount() == 0 && loads.getQueue().isEmpty()
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /**
     * Clicks the view, then lets the main looper run what the click posted (ButterKnife takes
     * no second click before that).
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps twice. The app times a double tap by the wall clock, so a pair that a pause in the
     * test's JVM (a garbage collection, say) split is tapped again, at most three times.
     */
    public static void tapTwice(Runnable tap, Callable<Boolean> tookEffect) throws Exception {
        int pairs = 0;
        do {
            tap.run();
            tap.run();
        } while (!tookEffect.call() && ++pairs < 3);
    }

    /**
     * Prints and returns the texts the activity's window shows, in layout order.
     */
    public static String printScreen(Activity activity) {
        String screen = activity.getClass().getSimpleName() + ":" + screenText(activity.getWindow().getDecorView());
        System.out.println(screen);
        return screen;
    }

    public static String screenText(View view) {
        StringBuilder screen = new StringBuilder();
        appendTexts(view, screen);
        return screen.toString();
    }

    private static void appendTexts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    /**
     * Runs every started service, including those that running one starts; returns their intents.
     */
    @SuppressWarnings("unchecked")
    public static List<Intent> runStartedServices() {
        List<Intent> ran = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ran.add(intent);
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent();
                } else {
                    Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return ran;
    }

    /**
     * Delivers a push as the host would: the listener service gets its data.
     */
    public static void push(String type, String... keysAndValues) {
        Bundle data = new Bundle();
        data.putString("collapse_key", type);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(WinkGcmListenerService.class).create().get().onMessageReceived("gcm", data);
    }

    /**
     * Runs started services and main looper tasks, moving the looper's clock on by 100 ms a
     * round, until the condition holds; fails after 10 s.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }
}
