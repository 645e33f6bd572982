package app.core;

import android.os.AsyncTask;

import app.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * A task whose progress an activity shows in a dialog. BaseActivity keeps its running DialogTasks
 * by dialog tag across a configuration change and drops those that are no longer running.
 */
public abstract class DialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** The activity that shows the task's dialog; BaseActivity sets it again after a recreation. */
    public WeakReference<BaseActivity> activity;
}
