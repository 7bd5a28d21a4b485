package tms.tw.publictransit.TaichungCityBus.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the entities' load and save tasks: Room refuses queries on the main thread, so the work
 * runs on one background thread and its result is handed back on the main thread.
 */
abstract class RoomTask<R> {
    /**
     * One thread for every task, so loads and saves run one at a time, in the order execute was
     * called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final BusDatabase database;

    RoomTask(Context context) {
        database = BusDatabase.getInstance(context.getApplicationContext());
    }

    protected abstract R doInBackground();

    protected abstract void onPostExecute(R result);

    public void execute() {
        EXECUTOR.execute(() -> {
            R result = doInBackground();
            // Posted to the main thread so onPostExecute may touch views; result is handed over as
            // doInBackground returned it.
            MAIN.post(() -> onPostExecute(result));
        });
    }
}
