package ucam;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Runs the camera stand-in (stubs/camera) in the camera's namespace for a test, and keeps its log. */
public class Cam implements AutoCloseable {
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Process process;
	private final String ip;

	/** Arguments as camera.Camera takes them, e.g. "--byte" or "--ip", "172.31.250.3". */
	public Cam(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("ip", "netns", "exec", "ucam" + System.getenv().getOrDefault("UCAM_NS", "") + "-cam",
				"java", "-Djava.awt.headless=true", "-cp", "target/classes", "camera.Camera"));
		Collections.addAll(cmd, args);
		ip = String.join(" ", args).replaceAll(".*--ip (\\S+).*|.*", "$1");
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String first = in.readLine();
		if (first == null || !first.startsWith("camera up"))
			throw new IllegalStateException("camera did not start: " + first);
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
		synchronized (log) {
			for (String line : log)
				if (line.contains(s))
					return true;
		}
		return false;
	}

	/** The camera's answer to an HTTP GET of path, to read its state. */
	public String get(String path) throws Exception {
		try (InputStream in = new URL("http://" + (ip.isEmpty() ? "172.31.250.1" : ip) + ":8196" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		process.waitFor();
	}
}
