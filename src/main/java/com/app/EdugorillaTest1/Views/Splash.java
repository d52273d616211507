/*
 * Splash screen that brands the launch, records app-open analytics, caches server settings and
 * then routes the user onward. In onCreate it subscribes to messaging topics, fetches language
 * codes and the Facebook app id, picks a default language and finally asks the server for the
 * latest version. Navigation happens only from that version check's callbacks: either an update
 * dialog is shown, or getAllData leads to gotoNextActivity, which chooses the next screen from
 * stored preference flags. The loader picked in onCreate is kept in progressbar and is used later
 * by both the version check and the navigation step.
 */
package com.app.EdugorillaTest1.Views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.EdugorillaTest1.Application.AppController;
import com.app.EdugorillaTest1.BuildConfig;
import com.app.EdugorillaTest1.CustomDialogs.AppUpdateAvailableDialog;
import com.app.EdugorillaTest1.Helpers.CommonMethods;
import com.app.EdugorillaTest1.Helpers.LocaleHelper;
import com.app.EdugorillaTest1.Helpers.Shuffle;
import com.app.EdugorillaTest1.Modals.Data;
import com.app.EdugorillaTest1.R;
import com.app.EdugorillaTest1.Retrofit.ApiClient;
import com.app.EdugorillaTest1.Retrofit.ApiInterface;
import com.app.EdugorillaTest1.TriggerCustomEvents;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.moengage.core.MoECallbacks;
import com.moengage.core.listeners.OnAppBackgroundListener;
import com.pixplicity.easyprefs.library.Prefs;
import com.tuyenmonkey.mkloader.MKLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import theflyy.com.flyy.Flyy;
import theflyy.com.flyy.helpers.OnFlyyTaskComplete;

import timber.log.Timber;

/**
 * Launch activity; every network call here is asynchronous, so onCreate returns before any
 * response is handled.
 */
public class Splash extends AppCompatActivity {

    long init_mili_time;
    private Context context;
    private Data data;
    private int Students, Test_taken, Test_avail;
    String exam_key;
    private Tracker mTracker = null;
    MKLoader progressbar;

    @BindView(R.id.splash_container)
    ConstraintLayout splash_container;

    @BindView(R.id.primary_logo)
    ImageView logo;

    @BindView(R.id.MKLoaderEdugorilla)
    MKLoader mkLoaderEdugorilla;

    @BindView(R.id.MKLoaderWhiteLabel)
    MKLoader mkLoaderWhiteLabel;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; it
        // runs once when the class loads, before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init_mili_time = System.currentTimeMillis();
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // The general channel is subscribed on every launch, separately from the exam topics that
        // getTopicForSubscribe refreshes.
        topicSubscribe("eg_1_general_channel");
        context = this;
        // Must run after context is assigned, because the topic fetch reads context.
        checkapicalldate();
        loadlanguage();

