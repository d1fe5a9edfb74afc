package org.sytavik.wbpalmstar.widgetone.uex11364651.data.api;

import java.io.File;

import retrofit2.Call;

/**
 * Callbacks for one file download: progress as a percentage, then either the finished file or the
 * failure with its call.
 */
public interface DownloadListener {
    void onProgress(int percent);

    void onFinish(File file);

    void onFailed(Call call, Throwable t);
}
