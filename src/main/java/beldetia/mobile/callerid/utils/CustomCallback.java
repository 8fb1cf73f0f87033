/*
 * Each public method enqueues one Retrofit call on the ProfileApi built in the constructor and
 * returns at once. The reply comes later through an AnswerCallback subclass, which unwraps the
 * Answer envelope and routes it to one MyCallback method. User lookups and matches go to
 * callbackusersdata, update and delete go to callbacksavedata, and the location lookup goes to
 * callbackmatchingdata. Because the callback executor posts to the main looper, every MyCallback
 * method runs on the main thread.
 */
package beldetia.mobile.callerid.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import beldetia.mobile.callerid.R;
import beldetia.mobile.callerid.interfaces.MyCallback;
import beldetia.mobile.callerid.models.LocationProviderModel;
import beldetia.mobile.callerid.models.UsersData;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Calls the profile server at R.string.base_url and hands each answer to the MyCallback on the
 * main thread. With no answer the callback gets type false and Constants.NO_INTERNET.
 */
public class CustomCallback {

    /**
     * Endpoints are relative to the base URL. Query parameters are appended to the URL, the update
     * sends usersData as a Gson JSON body, and the delete sends id as a form field.
     */
    interface ProfileApi {
        @GET("users")
        Call<Answer<UsersData>> usersdata(@Query("name") String name, @Query("number") String number);

        @POST("users/update")
        Call<Answer<UsersData>> updateUserData(@Body UsersData usersData);

        @FormUrlEncoded
        @POST("users/delete")
        Call<Answer<UsersData>> deleteuser(@Field("id") String id);

        @GET("users/match")
        Call<Answer<UsersData>> matchinguser(@Query("number") String number);

        @GET("location")
        Call<Answer<LocationProviderModel>> calltogetlocation(@Query("phone") String phone, @Query("loc_info") String locInfo);
    }

    /**
     * Envelope every endpoint returns. Gson fills the fields by name, so the JSON keys must be
     * type, message and data, and a missing key leaves false or null.
     */
    static class Answer<T> {
        boolean type;
        String message;
        T data;
    }

    private final MyCallback mCallback;
    private final ProfileApi mApi;

    public CustomCallback(MyCallback callback, Context context) {
        mCallback = callback;
        // Bound to the main looper rather than the current thread, so callbacks reach the main
        // thread whichever thread created this object.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each CustomCallback builds its own Retrofit client. Retrofit's builder throws unless the
        // base URL string is a valid URL whose path ends in a slash.
        mApi = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(ProfileApi.class);
    }

    public void usersdata(String name, String number) {
        mApi.usersdata(name, number).enqueue(new UsersDataAnswer());
    }

    public void matchinguser(String number) {
        mApi.matchinguser(number).enqueue(new UsersDataAnswer());
    }

    public void updateUserData(UsersData usersData) {
        mApi.updateUserData(usersData).enqueue(new SaveAnswer());
    }

    public void deleteuser(String id) {
        mApi.deleteuser(id).enqueue(new SaveAnswer());
    }

    public void calltogetlocation(String phone, String locInfo) {
        mApi.calltogetlocation(phone, locInfo).enqueue(new AnswerCallback<LocationProviderModel>() {
            @Override
            void onAnswer(LocationProviderModel data, boolean type, String message) {
                mCallback.callbackmatchingdata(data, type, message);
            }
        });
    }

    private abstract class AnswerCallback<T> implements Callback<Answer<T>> {

        abstract void onAnswer(T data, boolean type, String message);

        @Override
        public void onResponse(Call<Answer<T>> call, Response<Answer<T>> response) {
            // Retrofit gives a null body for a non-2xx status, so an HTTP error is reported to the
            // caller the same way as having no connection.
            Answer<T> answer = response.body();
            if (answer == null) {
                onAnswer(null, false, Constants.NO_INTERNET);
            } else {
                onAnswer(answer.data, answer.type, answer.message);
            }
        }

        @Override
        public void onFailure(Call<Answer<T>> call, Throwable t) {
            // Network errors and replies the Gson converter cannot parse both end up here.
            onAnswer(null, false, Constants.NO_INTERNET);
        }
    }

    private class UsersDataAnswer extends AnswerCallback<UsersData> {
        @Override
        void onAnswer(UsersData data, boolean type, String message) {
            mCallback.callbackusersdata(data, type, message);
        }
    }

    private class SaveAnswer extends AnswerCallback<UsersData> {
        @Override
        void onAnswer(UsersData data, boolean type, String message) {
            // The returned data is dropped; only the success flag and the message reach the
            // caller.
            mCallback.callbacksavedata(type, message);
        }
    }
}
