/*
 * Robolectric tests that run the Splash activity against a local API on port 8080 and check where
 * it routes, what it saves and which analytics it sends. Before each test a MockWebServer starts
 * whose dispatcher chooses an answer by path and records every path. launch builds Splash, then
 * pumps the main looper for about 1.2 seconds so the HTTP replies arrive. Between launches, tests
 * change the update or social fields or Prefs. They then read the results from Prefs,
 * shared-preference files, the shadow activity and the fields the SDK classes record.
 */
package com.app.EdugorillaTest1.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.app.EdugorillaTest1.Application.AppController;
import com.app.EdugorillaTest1.BuildConfig;
import com.app.EdugorillaTest1.Helpers.Shuffle;
import com.app.EdugorillaTest1.Modals.Data;
import com.app.EdugorillaTest1.R;
import com.app.EdugorillaTest1.Retrofit.ApiClient;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.moengage.core.MoEHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import theflyy.com.flyy.Flyy;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the server thread adds paths while the test thread reads them.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Version 01.01.234 counts as not newer, so launches go past the update check unless a test
     * edits this.
     */
    private String update = "{\"latest_version\":\"01.01.234\",\"build_number\":234,\"features_updated\":[\"A\",\"B\"]}";
    /**
     * Empty by default, so no fb_app_id gets saved.
     */
    private String social = "{}";

    @Before
    public void serve() throws Exception {
        // Picks an answer by path substring in this order: update, topics, languages, then social
        // for everything else; only languages comes without the envelope.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.contains("app_update_version")) {
                    return envelope(update);
                } else if (path.contains("subscribe_topics")) {
                    return envelope("[\"t1\",\"t2\"]");
                } else if (path.contains("languages")) {
                    return new MockResponse().setBody("{\"english\":{\"symbol\":\"en\"},\"hindi\":{\"symbol\":\"hi\"}}");
                }
                return envelope(social);
            }
        });
        server.start(8080);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Inserts data as the raw JSON value of result.data, so data must itself be valid JSON, such
     * as ["t1","t2"].
     */
    private static MockResponse envelope(String data) {
        return new MockResponse().setBody("{\"status\":true,\"msg\":\"\",\"result\":{\"data\":" + data + "}}");
    }

    private ActivityController<Splash> launch() throws InterruptedException {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Forty rounds of a 30 ms sleep followed by idling the main looper let replies, which
        // ApiClient posts to that looper, get handled; a reply slower than about 1.2 seconds would
        // be missed.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private String nextScreen() throws InterruptedException {
        // Null when Splash started nothing, for example while the update dialog is showing.
        Intent next = shadowOf(launch().get()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The next start of the app, with Facebook's event log on. */
    private void restart() {
        ((AppController) app).onCreate();
        // Turned on after onCreate, so the log catches the events of the next launch.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    private boolean facebookLogged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            // Matches the event name as it appears in the SDK's logged JSON, for example
            // "_eventName":"AppOpen".
            if (item.msg.contains("\"_eventName\":\"" + event + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void routesFromSavedState() throws Exception {
        // Fresh state with no language marked set, so Splash opens the language screen.
        assertEquals(LanguageActivity.class.getName(), nextScreen());
        Prefs.putBoolean("is_lang_default_set", true);
        // The language is set but this is still the first launch, so the slider opens.
        assertEquals(SliderActivity.class.getName(), nextScreen());
        Prefs.putBoolean("is_first_launch", false);
        // Past the first launch, a logged-out user gets the intro.
        assertEquals(IntroActivity.class.getName(), nextScreen());
        Prefs.putBoolean("is_logged_in", true);
        Prefs.putString("user_id", "u1");
        // Logged in without an exam, so the exam chooser opens.
        assertEquals(AllExamsPopularExamsForNewDesign.class.getName(), nextScreen());
        // With an exam saved as well, the dashboard opens with a Data extra, Flyy receives the
        // user id and MoEngage records signed_in.
        Prefs.putInt("exam_id", 12);
        Intent next = shadowOf(launch().get()).getNextStartedActivity();
        assertEquals(MainDashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getSerializableExtra("data") instanceof Data);
        assertEquals("u1", Flyy.userId);
        assertTrue(MoEHelper.getInstance(app).eventNames.contains("signed_in"));
    }

    @Test
    public void updateCheckShowsNewerVersionsElseGoesOn() throws Exception {
        // 01.01.235 counts as newer, so Splash holds at the dialog and starts nothing.
        update = update.replace("01.01.234", "01.01.235");
        Splash splash = launch().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The features are numbered, one per line.
        assertEquals("Version 01.01.235 is out:\n1. A\n2. B", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // Only the web store URL resolves, and unresolved starts now throw, so the market link
        // fails and the dialog falls back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web.getData(), shadowOf(splash).getNextStartedActivity().getData());
        // Newer minor or major versions also hold Splash at the dialog.
        for (String newer : new String[]{"01.02.000", "02.00.000"}) {
            update = update.replaceAll("\\d\\d\\.\\d\\d\\.\\d\\d\\d", newer);
            assertNull(newer, nextScreen());
        }
        // Equal, lower or unparsable versions let Splash go on to the language screen.
        for (String notNewer : new String[]{"01.01.234", "01.00.999", "00.09.999", "bad"}) {
            update = update.replaceAll("\\d\\d\\.\\d\\d\\.\\d\\d\\d|bad", notNewer);
            assertEquals(notNewer, LanguageActivity.class.getName(), nextScreen());
        }
        // With the server down, Splash still moves on but shows a toast.
        server.shutdown();
        assertEquals(LanguageActivity.class.getName(), nextScreen());
        assertEquals("Could not reach to server!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribesTopicsAndRefreshesAfterThreeDays() throws Exception {
        launch();
        // No exam is saved yet, so exam_id is 0.
        assertTrue(paths.contains("/api/v1/android/subscribe_topics?exam_id=0&course_id=2031"));
        // A general channel is subscribed besides the topics the server lists.
        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(List.of("eg_1_general_channel", "t1", "t2")));
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        SharedPreferences apicheck = app.getSharedPreferences("apicheck", 0);
        // The raw topic list and today's date in dd MM yyyy are cached in the apicheck file.
        assertEquals("[\"t1\",\"t2\"]", apicheck.getString("key", null));
        assertEquals(format.format(new Date()), apicheck.getString("api_call_date", null));
        // A date two days old skips the topics call, while three days old makes it again.
        for (int days = 2; days <= 3; days++) {
            // 86400000 ms is one day, so days 3 moves the date 259200000 ms back.
            apicheck.edit().putString("api_call_date", format.format(new Date(System.currentTimeMillis() - days * 86400000L))).commit();
            paths.clear();
            launch();
            assertEquals(days == 3, paths.toString().contains("subscribe_topics"));
        }
    }

    @Test
    public void savesLanguageCodes() throws Exception {
        launch();
        // A language's symbol is saved in a preference file named after its key: hindi gives hi.
        assertEquals("hi", app.getSharedPreferences("hindi", 0).getString("lang_code", null));
    }

    @Test
    public void savesFacebookAppIdAndHandsItToTheSdk() throws Exception {
        launch();
        // Empty social data saves nothing.
        assertNull(app.getSharedPreferences("AnalyticsEssentials", 0).getString("fb_app_id", null));
        social = "{\"fb_app_id\":\"987\"}";
        launch();
        // The id from social data is saved on the next launch.
        assertEquals("987", app.getSharedPreferences("AnalyticsEssentials", 0).getString("fb_app_id", null));
        // Only a restarted app hands the id to the SDK, after which AppOpen shows in Facebook's
        // log.
        restart();
        launch();
        assertTrue(facebookLogged("AppOpen"));
    }

    @Test
    public void setsLanguageDefaultThenApplies() throws Exception {
        launch();
        // The first launch sets lang_default to 1.
        assertEquals(1, Prefs.getInt("lang_default", 0));
        Prefs.putInt("lang_default", 2);
        // With lang_default 2, Splash's resources use hi.
        assertEquals("hi", launch().get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void sendsAnalyticsEvents() throws Exception {
        // Preset so that restart initialises Facebook before this launch.
        app.getSharedPreferences("AnalyticsEssentials", 0).edit().putString("fb_app_id", "987").commit();
        restart();
        // Stopping Splash leaves no activity started, which is when MoEngage here calls its
        // background listeners; app_session_exit is expected from that.
        launch().pause().stop();
        assertTrue(facebookLogged("app_open"));
        assertTrue(facebookLogged("app_session_exit"));
        Tracker tracker = ((AppController) app).getDefaultTracker();
        // The first hit is the Splash screen view, tagged with its screen name; the second is the
        // AppOpen event.
        assertEquals("Splash", tracker.hits.get(0).get("screen"));
        assertEquals("AppOpen", tracker.hits.get(1).get("action"));
        List<String> events = MoEHelper.getInstance(app).eventNames;
        // The last two MoEngage events must be app_open and then first_open, and first_open
        // carries the build's version name.
        assertEquals(List.of("app_open", "first_open"), events.subList(events.size() - 2, events.size()));
        assertEquals(BuildConfig.VERSION_NAME, MoEHelper.getInstance(app).eventAttributes.get(events.size() - 1).getString("app_version"));
        assertTrue(Flyy.eventNames.contains("app_open"));
    }

    @Test
    public void showsEdugorillaBranding() throws Exception {
        Splash splash = launch().get();
        // Expects the Edugorilla loader as the progress bar, the white-label loader hidden, a logo
        // and the Edugorilla background colour.
        assertSame(splash.mkLoaderEdugorilla, splash.progressbar);
        assertEquals(View.GONE, splash.mkLoaderWhiteLabel.getVisibility());
        assertNotNull(splash.logo.getDrawable());
        assertEquals(app.getColor(R.color.splash_background_edugorilla), ((ColorDrawable) splash.splash_container.getBackground()).getColor());
    }

    @Test
    public void savesSettingsForTheApp() throws Exception {
        launch();
        // The base URL is saved as the build gives it, here the local server.
        assertEquals("http://localhost:8080/", Prefs.getString("base_url", null));
        assertEquals(BuildConfig.APPLICATION_ID, Prefs.getString("package_name", null));
        String salt = Prefs.getString("domain_salt", null);
        assertEquals(new Shuffle().getDomainSalt(app), salt);
        // The salt is the host's letters shuffled with a seed taken from the host, so it matches a
        // fresh computation yet differs from the host itself.
        assertNotEquals("localhost", salt);
    }

    @Test
    public void envelopeParsing() {
        // data comes back as its JSON text.
        assertEquals("[1]", ApiClient.getResponseModal("{\"status\":true,\"msg\":\"\",\"result\":{\"data\":[1]}}").getResult().getData());
        // Non-JSON and null bodies give status false and a non-empty message.
        assertFalse(ApiClient.getResponseModal("<html>").getStatus());
        assertFalse(ApiClient.getResponseModal(null).getMsg().isEmpty());
    }
}
