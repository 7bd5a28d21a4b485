/*
 * Robolectric tests of ApiConnectModule's GET request against the local server. The listener
 * records each callback as its what code, status, list size, array length and list.
 * ApiConnectFinish's what is kept as given and ApiConnectMain's is shifted by -1000, so one list
 * shows which callback ran; both must run on the main looper. Cases are a list result, a JSON
 * array, an error-code body and an unreachable server.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiConnectModuleTest {
    final List<Object[]> calls = new ArrayList<>();
    final ApiConnectInterFace listener = new ApiConnectInterFace() {
        public void ApiConnectFinish(int what, ApiResponseData data) { record(what, data); }
        public void ApiConnectMain(int what, ApiResponseData data) { record(-1000 + what, data); }
        void record(int what, ApiResponseData data) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            // Both Response_A and Response_J are read on every callback, so either one being null
            // fails the test, errors included.
            calls.add(new Object[]{what, data.Response_Status, data.Response_A.size(), data.Response_J.length(), data.Response_A});
        }
    };

    private Object[] get(int what, String url, int type) {
        new ApiConnectModule(RuntimeEnvironment.getApplication())
                .ConnectGet(what, url, "", ApiConnectModule.Default_Timeout, type, listener, false);
        // Returns the first callback only; any later one is not checked.
        ServerRule.idleUntil(() -> !calls.isEmpty());
        return calls.get(0);
    }

    @Test
    public void weatherArrivesAsList() {
        Object[] call = get(1, ServerRule.base() + "/weather?lang=Cht", ApiConnectModule.ArrayList);
        assertEquals(1, call[0]);
        assertEquals(ApiConnectModule.Msg_SUCCESS, call[1]);
        assertEquals(1, call[2]);
        assertTrue(((List<?>) call[4]).get(0).toString().contains("MaxT"));
    }

    @Test
    public void newsArrivesAsArray() {
        Object[] call = get(7, ServerRule.base() + "/news", ApiConnectModule.JSONArray);
        assertEquals(ApiConnectModule.Msg_SUCCESS, call[1]);
        assertTrue((int) call[3] > 0);
    }

    @Test
    public void errorCodeBodyBecomesStatus() {
        Object[] call = get(3, ServerRule.base() + "/travelTime?start=1,&end=2,&time=08:00:00&lang=Cht", ApiConnectModule.String);
        // The body of this travel-time query is an error code, which becomes the status.
        assertEquals("err01", call[1]);
    }

    @Test
    public void stoppedServerGivesErrorToMainCallback() throws Exception {
        int port;
        // Binding port 0 takes a free port, which is released at once, so nothing listens there.
        try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
        Object[] call = get(-1, "http://127.0.0.1:" + port + "/weather?lang=Cht", ApiConnectModule.String);
        // -1000 + what -1 gives -1001: the error came through ApiConnectMain, not
        // ApiConnectFinish.
        assertEquals(-1001, call[0]);
        assertEquals(ApiConnectModule.Msg_ERROR, call[1]);
    }
}
