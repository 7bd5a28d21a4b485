/*
 * Runs a single HTTP GET on its own thread and passes a 200 body to the subclass's finish on that
 * thread; other statuses and failures are only logged. The shared httpClient is shut down when run
 * ends, so each instance sends one request and cannot be rerun. Pause and Resume block and wake a
 * caller's thread by sleeping and interrupting it.
 */
package tms.tw.webkit;

import android.util.Log;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class BasicHttpRequest extends Thread {
	protected String requestStr = "";
	private boolean isPause = false; 
	/**
	 * Starts as this thread; Pause replaces it with whichever thread called Pause, and Resume
	 * later interrupts that thread.
	 */
	private Thread pausedThread = this;
	private HttpHost proxy = null;
	protected Header [] _lastHeaders = null ;
	protected DefaultHttpClient httpClient = new DefaultHttpClient();

	public BasicHttpRequest(String requestStr)
	{
		this.SetRequestStr(requestStr) ;
		// Field initializers run before this body, so proxy is still null here and the constructor
		// does not install the redirect handler.
		if ( proxy != null ) {
			ResetRedirect() ;
		}	
		
	}
	public void SetRequestStr(String requestStr){
		this.requestStr = requestStr ;
	}
	
	@Override
	public void run() {
		HttpGet httpGet = new HttpGet(requestStr);
		Log.d("_BasicHttpRequest" , requestStr ) ;
		try {
			// The client that ResetRedirect sets up and finally shuts down.
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			switch(statusCode){
			  case 301: 
			  case 302: 
			  case 303: 
			  case 307:
				  break;
			  case 200:
				  try {
					  // The body is read in the charset that the answer declares, else as UTF-8.
					  finish(EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8));
		    	  } catch (Exception e) {
		    		  Log.d("_BasicHttpRequest" ,e.getMessage() ) ;
		          }	    	
		    	  break;
		      default:
		    	  break ;
		      
		    }
    	  } catch (Exception e) {
    		  Log.d("_BasicHttpRequest" ,e.getMessage() ) ;
          }
		finally {
			httpClient.getConnectionManager().shutdown();  
		}
	}
	public final void Pause(){
		try {
			isPause = true ;
			pausedThread = Thread.currentThread();
			// getState reads this request thread's state, not the caller's. When the request
			// thread is not in a timed wait, the caller sleeps about 24.8 days until Resume
			// interrupts it, and the InterruptedException lands in the catch below.
			if ( getState() != State.TIMED_WAITING )
				Thread.sleep(Integer.MAX_VALUE);
		}
		catch(Exception e){
			Log.d("_BasicHttpRequest",e.getMessage());
		}
	}
	public final void Resume() {
		try {
			if ( isPause == true)
				pausedThread.interrupt();
		}
		catch(Exception e){
			Log.d("_BasicHttpRequest",e.getMessage());
		}
	}

	public abstract void finish(String value);
	
	public final static String URLEnCode(String str){
		return URLEncoder.encode(str);
	}
	
	public final static String UTF8EnCode(String value)
	{
	// 回傳 Utf8 編碼：每個位元組以無號整數表示，以逗號分隔
	try {
	  byte [] oByte = value.getBytes("UTF-8");
	  int [] oByte2 = new int[ oByte.length ] ;
	 
	  StringBuffer buffer = new StringBuffer();
	  // Negative bytes get 256 added so they read as unsigned. For example, "é" is bytes -61 and
	  // -87, which gives "195,169,", with a comma after every value.
	  for( int i=0 ; i<oByte.length ; i++ ) {
	    if( oByte[i] > 0 )
	      oByte2[i] = oByte[i];
	    else
	      oByte2[i] = oByte[i]+256;
	 
	    buffer.append( oByte2[i]+"," );
	  }
	 
	  return buffer.toString() ;
	}
	catch( Exception e ) { };
	return "" ;
	}	
	@SuppressWarnings("deprecation") 
	protected final void ResetRedirect() {
		
	    httpClient.setRedirectHandler(new RedirectHandler() {
	        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
	    	    // Returning false stops the client following redirects, so 3xx answers reach the
	    	    // status switch in run unchanged.
	    	    return false; 
	        }
	        public URI getLocationURI( HttpResponse response, HttpContext context)
	        throws ProtocolException {
	            int statusCode = response.getStatusLine().getStatusCode();
	             
	            switch(statusCode){
	              case 301: 
	              case 302: 
	              case 303: 
	              case 307:
	                return null; 
	              case 200:
	            	break;
	              default:
	                return null;
	            }
	            return null ;
	        }
	    });
	    // Sets the route proxy; a null proxy means a direct connection.
	    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}
	
	public final Header [] GetLastHeaders() {
		return _lastHeaders ;
	}
	
}
