package com.pelrivik.wordbook.network;

import android.os.Handler;
import android.os.Looper;

import com.pelrivik.wordbook.manager.Definition;
import com.pelrivik.wordbook.model.Request.AppInfo;
import com.pelrivik.wordbook.model.Request.FCMRegister;
import com.pelrivik.wordbook.model.Response.RAppInfo;
import com.pelrivik.wordbook.model.Response.RFCMRegister;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app server's calls, each a POST of a JSON body answered with JSON.
 */
public class RManager {

    interface ServerApi {
        @POST("fcm/register")
        Call<RFCMRegister> registerFCM(@Body FCMRegister registerData);

        @POST("app/info")
        Call<RAppInfo> getAppInfo(@Body AppInfo appInfo);
    }

    /**
     * The server is Definition.COMMON_URL unless the system property "wordbook.server" names
     * another base URL (ending in "/"), such as the stand-in in stubs/server. A changed property
     * builds a new instance on the next getInstance.
     */
    public static class RetrofitManager {
        private static RetrofitManager instance;

        private final String baseUrl;
        private final ServerApi serverApi;

        private RetrofitManager(String baseUrl) {
            this.baseUrl = baseUrl;
            final Handler handler = new Handler(Looper.getMainLooper());
            // Callbacks are posted to the main thread, where the callers touch their views.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            serverApi = retrofit.create(ServerApi.class);
        }

        public static synchronized RetrofitManager getInstance() {
            String baseUrl = System.getProperty("wordbook.server", Definition.COMMON_URL);
            if (instance == null || !instance.baseUrl.equals(baseUrl)) {
                instance = new RetrofitManager(baseUrl);
            }
            return instance;
        }

        public Call<RFCMRegister> registerFCM(FCMRegister registerData) {
            return serverApi.registerFCM(registerData);
        }

        public Call<RAppInfo> getAppInfo(AppInfo appInfo) {
            return serverApi.getAppInfo(appInfo);
        }
    }
}
