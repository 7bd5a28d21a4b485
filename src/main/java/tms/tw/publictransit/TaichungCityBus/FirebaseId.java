/*
 * Returns the Firebase instance-ID token, or an empty string if the lookup throws.
 */
package tms.tw.publictransit.TaichungCityBus;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseId extends FirebaseInstanceIdService{
    public String GetToken(){
        String FCMId = "";
        try {
            FCMId = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            FCMId = "";
        }
        return FCMId;
    }
}
