package org.sytavik.wbpalmstar.widgetone.uex11364651.data.api;

import retrofit2.Call;

/**
 * The result of one request, delivered on the main thread.
 */
public interface IHttpResponseListener<T> {
    void onSuccess(T t);

    void onFailed(Call<T> call, Throwable t);
}
