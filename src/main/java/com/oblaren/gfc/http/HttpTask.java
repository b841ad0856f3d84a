/*
 * Base class for one transfer: subclasses decide through onResponse, onLength and onData whether
 * to continue, and may override the empty lifecycle hooks. Its own TaskEventHandler forwards the
 * executor's events here and adds each chunk's size to transferredLength. The config and tag are
 * fixed at construction; WorkerThread passes the tag to the executor as paramObject.
 */
package com.oblaren.gfc.http;

public abstract class HttpTask {

	private final RequestConfig config;
	private TaskEventHandler handler = new TaskEventHandler(this);
	private final Object tag;
	private long expectedLength = 0;
	/**
	 * Package-private so that TaskEventHandler can add to it directly.
	 */
	long transferredLength = 0;
	
	private int state = -1;
	
	protected HttpTask(RequestConfig config, Object paramObject){
		super();
		// paramObject is stored as the tag.
		this.tag = paramObject;
		
		assert (config != null);
		
		this.config = config;
	}
	
	protected void onStart(Object paramObject){
		
	}
	
	/**
	 * Returning false stops the transfer and leads to onError; the length is negative when the
	 * server sends none.
	 */
	protected abstract boolean onLength(long paramLong);
	
	/**
	 * Only the first paramLong bytes of the array are valid, and the array is reused for the next
	 * chunk; false stops the transfer and leads to onError.
	 */
	protected abstract boolean onData(byte[] paramArrayOfByte, long paramLong);
	
	public final void setExpectedLength(long expectedLength) {
		this.expectedLength = expectedLength;
	}
	
	public final void setTransferredLength(long transferredLength) {
		this.transferredLength = transferredLength;
	}
	
	protected abstract boolean onResponse();
	
	protected void onClose()
	{		
	}
	
	protected void onRetry() {
		
	}
	
	protected void onCancel(){
		
	}
	
	protected void onTimeout(){
		
	}
	
    protected void onError()
    {
    }

	public final int getState() {
		return state;
	}

	public final RequestConfig getConfig() {
		return config;
	}

	public final TaskEventHandler getHandler() {
		return handler;
	}

	public final Object getTag() {
		return tag;
	}

	public final long getExpectedLength() {
		return expectedLength;
	}

	public final long getTransferredLength() {
		return transferredLength;
	}

    public final String getUrl() {
    	return config.getFullUrl();
    }
	
    /**
     * True when both counts are equal, including when both are still 0 before any data arrives.
     */
    public final boolean isComplete() {
    	return expectedLength == transferredLength;
    }
	
}
