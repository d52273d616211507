/*
 * Declares GET calls that each return the raw body as a string. makeGetRequest takes any URL; the
 * others use fixed paths under the client's base URL.
 */
package com.app.EdugorillaTest1.Retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET
    Call<String> makeGetRequest(@Url String url);

    @GET("api/v1/android/subscribe_topics")
    Call<String> getSubscribe(@Query("exam_id") String exam_id, @Query("course_id") String course_id);

    @GET("api/v1/android/languages")
    Call<String> getLanguages();

    @GET("api/v1/android/social")
    Call<String> getSocial();
}
