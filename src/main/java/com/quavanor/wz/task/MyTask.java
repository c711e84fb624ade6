package com.quavanor.wz.task;

import android.os.AsyncTask;

/**
 * Runs startTask() on the background thread and returns its value to onPostExecute. Handing the
 * value to the listener is left to the subclass (see MyAsyncTask.executor).
 */
public abstract class MyTask<T> extends AsyncTask<Object, Object, T> {

	protected OperateListener<T> listener;

	public MyTask(OperateListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Background work; runs off the main thread.
	 */
	public abstract T startTask();

	@Override
	protected T doInBackground(Object... params) {
		return startTask();
	}

	/**
	 * The work itself, called on the background thread.
	 */
	public interface OperateListener<T> {
		T operate();
	}

	/**
	 * Also receives intermediate values.
	 */
	public interface OperatePublishListener<T> extends OperateListener<T> {
		void publish(T t);
	}

	/**
	 * Also receives the non-null result on the main thread.
	 */
	public interface OperateResultListener<T> extends OperateListener<T> {
		void result(T t);
	}
}
