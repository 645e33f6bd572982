package app.core;

import android.os.AsyncTask;

/**
 * A task whose progress an activity shows in a dialog. BaseActivity keeps its running DialogTasks
 * by dialog tag across a configuration change and drops those that are no longer running.
 */
public abstract class DialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
