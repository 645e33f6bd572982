/*
 * AsyncTask base that registers each task in TaskRegistry under a random id and unregisters it
 * when onPostExecute hands the result to onResult. Subclasses implement doWork and onResult and
 * may override onPrepare.
 */
package app.task;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class ManagedAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result>
        implements Cancellable {

    public String taskId = UUID.randomUUID().toString();
    public Handler handler;

    public abstract Result doWork(Params... params);

    public abstract void onResult(Result result);

    @Override
    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    public void onPrepare() {
    }

    @Override
    public final void onPreExecute() {
        // Stored weakly, so the registry does not keep a finished task alive. new Handler() binds
        // to the looper of the thread calling execute.
        TaskRegistry.getInstance().tasks.put(taskId, new WeakReference<Cancellable>(this));

        //Set handler
        handler = new Handler();

        onPrepare();
    }

    @Override
    public final Result doInBackground(Params... params) {
        final Result result = doWork(params);

        // A cancelled AsyncTask skips onPostExecute. Posting it here still unregisters the task
        // and delivers the result through onResult.
        if (isCancelled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }

        return result;
    }

    @Override
    public final void onPostExecute(Result result) {
        TaskRegistry.getInstance().tasks.remove(taskId);
        onResult(result);
    }
}
