package tms.tw.webkit;

import android.os.Handler;
import android.util.Log;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Repeating GET. It calls finish on the worker thread and posts updateview to the Handler's
 * thread.
 */
public abstract class HttpRequest extends BasicHttpRequest {
	private int _ExecSec = -1;
	private boolean tryagain = false;
	private boolean mrun = true;
	/**
	 * Handler() binds to the looper of the thread that builds this object, so it must be created
	 * on the UI thread for updateview to run there.
	 */
	final Handler mHandler = new Handler();
	public HttpRequest(String requestStr)
	{
		super(requestStr) ;
	}
	public void SetExecSec(int value){
		_ExecSec = value ;
	}	

	public final void run() {
		HttpGet httpGet = new HttpGet(requestStr);
		
		try{
		    // repeats while periodic execution is set or an empty response must be retried
		    do {
		    	
		    	  // The URI is set again on each pass, so a SetRequestStr between passes takes
		    	  // effect on the next request.
		    	  try {
		    	  httpGet.setURI(new URI(requestStr));
		    	  
					
					Log.d("_HttpRequest" , requestStr ) ;
					
					// Every pass uses the one client that ResetRedirect sets up and finally shuts down.
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					
					switch(statusCode){
					  case 301: 
					  case 302: 
					  case 303: 
					  case 307:
						  break;
					  case 200:
							  String strvalue = EntityUtils.toString(httpResponse.getEntity());
							  if ( tryagain ) {
						    		tryagain = false ;
						    	}
							  // A blank or whitespace-only body skips finish and sets tryagain. A
							  // non-empty body clears it.
							  if ( strvalue.trim().length() != 0 ) {
								  finish(strvalue);
								  mHandler.post(mUpdateView);	    	
							  }
							  else {
								  tryagain = true ;
							  }	
				    	  break;
				      default:
				    	  break;
				      
				    }
					// Releases the connection for the next pass whatever the status.
					EntityUtils.consume(httpResponse.getEntity());
		    	  } catch (Exception e) {
		    		  // A failed pass is printed; a periodic run goes on with its next pass.
		    		  e.printStackTrace();
		    	  }
		    	  
		    	  try {
			    	  if ( _ExecSec != -1 )
			    		Thread.sleep(_ExecSec*1000);
			    	  if ( tryagain )
				    	  Thread.sleep(1*1000);
		    	  	  
			      } catch (Exception e) {
			    	  e.printStackTrace();
			      }
		    } while ( mrun && (tryagain || ( _ExecSec != -1 )));
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			httpClient.getConnectionManager().shutdown();  
		}
	}

	/**
	 * Stops the loop only after the current request and sleep finish; a running request is not cut
	 * short.
	 */
	public void Stop() {
		mrun = false;
	}

	abstract public void updateview();
	abstract public void finish(String value);
	final Runnable mUpdateView = new Runnable() {
		public void run() {
			updateview();
		}
	};
}
