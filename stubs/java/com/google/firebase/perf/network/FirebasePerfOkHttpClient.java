// Stand-in for Firebase Performance Monitoring's FirebasePerfOkHttpClient (not served here): no traces are
// recorded; enqueue hands the call to OkHttp.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
