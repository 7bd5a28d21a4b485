/*
 * Stand-in for the native library TaichungCityBus, which the app loads but does not ship.
 * Each ...FromJNI method returns a URL template on the stand-in server of stubs/server, with the
 * %s slots that its call sites fill with String.format. The server's address is the system
 * property "busapp.server" (default http://127.0.0.1:8080, this machine).
 */
#include <jni.h>
#include <stdio.h>

static jstring url(JNIEnv *env, const char *path) {
    char buf[1024];
    const char *base = "http://127.0.0.1:8080";
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "busapp.server"));
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    snprintf(buf, sizeof buf, "%s%s", chars ? chars : base, path);
    if (chars) (*env)->ReleaseStringUTFChars(env, value, chars);
    return (*env)->NewStringUTF(env, buf);
}

#define URL(cls, name, path) \
    JNIEXPORT jstring JNICALL Java_tms_tw_publictransit_TaichungCityBus_##cls##_##name(JNIEnv *env, jclass c) { \
        return url(env, path); }

URL(MainModule, SetTokenAndDeviceIDUrlFromJNI, "/token?uuid=%s&token=%s")
URL(MainModule, ClickCountUrlFromJNI, "/click?uuid=%s&page=%s&version=%s")
URL(MainModule, GetWeatherRequestFromJNI, "/weather?lang=%s")
URL(MainModule, GetMarqueeRequestFromJNI, "/marquee")
URL(MainModule, LatestNewsUrlFromJNI, "/news")
URL(MainModule, GetLatestNewsLinkUrlFromJNI, "/newsPage?no=%s")
URL(MainModule, GetRouteCityUrlFromJNI, "/routes?kind=city&lang=Cht")
URL(MainModule, GetRouteCityEnUrlFromJNI, "/routes?kind=city&lang=En")
URL(MainModule, GetRouteGzUrlFromJNI, "/routes?kind=gz&lang=Cht")
URL(MainModule, GetRouteGzEnUrlFromJNI, "/routes?kind=gz&lang=En")
URL(MainModule, GetRouteGroupUrlFromJNI, "/routeGroups?lang=Cht")
URL(MainModule, GetRouteGroupEnUrlFromJNI, "/routeGroups?lang=En")
URL(MainModule, GetProviderUrlFromJNI, "/providers?kind=city&lang=Cht")
URL(MainModule, GetProviderEnUrlFromJNI, "/providers?kind=city&lang=En")
URL(MainModule, GetProviderGzUrlFromJNI, "/providers?kind=gz&lang=Cht")
URL(MainModule, GetProviderGzEnUrlFromJNI, "/providers?kind=gz&lang=En")
URL(MainModule, GetTransportationUrlFromJNI, "/transportation")
URL(MainModule, GetTransportationWebUrlFromJNI, "/transportationPage?lang=Cht")
URL(MainModule, GetTransportationWebEnUrlFromJNI, "/transportationPage?lang=En")
URL(MainModule, GetFareWebUrlFromJNI, "/farePage")
URL(MainModule, EstimateTimeUrlFromJNI, "/estimate?routeId=%s&type=%s&lang=%s")
URL(MainModule, RealTimeRouteKMLDataUrlFromJNI, "/kml?routeId=%s&goBack=%s")
URL(MainModule, GetBusTimeTableUrlFromJNI, "/timetable?routeId=%s&type=0")
URL(MainModule, GetHighwayTimeTableUrlFromJNI, "/timetable?routeId=%s&type=1")
URL(MainModule, NearByStopUrlFromJNI, "/nearStops?lon=%s&lat=%s&distance=%s&lang=%s")
URL(MainModule, CrossRoutesUrlFromJNI, "/crossRoutes?stop=%s&routeId=%s&type=%s&lang=%s")
URL(MainModule, GetFavoriteUrlFromJNI, "/favorite?routeId=%s&stopId=%s&goBack=%s&type=%s&lang=%s")
URL(MainModule, SetAlertDataUrlFromJNI, "/setAlert?token=%s&uuid=%s&mode=%s&routeId=%s&stopId=%s&goBack=%s&start=%s&end=%s&minutes=%s&type=%s&open=%s&days=%s")
URL(MainModule, GetAlertDataUrlFromJNI, "/alerts?uuid=%s&lang=%s")
URL(MainModule, TravelPlanUrlFromJNI, "/travelPlan?slon=%s&slat=%s&elon=%s&elat=%s&day=%s&time=%s&option=%s&mode=%s&sname=%s&ename=%s&stype=%s&etype=%s")
URL(MainModule, TravelTimeUrlFromJNI, "/travelTime?start=%s&end=%s&time=%s&lang=%s")
URL(MainModule, LocationInfoUrlFromJNI, "/stopSearch?lang=%s&keyword=%s")
URL(MainModule, GetLocationInfoUrlFromJNI, "/pointSearch?lang=%s&keyword=%s")
URL(MainModule, GetSQLiteVerUrlFromJNI, "/topattraction")
URL(RealTimeStop, CrossRoutesUrlFromJNI, "/crossRoutes?stop=%s&routeId=%s&type=%s&lang=Cht")
URL(RealTimeStop, CrossRoutesEnUrlFromJNI, "/crossRoutes?stop=%s&routeId=%s&type=%s&lang=En")
