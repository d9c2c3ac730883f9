/*
 * Holds one shared Retrofit interface and runs its calls with a single callback contract that
 * always answers on the main thread. api builds the interface once under a class lock, callers
 * build a Call from it, and callApi checks the network before it enqueues.
 */
package com.melrilio.autostamponphotos.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrilio.autostamponphotos.R;
import com.melrilio.autostamponphotos.application.MyApplication;
import com.melrilio.autostamponphotos.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Talks to the app's server, whose address is the string resource base_url. Every call is a
 * form-encoded POST to <base_url><endpoint>; files are fetched with a GET of their full URL.
 */
public class RetrofitHelper {

    /** The error code callApi reports when the device has no network. */
    public static final int NO_INTERNET = 1000;

    /**
     * Shared by every RetrofitHelper, so the base URL is read from resources only when the first
     * instance builds it.
     */
    private static ApiInterface apiInterface;

    /** The form fields a request starts from; callers add theirs and pass it to getData. */
    public HashMap<String, String> fieldMap = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ApiInterface {
        /**
         * encoded = true keeps the endpoint unescaped, so a value such as "v1/items" keeps its
         * slash in the path.
         */
        @FormUrlEncoded
        @POST("{endpoint}")
        Call<ResponseBody> getData(@Path(value = "endpoint", encoded = true) String endpoint,
                                   @FieldMap Map<String, String> params);

        /**
         * A full URL passed here replaces the base URL for this request.
         */
        @GET
        Call<ResponseBody> downloadFileByUrl(@Url String url);
    }

    public interface ConnectionCallBack {
        void onSuccess(Response<ResponseBody> response);

        void onError(int code, String error);
    }

    public ApiInterface api() {
        synchronized (RetrofitHelper.class) {
            if (apiInterface == null) {
                // No converter is added, so every body comes back as a raw ResponseBody for the
                // caller to read.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(MyApplication.getInstance().getString(R.string.base_url))
                        .build();
                apiInterface = retrofit.create(ApiInterface.class);
            }
            return apiInterface;
        }
    }

    /**
     * Runs the call and answers on the main thread: onSuccess for a 2xx response, onError with the
     * HTTP code otherwise, and onError(NO_INTERNET) when there is no network. A cancelled call
     * gets no answer.
     */
    public void callApi(Call<ResponseBody> call, final ConnectionCallBack callBack) {
        final Context context = MyApplication.getInstance();
        if (!Utils.Companion.isNetworkAvailable(context)) {
            // Posted rather than called directly, so the callback never runs inside callApi
            // itself; the call is not executed.
            mainHandler.post(() -> callBack.onError(NO_INTERNET, context.getString(R.string.no_internet)));
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mainHandler.post(() -> {
                    // isSuccessful covers codes 200 to 299; a 404 reaches onError with 404 and the
                    // status message.
                    if (response.isSuccessful()) {
                        callBack.onSuccess(response);
                    } else {
                        callBack.onError(response.code(), response.message());
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // A failure while the network is up, such as a timeout, reports 0; one after the
                // network dropped reports NO_INTERNET.
                final int code = Utils.Companion.isNetworkAvailable(context) ? 0 : NO_INTERNET;
                // String.valueOf turns a null message into the text "null".
                mainHandler.post(() -> callBack.onError(code, String.valueOf(t.getMessage())));
            }
        });
    }
}
