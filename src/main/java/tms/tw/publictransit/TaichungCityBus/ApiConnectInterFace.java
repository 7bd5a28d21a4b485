/*
 * Callback contract: ApiConnectModule calls ApiConnectFinish for non-negative MessageWhat values
 * and ApiConnectMain for negative ones.
 */
package tms.tw.publictransit.TaichungCityBus;

public interface ApiConnectInterFace {

	public void ApiConnectFinish(int MessageWhat, ApiResponseData apiResponseData);
    public void ApiConnectMain(int MessageWhat, ApiResponseData apiResponseData);


	
}
