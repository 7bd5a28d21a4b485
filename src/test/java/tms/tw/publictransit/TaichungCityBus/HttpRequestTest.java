/*
 * Runs the webkit request threads against the ServerRule server: a one-shot request read to its
 * end, the Pause and Resume handshake, and a periodic request that goes on after a failed pass.
 * Answers arrive through finish on the request's own thread, so bodies is a list that allows
 * concurrent use.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tms.tw.webkit.BasicHttpRequest;
import tms.tw.webkit.HttpRequest;

/** tms.tw.webkit's thread requests against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    final List<String> bodies = new CopyOnWriteArrayList<>();

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds and returns quietly on timeout, leaving the
        // verdict to the assertions that follow.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    }

    @Test
    public void aRequestReadsTheAnswerInItsDeclaredCharsetAndPauseWakesOnResume() throws Exception {
        BasicHttpRequest request = new BasicHttpRequest(ServerRule.base() + "/news") {
            public void finish(String value) { bodies.add(value); }
        };
        request.start();
        request.join(10000);
        assertTrue(bodies.get(0), bodies.get(0).contains("159路高鐵接駁公車調整班距"));

        // Pause is called from a separate thread because it blocks; TIMED_WAITING shows that the
        // caller is parked until Resume wakes it.
        Thread caller = new Thread(request::Pause);
        caller.start();
        waitFor(() -> caller.getState() == Thread.State.TIMED_WAITING);
        request.Resume();
        caller.join(5000);
        assertFalse(caller.isAlive());
    }

    @Test
    public void aPeriodicRequestGoesOnAfterAFailedPass() throws Exception {
        int port;
        // Opening and closing a socket on port 0 gives a free port with no listener, so the
        // request's first pass fails.
        try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
        HttpRequest request = new HttpRequest("http://127.0.0.1:" + port + "/news") {
            public void finish(String value) { bodies.add(value); }
            public void updateview() { }
        };
        request.SetExecSec(1);
        request.start();
        // Once the thread sleeps between passes, the address is switched to the working server for
        // its next pass.
        waitFor(() -> request.getState() == Thread.State.TIMED_WAITING || !request.isAlive());
        request.SetRequestStr(ServerRule.base() + "/news");
        waitFor(() -> !bodies.isEmpty() || !request.isAlive());
        request.Stop();
        assertFalse(bodies.isEmpty());
        assertTrue(bodies.get(0).contains("159"));
    }
}
