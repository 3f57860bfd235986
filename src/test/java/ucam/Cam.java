package ucam;

import android.app.Activity;
import android.view.View;

import com.talranex.app.ETGlobal;
import com.talranex.control.MainMenu;
import com.talranex.view.coustomviews.ETVideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the camera stand-in (stubs/camera) in the camera's namespace for a test, and keeps its log. */
public class Cam implements AutoCloseable {
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Process process;
	private final String ip;
	private final boolean byteKind;

	/** Arguments as camera.Camera takes them, e.g. "--byte" or "--ip", "172.31.250.3". */
	public Cam(String... args) throws Exception {
		// UCAM_NS, when set, goes into the namespace name; unset, it gives ucam-cam. The classpath
		// is relative to the working directory.
		List<String> cmd = new ArrayList<>(List.of("ip", "netns", "exec", "ucam" + System.getenv().getOrDefault("UCAM_NS", "") + "-cam",
				"java", "-Djava.awt.headless=true", "-cp", "target/classes", "camera.Camera"));
		Collections.addAll(cmd, args);
		byteKind = List.of(args).contains("--byte");
		ip = String.join(" ", args).replaceAll(".*--ip (\\S+).*|.*", "$1");
		// stderr is merged, so a startup error shows in the first line.
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Blocks until the process prints its first line.
		String first = in.readLine();
		if (first == null || !first.startsWith("camera up"))
			throw new IllegalStateException("camera did not start: " + first);
		// Reads the rest of the output into log until the process ends. It is a daemon, so it
		// never keeps the JVM alive.
		Thread t = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;)
					log.add(line);
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Whether the camera logged a line containing s. */
	public boolean saw(String s) {
		// Iterating a synchronized list needs its lock, and readers elsewhere take it too.
		synchronized (log) {
			for (String line : log)
				if (line.contains(s))
					return true;
		}
		return false;
	}

	/** The camera's answer to an HTTP GET of path, to read its state. */
	public String get(String path) throws Exception {
		// Without --ip, the default address is used. Both use port 8196.
		try (InputStream in = new URL("http://" + (ip.isEmpty() ? "172.31.250.1" : ip) + ":8196" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	/** The value of the named control, or of a field such as currentResolution, as the camera reports it in /input_0.json. */
	public int value(String name) {
		try {
			String q = Pattern.quote(name);
			// Matches either a field holding a quoted number, or a control's name and its later
			// value. Names match literally. "." does not cross line breaks, so each pair must sit
			// on one line. No match throws.
			Matcher m = Pattern.compile("\"" + q + "\":\"(\\d+)|\"name\":\"" + q + "\".*?\"value\":(-?\\d+)").matcher(get("/input_0.json"));
			m.find();
			return Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** As a user does: MainMenu until the version probe has its answer, then the camera screen until it draws frames. */
	public Activity liveView() {
		// Reset here so the wait below sees only this launch's answer.
		MainMenu.strFW = " --";
		ETGlobal.isHttp = false;
		ETGlobal.mDips.clear();
		ETGlobal.items.clear();
		Start.launch(MainMenu.class, null);
		// The byte kind waits for strFW to start with "U", and the HTTP kind for isHttp, both
		// reset above.
		Start.until(() -> byteKind ? MainMenu.strFW.startsWith("U") : ETGlobal.isHttp, 10000);
		Start.tap("mainNavCamera");
		// Frames are drawn and the size list is filled.
		Start.until(() -> video() != null && video().mIsDraw && !ETGlobal.mDips.isEmpty(), 15000);
		return Start.top();
	}

	/** The live picture's view on screen, or null. */
	public static ETVideoView video() {
		// Searches every window. The first video view found is returned.
		for (View root : Start.roots())
			for (View v : Start.all(root))
				if (v instanceof ETVideoView)
					return (ETVideoView) v;
		return null;
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		// Returns only after the process has ended.
		process.waitFor();
	}
}
