package com.jalriro.jsenv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.TrafficStats;
import android.os.Looper;
import android.os.SystemClock;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * While NetworkClient downloads, the device's received bytes are sampled; JS reads the
 * bandwidth and its quality class and hears when the class changes.
 */
@RunWith(RobolectricTestRunner.class)
public class BandwidthSamplingTest {

    /** The device's received-byte count: 40 bytes a millisecond of the (Robolectric) clock, 320 kbit/s. */
    @Implements(TrafficStats.class)
    public static class ShadowReceivingTrafficStats {
        static final AtomicInteger reads = new AtomicInteger();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            reads.incrementAndGet();
            return SystemClock.elapsedRealtime() * 40;
        }
    }

    @Test
    @Config(shadows = ShadowReceivingTrafficStats.class)
    public void bandwidthIsSampledWhileNetworkClientDownloads() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            Jalriro activity = AppStart.launch();
            AppStart.runScript(activity, "native_ajax({type: 'GET', url: 'http://127.0.0.1:"
                    + server.getAddress().getPort() + "/slow'}, function (code) { console.log('T got ' + code); });");
            awaitReads(activity, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            awaitReads(activity, 2);
            answer.countDown();
            assertEquals(List.of("got 200"), NativeAjaxTest.awaitLogs(activity, 1));
            AppStart.runScript(activity, "console.log('T ' + deviceConnectionQuality() + ' '"
                    + " + Math.round(deviceBandwidthAverageKbps()) + ' ' + Math.round(deviceGeometricBandwidthAverageKbps()));");
            assertEquals(List.of("got 200", "2 320 320"), NativeAjaxTest.awaitLogs(activity, 2));
            assertEquals(1, ShadowLog.getLogsForTag("jsenv.Console").stream()
                    .filter(l -> l.msg.equals("navigator event: connection-quality-state-change")).count());
        } finally {
            server.stop(0);
        }
    }

    /** Settles until the sampler has read the received bytes n times (10 s at most). */
    private static void awaitReads(Jalriro activity, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowReceivingTrafficStats.reads.get() < n && System.currentTimeMillis() < end) {
            AppStart.settle(activity);
            Thread.sleep(20);
        }
    }
}
