/*
 * Runs one HTTP request with Apache HttpClient, either streaming the body to a TaskEventHandler
 * (execute) or returning it whole as bytes (fetchBytes). Each call builds a fresh client whose
 * connect and read timeouts come from the constructor's RequestConfig, and shuts that client's
 * connection manager down in finally. execute checks the CancelCheck between stages and keeps an
 * internal code: -1 cancelled, 0 body read to end of stream, -2 exception or missing response,
 * entity or stream, -3 handler refused. It then maps that code to one closing handler callback.
 * fetchBytes sends the request through a carrier proxy when the APN is a WAP type.
 */
package com.oblaren.gfc.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class HttpExecutor {

	/**
	 * Supplies the timeouts for every client, and the URL, method and parameters for fetchBytes.
	 */
	private final RequestConfig config;
	
	public HttpExecutor(final RequestConfig config) {
	
		super();
		assert (config != null);
		
		this.config = config;
	}
	
	/**
	 * Both the connect and the socket read timeout are config.getTimeout() milliseconds; for
	 * example 15000 from the three-argument RequestConfig constructor gives 15 s for each.
	 */
	private final HttpClient createClient() {
		final BasicHttpParams params = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(params, config.getTimeout());
		HttpConnectionParams.setSoTimeout(params, config.getTimeout());
		
		final HttpClient client = new DefaultHttpClient(params);

		return client;
	}
	
	/**
	 * Returns true only when the body was read to end of stream; the request shape comes from the
	 * config argument, while the timeouts come from the constructor's config.
	 */
	public final boolean execute(final RequestConfig config, final CancelCheck cancelCheck, final TaskEventHandler handler, Object paramObject) {
		assert (handler != null);

        // stays -1 when the request is cancelled
        int internalResult = -1;
        final HttpClient client = createClient();
        try {
        	HttpUriRequest httpRequest;
        	// A MultipartRequest is sent as a POST with its fields as the body; any other config
        	// becomes a GET, with its parameters already in the URL.
        	if (config instanceof MultipartRequest) {
        		final HttpPost post = new HttpPost(config.getFullUrl());
        		httpRequest = post;
        		post.setEntity(((MultipartRequest) config).buildEntity());            		
        	}
        	else {
        		httpRequest = new HttpGet(config.getFullUrl());
         	}

            // Unlike the other callbacks, onStart gets the request object rather than paramObject,
            // and it runs before the first cancel check.
            handler.onStart(httpRequest);
            if (cancelCheck == null || !cancelCheck.isCancelled()) {
	            final HttpResponse response = client.execute(httpRequest);
	            if (cancelCheck == null || !cancelCheck.isCancelled()) {

		            // A null response or entity is treated like a transport failure (-2) and ends
		            // in onTimeout.
		            if (response == null) {
		                internalResult = -2;
		            }
		            else if (!handler.onResponse(paramObject, new ResponseInfo(response))) {
		                // onResponse returning false means the handler rejected the response; -3
		                // ends in onError.
		                internalResult = -3;
		            }
		            else {
			            final HttpEntity entity = response.getEntity();
			            if (entity == null) {
			                internalResult = -2;
			            }
			            else if (cancelCheck == null || !cancelCheck.isCancelled()) {
		                	long length = entity.getContentLength();
		                	// Lengths above Integer.MAX_VALUE are refused as -2; an unknown length
		                	// arrives as a negative number and is passed on to onLength.
		                	if (length > 2147483647L) {
		                		//exceed max length
			                    internalResult = -2;
			                }
		                	else if (!handler.onLength(paramObject, length)) {
		                        //error
	    	                    internalResult = -3;
		                	}
		                	else if (cancelCheck == null || !cancelCheck.isCancelled()) {
		                        final InputStream inputStream = entity.getContent();
		                        
		                        if (inputStream != null) {
		                        	long bytesRead;
		                        	
		                        	// onClose fires once a stream is obtained, before the first
		                        	// read, and the code becomes 0 so that a plain end of stream
		                        	// counts as success.
		                        	handler.onClose(paramObject);
		    	                    internalResult = 0;

	                    			// Reads fill at most 4096 bytes and the buffer is reused, so
	                    			// only the first bytesRead entries are valid in each onData
	                    			// call; a 10000-byte body read in full chunks arrives as 4096,
	                    			// 4096 and 1808.
	                    			final byte[] buffer = new byte[1024 * 4];
	                    			while (true) {
	                    				bytesRead = inputStream.read(buffer);
	                    				if (bytesRead == -1) break;
	                    				if (!handler.onData(paramObject, buffer, bytesRead)) {
	    	        	                    internalResult = -3;
	    	                    			break;
	                    				}
		            	    			// Cancellation is checked after each chunk is delivered,
		            	    			// so the chunk just read always reaches onData first.
		            	    			if (cancelCheck != null && cancelCheck.isCancelled()) {
		    	                        	//cancel
		                    				internalResult = -1;
		    	                    		break;
		    	                        }
	                    			}        	                	
		                        	
		                        }
			        			else {
			        				//error 获取 input stream fail
				                    internalResult = -2;
			        			}
		                	}
			            }
		            }
	            }
            }
            
        } catch (final ClientProtocolException e) {
            // Every exception, including one thrown by a handler callback or by a read, becomes -2
            // and so ends in onTimeout.
            e.printStackTrace();
            internalResult = -2;
        } catch (final IOException e) {
            e.printStackTrace();
            internalResult = -2;
        } catch(final IllegalStateException e) {
        	e.printStackTrace();  
            internalResult = -2;
        } catch(final Exception e) {
        	e.printStackTrace();  
            internalResult = -2;
        } finally {
            if (client != null) {
            	client.getConnectionManager().shutdown();
            }
        }

        // One closing callback runs per call: -1 onCancel, 0 onRetry (the only true result), -2
        // onTimeout, -3 onError.
        switch (internalResult) {
		case -1:
			handler.onCancel(paramObject);
			return false;
		case 0:
			handler.onRetry(paramObject);
			return true;
		case -2:
			handler.onTimeout(paramObject);
			return false;
		case -3:
			handler.onError(paramObject);
			return false;
		default:
			return false;
		}
	}
	
	
	/**
	 * Performs the constructor config's request synchronously and returns the whole body; it
	 * returns null when there is no response or entity or when any exception is caught, and it has
	 * no cancel check or handler.
	 */
	public final byte[] fetchBytes(Context paramContext) {
        byte[] result = null;
        
	    final HttpClient client = createClient();
	    try {
		    //查询当前使用的APN类型
		    ApnType apn = NetworkUtils.getApnType(paramContext);

            // On a carrier WAP APN the request goes through a fixed proxy on port 80: one address
            // for TYPE_CT_WAP, another for TYPE_CM_CU_WAP.
            if (apn == ApnType.TYPE_CM_CU_WAP || apn == ApnType.TYPE_CT_WAP) {
                HttpHost HttpHost = null;
                if (apn == ApnType.TYPE_CT_WAP) {
                	HttpHost = new HttpHost("10.0.0.200", 80);
                } else {
                	HttpHost = new HttpHost("10.0.0.172", 80);
                }
                // This is the HttpClient parameter that names the default proxy host for every
                // route.
                client.getParams().setParameter("http.route.default-proxy", HttpHost);
            }

            HttpResponse response;
            // For POST, getFullUrl already appends any parameters as a query string, and they are
            // sent again as a UTF-8 form body when the list is non-empty.
            if (config.isPost()) {
                HttpPost httpPost = new HttpPost(config.getFullUrl());
                final List params;
                
                if ((params = config.getParams()) != null && !params.isEmpty()) {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                }

                response = client.execute(httpPost);
            }
            else {
            	// getFullUrl() already carries the query parameters
            	final HttpGet httpGet = new HttpGet(config.getFullUrl());
            		
            	response = client.execute(httpGet);
            }

            if (response != null) {
            	new ResponseInfo(response);
            }

            if (response == null) {
                return null;
            }

            final HttpEntity entity = response.getEntity();

            if (entity == null) {
                return null;
            }

            // Reads the entire body into memory in one array.
            result = EntityUtils.toByteArray(entity);

	    } catch (ClientProtocolException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } catch(IllegalStateException e) {
	    	e.printStackTrace();  
	    } catch(Exception e) {
	    	e.printStackTrace();  
	    } finally {
	        if (client != null) {
	            client.getConnectionManager().shutdown();
	        }
	    }

	    return result;
	}
	
}
