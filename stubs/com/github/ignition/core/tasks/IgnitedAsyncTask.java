/*
 * Stand-in for ignition's IgnitedAsyncTask, which no registry here serves: a working replacement
 * on AsyncTask with the members this app calls. run() works in the background; progress, the
 * result or the exception go to the connected context.
 */
package com.github.ignition.core.tasks;

import android.os.AsyncTask;

public abstract class IgnitedAsyncTask<ContextT, ParameterT, ProgressT, ReturnT> extends
		AsyncTask<ParameterT, ProgressT, ReturnT> {

	private ContextT context;
	private Exception error;

	public void connect(ContextT context) {
		this.context = context;
	}

	public ContextT getContext() {
		return context;
	}

	public boolean isRunning() {
		return getStatus() == Status.RUNNING;
	}

	protected abstract ReturnT run(ParameterT... params) throws Exception;

	protected void onCompleted(ContextT context, ReturnT result) {
	}

	protected void onError(ContextT context, Exception error) {
	}

	protected void onProgress(ContextT context, ProgressT... progress) {
	}

	@Override
	protected final ReturnT doInBackground(ParameterT... params) {
		try {
			return run(params);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(ProgressT... progress) {
		onProgress(context, progress);
	}

	@Override
	protected void onPostExecute(ReturnT result) {
		if (error != null) {
			onError(context, error);
		} else {
			onCompleted(context, result);
		}
	}
}
