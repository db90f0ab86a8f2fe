package cn.jaldera.vod;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import server.VodStubServer;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/** What the tests share: the stand-in server on the app's base URL, waiting for answers, the toast shown. */
public final class TestSupport {
    private TestSupport() {
    }

    public static VodStubServer startServer(String openRegister) throws IOException {
        // The port comes from the app's own base URL, so the app's requests reach this server;
        // that URL needs an explicit port.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        // The data file path is relative to the working directory of the test run.
        return new VodStubServer(port, openRegister, Paths.get("stubs/server/vod-data.tsv"));
    }

    /** Runs the main looper (its clock 10 ms on each time) until done holds, for 20 s at most. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        // Runs work already posted before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The real sleep gives server and io threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The looper clock is paused, so it is advanced here to let delayed posts such as
            // countdown ticks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The text of the last toast (utilcodex's ToastUtils shows its own view). */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
