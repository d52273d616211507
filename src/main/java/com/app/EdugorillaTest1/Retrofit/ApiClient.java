/*
 * Lazily builds one Retrofit client for the base URL resource and delivers response bodies as
 * plain strings on the main thread. getResponseModal turns those strings into Response objects.
 * The client reads AppController's instance, so it works only after the app's onCreate.
 */
package com.app.EdugorillaTest1.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.app.EdugorillaTest1.Application.AppController;
import com.app.EdugorillaTest1.Modals.Response;
import com.app.EdugorillaTest1.R;

import java.util.concurrent.Executor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static ApiClient instance;
    private Retrofit retrofit;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Retrofit getClient(boolean unused) {
        if (retrofit == null) {
            // The scalars converter keeps bodies as raw strings, which matches ApiInterface's
            // Call<String>.
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppController.getInstance().getString(R.string.BASE_URL))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        // Posts every callback to the main looper, so UI code can handle results
                        // directly.
                        final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    /**
     * Reads the API's envelope {"status":..,"msg":..,"result":{"data":..}}; a body that is not one gives status false.
     */
    public static Response getResponseModal(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject result = json.optJSONObject("result");
            // A missing status throws and falls to the catch, while a missing result gives empty
            // data; for example {"status":true} gives true, "" and "".
            return new Response(json.getBoolean("status"), json.optString("msg"), result == null ? "" : result.optString("data"));
        } catch (Exception e) {
            // Null and non-JSON bodies land here, so the message is never empty.
            return new Response(false, "Bad response: " + e, "");
        }
    }
}