        // White-label builds keep their default logo and background; other builds switch to the
        // Edugorilla logo, loader and background colour. Either way progressbar must be set here,
        // because hitApiToCheckAppUpdate shows it immediately.
        if (CommonMethods.isWhiteLabelApp(context)) {
            mkLoaderWhiteLabel.setVisibility(View.VISIBLE);
            progressbar = mkLoaderWhiteLabel;
        } else {

            // getDrawable(int) on Context needs API 21, so older devices keep the layout's logo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                logo.setImageDrawable(getDrawable(R.drawable.gorilla_white));
            }
            mkLoaderEdugorilla.setVisibility(View.VISIBLE);
            progressbar = mkLoaderEdugorilla;
            splash_container.setBackgroundColor(getResources().getColor(R.color.splash_background_edugorilla));
        }

        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("Splash");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("AppOpen").setLabel(getPackageName()).build());

        // The same empty map is first filled by updateRefA2 and then passed to both the MoEngage
        // and Flyy events, so they receive the same attributes.
        AppController.logFacebookEvent(new Bundle(), "app_open");
        final HashMap<String, Object> map = new HashMap<>();
        TriggerCustomEvents.updateRefA2(context, null, map);
        TriggerCustomEvents.triggerMoengageEvent(context, "app_open", map);
        TriggerCustomEvents.triggerFlyyEvent("app_open", map);


        // Logs a session-exit event whenever the app goes to the background, not only when this
        // screen is left.
        MoECallbacks.getInstance().addAppBackgroundListener(new OnAppBackgroundListener() {
            @Override
            public void goingToBackground() {
                AppController.logFacebookEvent(new Bundle(), "app_session_exit");
            }
        });

        // The fetch is asynchronous, so on a launch where the id is not yet cached, the read below
        // still finds null and Facebook setup waits for a later launch.
        storeFacebookAppID();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AnalyticsEssentials", Context.MODE_PRIVATE);
        String appId = prefs.getString("fb_app_id", null);

        // Facebook logging is configured only once an id has been cached in AnalyticsEssentials;
        // any exception is logged and the launch continues.
        if(appId != null){
            try {
                FacebookSdk.setApplicationId(appId);
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("AppOpen");
            }catch (Exception exception){
                Timber.e("Error in facebook analytics : %s", exception.toString());
                storeFacebookAppID();
            }
        }

        Prefs.putString("base_url", getString(R.string.BASE_URL));
        Prefs.putString("domain_salt", new Shuffle().getDomainSalt(context));
        String current_lang = Locale.getDefault().getLanguage();
        Prefs.putString("package_name", BuildConfig.APPLICATION_ID);

        // -34 is a sentinel meaning no default language has been stored yet. On that first pass
        // the device locale maps en to 1, hi to 2 and kn to 3; any other locale stores nothing, so
        // the check repeats on the next launch.
        if (Prefs.getInt("lang_default", -34) == -34) {
            switch (current_lang) {
                case "en":
                    Prefs.putInt("lang_default", 1);
                    break;
                case "hi":
                    Prefs.putInt("lang_default", 2);
                    break;
                case "kn":
                    Prefs.putInt("lang_default", 3);
                    break;
            }
        } else {
            // On later launches the stored code is turned back into a locale. The -24 default can
            // never equal 1, 2 or 3, so no locale is applied when the value is something else.
            if (Prefs.getInt("lang_default", -24) == 1) {
                LocaleHelper.onAttach(context, "en");
            } else if (Prefs.getInt("lang_default", -24) == 2) {
                LocaleHelper.onAttach(context, "hi");
            } else if (Prefs.getInt("lang_default", -24) == 3) {
                LocaleHelper.onAttach(context, "kn");
            }
        }

        // Called last, after the loader is chosen; this call alone leads to the next screen.
        hitApiToCheckAppUpdate();
    }

    @Override
    protected void onPause() {
        // Clears the screen name so later hits are not tagged as Splash while the screen is
        // hidden; onResume sets it again.
        mTracker.setScreenName(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTracker.setScreenName(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Splash");
    }

    /**
     * Refreshes exam topics when none were ever stored or when the last successful fetch is at
     * least three days old. For example, a stored date three days before today gives a difference
     * of 3 × 86,400,000 ms, so days is 3 and the fetch runs. Any parse error is caught and no
     * fetch happens.
     */
    private void checkapicalldate() {
        SharedPreferences sharedPreferences = getSharedPreferences("apicheck", MODE_PRIVATE);
        String date;
        Date previousDate, currentDate;
        boolean is_created = sharedPreferences.getBoolean("shared_is_created", false);

        if (is_created) {
            try {
                // Day-level format; formatting today and parsing it back drops the time of day, so
                // the difference is a whole number of days.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy");
                date = sharedPreferences.getString("api_call_date", "01/12/2020");
                String CurrentDate = simpleDateFormat.format(new Date());
                previousDate = simpleDateFormat.parse(date);
                currentDate = simpleDateFormat.parse(CurrentDate);
                long difference = currentDate.getTime() - previousDate.getTime();
                long days = Math.round(difference / (24 * 60 * 60 * 1000));
                if (days >= 3) {
                    getTopicForSubscribe();
                }
            } catch (Exception parseexp) {
                parseexp.printStackTrace();
            }
        } else {
            getTopicForSubscribe();
        }
    }

    /**
     * Continue to the next screen with an empty Data object.
     *
     */
    private void getAllData() {
        // The only path from the version check to navigation, used when no update is needed or
        // when the check fails.
        gotoNextActivity(new Data());
    }

    /**
     * Compares the server's latest version with VERSION_NAME and shows the update dialog if the
     * server's is newer; otherwise it moves on. Any parse or JSON error, including a version with
     * fewer than three parts, falls into the catch and still navigates.
     */
    private void hitApiToCheckAppUpdate() {
        progressbar.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getInstance().getClient(false).create(ApiInterface.class);
        apiInterface.makeGetRequest("/api/v1/android/app_update_version").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                com.app.EdugorillaTest1.Modals.Response modal = ApiClient.getResponseModal(response.body());
                try {
                    JSONObject jsonRootObject = new JSONObject(modal.getResult().getData());
                    JSONArray jsonArrayFeatures = jsonRootObject.getJSONArray("features_updated");
                    int build_number = jsonRootObject.getInt("build_number");
                    String latest_version = jsonRootObject.getString("latest_version");

                    StringBuilder stringBuilderFeature = new StringBuilder();
                    // Builds a numbered list with no trailing newline; for two features "a" and
                    // "b" it yields "1. a\n2. b".
                    for (int i = 0; i < jsonArrayFeatures.length(); i++) {
                        if (i == 0) {
                            stringBuilderFeature.append(i + 1).append(". ").append(jsonArrayFeatures.getString(i));
                        } else {
                            stringBuilderFeature.append("\n").append(i + 1).append(". ").append(jsonArrayFeatures.getString(i));
                        }
                    }

                    // parseInt accepts leading zeros, so "01.01.234" becomes 1, 1 and 234.
                    String[] currentVersionSplits = BuildConfig.VERSION_NAME.split("\\.");
                    int currentMajor = Integer.parseInt(currentVersionSplits[0]);
                    int currentMinor = Integer.parseInt(currentVersionSplits[1]);
                    int currentPatch = Integer.parseInt(currentVersionSplits[2]);

                    String[] latestVersionSplits = latest_version.split("\\.");
                    int latestMajor = Integer.parseInt(latestVersionSplits[0]);
                    int latestMinor = Integer.parseInt(latestVersionSplits[1]);
                    int latestPatch = Integer.parseInt(latestVersionSplits[2]);

                    // Compares part by part: major first, then minor only if majors are equal,
                    // then patch only if both are equal. For example, a current version of 1.1.234
                    // against 1.2.0 shows the dialog because minor 1 < 2, even though the patch is
                    // higher.
                    if (currentMajor < latestMajor) {
                        // The dialog path does not call getAllData, so leaving this screen then
                        // depends on the dialog.
                        new AppUpdateAvailableDialog(Splash.this).show(latest_version, stringBuilderFeature.toString());
                    } else if (currentMajor == latestMajor) {
                        if (currentMinor < latestMinor) {
                            new AppUpdateAvailableDialog(Splash.this).show(latest_version, stringBuilderFeature.toString());
                        } else if (currentMinor == latestMinor) {
                            if (currentPatch < latestPatch) {
                                new AppUpdateAvailableDialog(Splash.this).show(latest_version, stringBuilderFeature.toString());
                            } else {
                                getAllData();
                            }
                        } else {
                            getAllData();
                        }
                    } else {
                        getAllData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getAllData();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On network failure the loader is hidden and the app goes on to the next screen
                // before the toast is shown.
                progressbar.setVisibility(View.GONE);
                getAllData();
                Toast.makeText(Splash.this, "Could not reach to server!", Toast.LENGTH_LONG).show();
                Timber.e(t.getLocalizedMessage());
            }
        });
    }

    /****
     * change activity depending on launch, language and login state
     */
    private void gotoNextActivity(Data data) {
        Intent mainIntent;

        // The base choice is first-launch slides, then the intro for single-exam apps, otherwise
        // login. The two checks below override it in order: a missing language choice forces the
        // language screen, and a logged-in user overrides everything.
        if (Prefs.getBoolean("is_first_launch", true)) {
            final HashMap<String, Object> map = new HashMap<>();
            TriggerCustomEvents.updateRefA2(context, null, map);
            TriggerCustomEvents.triggerMoengageEvent(context, "first_open", map);
            TriggerCustomEvents.triggerFlyyEvent("first_open", map);
            mainIntent = new Intent(Splash.this, SliderActivity.class);
        } else if (CommonMethods.isSingleApp(context)) {
            mainIntent = new Intent(Splash.this, IntroActivity.class);
        } else {
            mainIntent = new Intent(Splash.this, LoginActivity.class);
        }

        if (!Prefs.getBoolean("is_lang_default_set", false)) {
            mainIntent = new Intent(Splash.this, LanguageActivity.class);
        }

        // Logged-in users go to the dashboard when an exam id is stored, otherwise to the exam
        // picker; they are also registered with Flyy, and the package name is added as a segment
        // once that finishes.
        if (Prefs.getBoolean("is_logged_in", false)) {
            Flyy.setUser(Prefs.getString("user_id", null), new OnFlyyTaskComplete() {
                @Override
                public void onComplete() {
                    Flyy.addUserToSegment(null, context.getPackageName());
                }
            });
            if(CommonMethods.getExamIDBase(context)== null){
                mainIntent = new Intent(Splash.this, AllExamsPopularExamsForNewDesign.class);
            }else{
                mainIntent = new Intent(Splash.this, MainDashboard.class);
            }
            final HashMap<String, Object> map = new HashMap<>();
            TriggerCustomEvents.updateRefA2(context, null, map);
            TriggerCustomEvents.triggerMoengageEvent(context, "signed_in", map);
            TriggerCustomEvents.triggerFlyyEvent("signed_in", map);
        }
        mainIntent.putExtra("data", data);
        mainIntent.putExtra("student", Students);
        mainIntent.putExtra("test_taken", Test_taken);
        mainIntent.putExtra("test_avail", Test_avail);
        progressbar.setVisibility(View.GONE);
        logo.setVisibility(View.VISIBLE);
        // Clearing the task and finishing makes the next screen the new root, so Back cannot
        // return to the splash.
        startActivity(mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /***
     * get topic for firebase notification
     *
     */
    private String getTopicForSubscribe() {

        // Only single-exam apps fetch topics; for other apps the method makes no request and just
        // returns the exam_key field.
        if (CommonMethods.isSingleApp(context)) {
            String exam_id = String.valueOf(CommonMethods.getExamId(Splash.this));
            String course_id = getResources().getString(R.string.L3_id);
            ApiInterface apiInterface = ApiClient.getInstance().getClient(false).create(ApiInterface.class);
            apiInterface.getSubscribe(exam_id, course_id).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Timber.d("Response: %s", response.body());
                    com.app.EdugorillaTest1.Modals.Response modal = ApiClient.getResponseModal(response.body());
                    // A false status leaves the stored date unchanged, so the fetch is tried again
                    // on the next launch.
                    if (!modal.getStatus()) {
                        Timber.d(modal.getMsg());
                    } else {
                        try {
                            exam_key = modal.getResult().getData();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy");
                            String callDate = simpleDateFormat.format(new Date());

                            SharedPreferences sharedPreferences = getSharedPreferences("apicheck", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The date is saved only after a successful response; this is what
                            // checkapicalldate later measures the three days from.
                            editor.putBoolean("shared_is_created", true);
                            editor.putString("api_call_date", callDate);
                            editor.putString("key", exam_key);
                            editor.commit();

                            // Turns the array-like data string into topic names by removing quotes
                            // and brackets, turning commas into spaces and splitting on spaces;
                            // ["a","b"] becomes a and b.
                            String[] mylist = modal.getResult().getData().replace("\"", "").replace(",", " ").replace("[", "").replace("]", "").split(" ");

                            for (String s : mylist) {
                                topicSubscribe(s);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Timber.e("Error profile card: %s", "failed" + t.getLocalizedMessage());
                }
            });
        }
        // Returns the field as it is when the method is called; the callback above sets it only
        // once the response arrives.
        return exam_key;
    }

    /****
     * To subscribe topic for firebase cloud messaging
     *
     */
    private void topicSubscribe(String s) {
        // The success listener is empty, so neither success nor failure of a subscription is
        // reported.
        FirebaseMessaging
                .getInstance()
                .subscribeToTopic(s)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                });
    }

    /**
     * Each top-level key of the response names a SharedPreferences file, and that key's "symbol"
     * is stored there as lang_code. An exception stops the loop, leaving any remaining keys
     * unsaved.
     */
    public void loadlanguage() {
        ApiInterface apiService =
                ApiClient.getInstance().getClient(false).create(ApiInterface.class);

        apiService.getLanguages().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                try {
                    JSONObject jsonObjectResponse = new JSONObject(response.body());
                    for (int i = 0; i < jsonObjectResponse.names().length(); i++) {
                        String key = jsonObjectResponse.names().getString(i);
                        JSONObject keyObject = jsonObjectResponse.getJSONObject(key);
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences(key, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("lang_code", keyObject.getString("symbol"));
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the Facebook app id only when none is cached; once stored, it is never fetched again
     * by this method.
     */
    private void storeFacebookAppID() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AnalyticsEssentials", Context.MODE_PRIVATE);
        String appId = prefs.getString("fb_app_id", null);

        if(appId != null){
            return;
        }

        ApiInterface apiInterface = ApiClient.getInstance().getClient(false).create(ApiInterface.class);
        apiInterface.getSocial().enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, final Response<String> response) {
                // An empty body or an empty JSON object leaves nothing stored, so the fetch is
                // retried on a later launch.
                if(response.body() == null)
                    return;
                com.app.EdugorillaTest1.Modals.Response modal = ApiClient.getResponseModal(response.body());
                String result = modal.getResult().getData();
                if (result.equals("{}"))
                    return;
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("fb_app_id")) {
                        // get(...).toString() stores the id as text even when the server sends it
                        // as a number.
                        String appId = json.get("fb_app_id").toString();
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("AnalyticsEssentials", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("fb_app_id", appId);
                        editor.apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
