/*
 * Runs one HTTP GET off the UI thread through AsyncTask, retrying failed attempts when tryagain is
 * set. A 200 body goes to the subclass's finish on the background thread. Once the task ends,
 * updateview runs on the UI thread unless Stop cleared mRun. Set the fields through the setters
 * before execute, since doInBackground reads them while it runs.
 */
package tms.tw.webkit;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AsyncHttpRequest extends AsyncTask<Void, Void, Void> {
	/**
	 * Cleared only by Stop; it gates both finish and updateview, so a stopped task delivers
	 * nothing.
	 */
	protected boolean mRun = true;
	protected boolean tryagain = false;
	protected String requestStr ;
	public int _ExecSec = -1 ;
	public int tryMaxCount = 3 ;
	private Integer _Id = -1 ;

	public AsyncHttpRequest(String requestStr)
	{
		this.requestStr = requestStr ;
	}
	public void SetRequestStr(String requestStr){
		this.requestStr = requestStr ;
	}
	
	public void SetExecSec(int _ExecSec){
		this._ExecSec = _ExecSec ;
	}	
	public void SetTryMaxCount(int tryMaxCount){
		this.tryMaxCount = tryMaxCount ;
	}	
	
	public void SetId(Integer _Id){
		this._Id = _Id ;
	}	
	public Integer getId(){
		return this._Id ;
	}	
	
	public int GetExecSec(){
		return this._ExecSec; 
	}		
	
	public void SetIsTryAgain(boolean tryagain){
		this.tryagain = tryagain ;
	}	
	@Override
	protected Void doInBackground(Void... params) {
		int trycount = 0 ;
		boolean bOK = false ;
		HttpGet httpGet = new HttpGet(requestStr);
	
		do { 
			
			trycount += 1 ; 
			// The limit is checked before each send. With the default tryMaxCount of 3, the
			// request goes out on trycount 1 and 2 only, and the third pass returns without
			// calling finish.
			if ( trycount == tryMaxCount) {		
				return null ;
			}	
			
			try {
		
				Log.d("_HttpRequest" , requestStr ) ;
				
				DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
				HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				
				switch(statusCode){
				  // Redirect statuses leave bOK false, so the same request is sent again until the
				  // try limit.
				  case 301: 
				  case 302: 
				  case 303: 
				  case 307:
					  break;
				  case 200:
					  try {
						  if ( mRun ) {
			    			finish(EntityUtils.toString(httpResponse.getEntity()));
						  }	  
			    	  } catch (Exception e) {
			    		  Log.d("_HttpRequest",e.getMessage() ) ;
			          }	    	
			    	  // Set even when finish threw, so a bad body ends the loop instead of
			    	  // resending.
			    	  bOK = true ;
			    	  break;
			      default:
			    	  if ( tryagain ) {
			    		  break;
			    	  }
			    	  bOK = true ;
			    }
	    	  } catch (Exception e) {
	    		  Log.d("_HttpRequest",e.getMessage() ) ;
		    	  if ( tryagain) {
		    		  // In a do-while, continue jumps to the condition, which is still false here,
		    		  // so the next attempt starts.
		    		  continue ;
		    	  }	    		  
	    		  bOK = true ;
	          }			
			
		} while (! bOK ) ;		
	
		return null;
	}
	
	@Override
    protected void onCancelled() {
        super.onCancelled();
    }
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mRun) {
			updateview();			
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	abstract public void updateview();
	abstract public void finish(String value);

	public void Stop() {
		mRun = false;
		super.cancel(true) ;
	}
	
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
}
