package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A job in the background with hooks on the UI thread. All tasks run one after another on one
 * worker thread, so a sign-out ends before a load started after it. The status is FINISHED only
 * once onPostExecute has run.
 */
public abstract class BaseAsyncTask {
    public enum TaskStatus { PENDING, RUNNING, FINISHED }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public volatile TaskStatus status = TaskStatus.PENDING;

    public final void execute() {
        status = TaskStatus.RUNNING;
        onPreExecute();
        final Handler ui = new Handler(Looper.getMainLooper());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        status = TaskStatus.FINISHED;
                    }
                });
            }
        });
    }

    protected abstract void onPreExecute();

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected abstract void onCancelled();
}
