/*
 * Adapts HttpExecutor's callbacks to one HttpTask, dropping the paramObject and ResponseInfo
 * arguments; onStart is the exception and forwards its argument. onData adds each chunk's byte
 * count to the task's transferredLength before the task sees the chunk.
 */
package com.oblaren.gfc.http;

public class TaskEventHandler {

	final HttpTask task;
	
	TaskEventHandler(HttpTask task) {
		
		this.task = task;
	}
	
	public void onStart(Object paramObject) {
		task.onStart(paramObject);
	}
	
	public boolean onLength(Object paramObject, long paramLong)
	{
		return task.onLength(paramLong);
	}
	
	public boolean onResponse(Object paramObject, ResponseInfo paramResponseInfo)
	{
		return task.onResponse();
	}
	
	public boolean onData(Object paramObject, byte[] paramArrayOfByte, long paramLong)
	{
		task.transferredLength += paramLong;
		return task.onData(paramArrayOfByte, paramLong);
	}
	
	public void onClose(Object paramObject)
	{
		task.onClose();
	}
	
	public void onRetry(Object paramObject)
	{
		task.onRetry();
	}
	
	public void onCancel(Object paramObject)
	{
		task.onCancel();
	}
	
	public void onTimeout(Object paramObject)
	{
		task.onTimeout();
    }
	
    public void onError(Object paramObject)
    {
    	task.onError();
    }
    
}
