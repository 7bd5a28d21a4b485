/*
 * Posts a SOAP 1.1 envelope off the UI thread through AsyncTask. The constructor builds the
 * request XML once from a method name, a namespace and name/value pairs. doInBackground posts it
 * with a SOAPAction header and hands a 200 body to the subclass's finish on the background thread.
 * updateview then runs on the UI thread unless Stop cleared mRun. Unlike the GET task, a non-200
 * status never ends the loop early; only success, an exception with tryagain off, or the try limit
 * does.
 */
package tms.tw.webkit;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AsyncSoapRequest extends AsyncTask<Void, Void, Void> {
	protected boolean mRun = true;
	protected boolean tryagain = false;
	protected String requestStr ;
	protected String SoapActionStr ;
	protected String SoapPostXml ;
	private Integer _Id = -1 ;
	/**
	 * No setter exists here, and because the limit is checked before each send, 3 allows at most
	 * two POSTs.
	 */
	private Integer tryMaxCount = 3 ;
	
	public AsyncSoapRequest(String requestStr,String SoapActionStr , String method , String vns ,String[][] params )
	{
		this.SetRequestStr(requestStr) ;
		this.SetSoapActionStr(SoapActionStr) ;
		this.SetSoapXml(method,vns,params);
	}
	public void SetRequestStr(String requestStr){
		this.requestStr = requestStr ;
	}
	public void SetSoapActionStr(String SoapActionStr){
		this.SoapActionStr = SoapActionStr ;
	}	
	/**
	 * Each params row is read as {element name, text}, so {{"id","7"}} yields <id>7</id> inside
	 * the method element, and only the first two columns are used. Values are inserted as given,
	 * with no XML escaping. params must not be null, while an empty array yields an empty method
	 * element.
	 */
	public void SetSoapXml(String method,String vns,String[][] params){

		StringBuilder xmlBuilder = new StringBuilder()  ; 
		xmlBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); 
		xmlBuilder.append("<SOAP-ENV:Envelope \n");
		xmlBuilder.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" \n");
		xmlBuilder.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" \n");
		xmlBuilder.append("xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" \n");
		xmlBuilder.append("SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" \n");
		xmlBuilder.append("xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"> \n");
		xmlBuilder.append("<SOAP-ENV:Body> \n");
		// The method element declares vns as its default namespace, so the unprefixed parameter
		// elements below belong to that namespace too.
		xmlBuilder.append(String.format("<%s xmlns=\"%s\">\n",method ,vns ));
		for ( int i = 0 ;i < params.length ;i++ ) {
			xmlBuilder.append(String.format("<%s>%s</%s>\n", params[i][0] ,params[i][1] ,params[i][0]));
		}
		xmlBuilder.append(String.format("</%s>", method ));
		xmlBuilder.append("</SOAP-ENV:Body> \n");
		xmlBuilder.append("</SOAP-ENV:Envelope>"); 
		this.SoapPostXml = xmlBuilder.toString() ;
	}		
	public void SetId(Integer _Id){
		this._Id = _Id ;
	}	
	public Integer getId(){
		return this._Id ;
	}		
	public void SetIsTryAgain(boolean tryagain){
		this.tryagain = tryagain ;
	}	
	@Override
	protected Void doInBackground(Void... params) {
		int trycount = 0 ;
		boolean bOK = false ;
		// One HttpPost is built per task and reused by every attempt.
		HttpPost httpPost = new HttpPost(requestStr) ;
		
		do {    
			
			trycount += 1 ; 
			if ( trycount == tryMaxCount) {		
				return null ;
			}	
			
			try {
		
				Log.d("_HttpRequest" , requestStr ) ;
				
				httpPost.addHeader("Content-Type","text/xml; charset=utf-8;" );
			    httpPost.addHeader("Soapaction", SoapActionStr);
			    
			    StringEntity entity = new StringEntity(SoapPostXml , "UTF-8");
			    entity.setContentType("text/xml");
			    httpPost.setEntity(entity);	    
			    
			    DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			    HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			    
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				
				switch(statusCode){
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
			    	  bOK = true ;
			    	  break;
			      default:
			    	  // any other status is retried until the try limit
			    	  break;
			    }
	    	  } catch (Exception e) {
	    		  Log.d("_HttpRequest",e.getMessage() ) ;
		    	  // With tryagain off, the first exception ends the loop; with it on, the loop
		    	  // resends until the limit. The envelope is logged after every failure.
		    	  if ( ! tryagain) {
		    		  bOK = true ;
		    	  }	    		  
	    		  Log.d("_Soap",SoapPostXml);
	          }			
		    
		} while ( ! bOK ) ;
	
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mRun) {
			updateview();			
		}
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
