/*
 * Runs the listener's operate() inside a MyTask and, after the task finishes, passes any non-null
 * result to the listener if it also implements MyTask.OperateResultListener.
 */
package com.quavanor.wz.task;

public class MyAsyncTask {
	
	public static <T> void executor(MyTask.OperateListener<T> listener){
		 new MyTask<T>(listener){
			@Override
			public T startTask() {
				T result = null;
				if(listener != null){
					if(listener instanceof MyTask.OperateListener){
						result = listener.operate();
					}else if(listener instanceof MyTask.OperatePublishListener){
						((MyTask.OperatePublishListener<T>)listener).publish(result);
					}
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(T result) {
				super.onPostExecute(result);
				// A null result from operate() or from a null listener is never passed to the
				// result callback.
				if(result == null){return;}
				if(listener != null
						&& listener instanceof MyTask.OperateResultListener){
					((MyTask.OperateResultListener<T>)listener).result(result);
				}
			}
		}.execute();
	}
}
