/*
 * Robolectric tests of the camera screen's live video: a stream over HTTP, the byte kind, a burst
 * of frames that arrives in one read, and a camera that goes away and comes back. Three of the
 * tests use Cam and read UcamActivity's n and lastTime. framesThatArriveTogether instead serves a
 * hand-made MJPEG stream from a loopback socket to a bare ETVideoView and counts the messages that
 * the view sends to its handler.
 */
package com.talranex.control;

import android.os.Handler;
import android.os.Looper;

import com.talranex.app.ETGlobal;
import com.talranex.view.coustomviews.ETVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucam.Cam;
import ucam.Start;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	@Test
	public void httpStream() throws Exception {
		Start.reset();
		try (Cam cam = new Cam()) {
			UcamActivity a = (UcamActivity) cam.liveView();
			assertTrue(Start.until(() -> a.n > 0, 5000));
			assertTrue(cam.saw("GET /?action=stream"));
		}
	}

	@Test
	public void byteStream() throws Exception {
		Start.reset();
		try (Cam cam = new Cam("--byte")) {
			UcamActivity a = (UcamActivity) cam.liveView();
			assertTrue(Start.until(() -> a.n > 0, 5000));
			// The byte kind asks for the plain root path, not the ?action=stream query that the
			// HTTP test expects.
			assertTrue(cam.saw("GET / HTTP"));
		}
	}

	/** A stream that the phone reads behind the camera: one read holds the end of a frame and the start of the next. */
	@Test
	public void framesThatArriveTogether() throws Exception {
		Start.reset();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The reply is multipart/x-mixed-replace with boundary b, and each part below carries its
		// own Content-Type and exact Content-Length, followed by CRLF.
		stream.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=b\r\n\r\n".getBytes(ISO_8859_1));
		// The fixed seed makes the ten images the same on every run, and random noise compresses
		// poorly, so each JPEG is large.
		Random random = new Random(1);
		for (int i = 0; i < 10; i++) {
			BufferedImage im = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 60; y++)
				for (int x = 0; x < 80; x++)
					im.setRGB(x, y, random.nextInt());
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			ImageIO.write(im, "jpg", jpeg);
			stream.write(("--b\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n").getBytes(ISO_8859_1));
			jpeg.writeTo(stream);
			stream.write("\r\n".getBytes(ISO_8859_1));
		}
		AtomicInteger drawn = new AtomicInteger();
		// Port 0 picks a free port, with a backlog of 1 on loopback only, and the 10-second accept
		// timeout makes the test fail rather than hang if the view never connects.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ss.setSoTimeout(10000);
			ETGlobal.isHttp = false; // the byte kind: the host is the stream's whole URL
			ETGlobal.mHost = "http://127.0.0.1:" + ss.getLocalPort() + "/";
			ETGlobal.mIsConnected = false;
			// The handler counts messages whose what is 10000, and since ten frames are sent, ten
			// such messages are expected.
			ETVideoView v = new ETVideoView(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 10000)
						drawn.incrementAndGet();
				}
			});
			// No window creates a surface here, so surfaceCreated is called by hand, and that is
			// what makes the view connect to the socket accepted next.
			v.surfaceCreated(v.getHolder());
			try (Socket s = ss.accept()) {
				OutputStream o = s.getOutputStream();
				stream.writeTo(o); // the whole stream at once
				o.flush();
				// Polls every 20 ms for up to five seconds, idling the main looper so that posted
				// messages reach the handler, and stops early once ten have arrived.
				for (long end = System.currentTimeMillis() + 5000; drawn.get() < 10 && System.currentTimeMillis() < end; Thread.sleep(20))
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // no screen here: the looper alone
				// The count must be exactly ten: a frame lost or counted twice where two frames
				// share one read would change it.
				assertEquals(10, drawn.get());
			} finally {
				// surfaceDestroyed runs in finally, so it is called even when the assertion fails,
				// and before the server socket closes.
				v.surfaceDestroyed(v.getHolder());
			}
		}
	}

	@Test
	public void cameraGoneMidStream() throws Exception {
		Start.reset();
		UcamActivity a;
		// The first camera closes right after the live view opens, and the screen then runs for
		// two seconds without it.
		try (Cam cam = new Cam()) {
			a = (UcamActivity) cam.liveView();
		}
		Start.run(2000);
		try (Cam cam = new Cam()) {
			// back is taken when the second camera starts, and a.lastTime moving past it shows the
			// screen updated again within 15 seconds without being reopened.
			long back = System.currentTimeMillis();
			assertTrue(Start.until(() -> a.lastTime > back, 15000));
		}
	}
}
