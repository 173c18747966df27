/*
 * Receives a progress count against a total, plus a completion flag.
 */
package com.jalvonex.student.http.progress;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
