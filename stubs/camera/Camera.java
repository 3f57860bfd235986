// Stand-in for the WiFi camera ("UCam") that the app drives: HTTP and UDP on port 8196, written from
// the app's own calls (control/*, model/Protocol, HttpModelWorker, ModelWorker, W5Data, UDPClient,
// ETUDPClient, ETVideoView). State lives in memory; each request is logged as one line.
// Run: java -Djava.awt.headless=true camera.Camera [--byte] [--ip ADDR] [--batt STATE]  (--byte: "/" is the MJPEG
// stream, no Server header; --ip: answer at that address only, so that two cameras can share one namespace;
// --batt: the battery state that "batt" reports, -1 to 4 (4 unless given))
package camera;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardSocketOptions;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Camera {
	static final String VER = "V1.2", B = "boundarydonotcross";
	// index = pixel code of the byte protocol (0xD1), as in the app's ETGlobal.resolution
	static final String[] RES = {"320x240", "640x480", "800x600", "1024x768", "1280x720", "1280x960", "1600x1200", "1920x1080",
		"2048x1536", "2592x1944"};
	// id;name;min;max;default;step (ids and names as the app lists them; the last two are V4L2's)
	static final String[] CTL = {"9963776;Brightness;0;255;110;1", "9963777;Contrast;0;255;32;1",
		"10094858;Focus (absolute);0;256;0;1", "10094856;Pan,Absolute;-40;80;40;1", "10094857;Tilt,Absolute;-30;60;30;1",
		"9963778;Saturation;0;255;32;1", "9963803;Sharpness;0;255;8;1", "9963802;White Balance Temperature;2800;6500;4650;1",
		"9963779;Hue;-180;12;6;30", "9963795;Gain;48;144;80;1", "9963792;Gamma;90;120;100;1",
		"9963804;Backlight Compensation;0;2;0;1", "9963800;Power Line Frequency;0;2;1;1", "10094860;Focus, Auto;0;1;1;1",
		"10094861;Zoom, Absolute;0;6;0;1", "10094849;Exposure, Auto;0;3;3;1", "10094850;Exposure (Absolute);40;2500;160;40",
		"9963788;White Balance Temperature, Auto;0;1;1;1", "9963810;Rotate;-2;2;0;1"};
	static boolean byteKind;
	static int res, fps, frame;
	static String batt;
	static int[] val = new int[CTL.length];
	static Map<String, String> wifi = new HashMap<>();

	public static void main(String[] a) throws Exception {
		String args = String.join(" ", a), ip = args.replaceAll(".*--ip (\\S+).*|.*", "$1");
		byteKind = args.contains("--byte");
		batt = args.matches(".*--batt \\S+.*") ? args.replaceAll(".*--batt (\\S+).*", "$1") : "4";
		reset();
		DatagramSocket any = udpSocket(ip.isEmpty() ? null : "255.255.255.255"), own = ip.isEmpty() ? any : udpSocket(ip);
		new Thread(() -> udpLoop(any, own)).start();
		if (own != any)
			new Thread(() -> udpLoop(own, own)).start();
		ServerSocket ss = new ServerSocket(); // reuse: a second camera binds its own address beside the wildcard
		ss.setOption(StandardSocketOptions.SO_REUSEPORT, true);
		ss.bind(new InetSocketAddress(ip.isEmpty() ? null : InetAddress.getByName(ip), 8196));
		log("camera up on 8196, " + (byteKind ? "byte" : "http") + " kind");
		while (true) {
			Socket s = ss.accept();
			new Thread(() -> http(s)).start();
		}
	}

	static synchronized void reset() {
		res = 1;
		fps = 12;
		for (int i = 0; i < CTL.length; i++)
			val[i] = num(i, 4);
		wifi.clear();
		wifi.put("SSID", "UCam");
		wifi.put("WPAPSK", "12345678");
		wifi.put("OperationMode", "0");
	}

	static int num(int i, int f) {
		return Integer.parseInt(CTL[i].split(";")[f]);
	}

	static synchronized boolean set(String key, int v) {
		for (int i = 0; i < CTL.length; i++)
			if (CTL[i].split(";")[0].equals(key) || CTL[i].split(";")[1].equals(key)) {
				val[i] = Math.max(num(i, 2), Math.min(num(i, 3), v));
				return true;
			}
		return false;
	}

	static synchronized void log(String s) {
		System.out.println(s.replaceAll("(passwd=|WPAPSK |\\\\xd7)[^&\\s]*", "$1***"));
		System.out.flush();
	}

	// Broadcasts reach every camera (a camera with --ip listens for them on 255.255.255.255, so that
	// datagrams sent to another camera's address do not reach it); replies leave from its own address.
	static DatagramSocket udpSocket(String ip) throws Exception {
		DatagramSocket u = new DatagramSocket(null);
		u.setReuseAddress(true);
		u.bind(new InetSocketAddress(ip == null ? null : InetAddress.getByName(ip), 8196));
		return u;
	}

	static void udpLoop(DatagramSocket u, DatagramSocket out) {
		try {
			while (true) {
				DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
				u.receive(p);
				byte[] d = Arrays.copyOf(p.getData(), p.getLength()), r = null;
				try {
					r = udp(d);
				} catch (Exception e) {
				}
				log("UDP " + p.getAddress().getHostAddress() + " " + show(d) + " -> " + (r == null ? "-" : show(r)));
				if (r != null)
					out.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String show(byte[] d) {
		StringBuilder b = new StringBuilder();
		for (byte c : d)
			b.append(c >= 32 && c < 127 ? "" + (char) c : String.format("\\x%02x", c & 255));
		return b.toString();
	}

	// Frames: head byte, payload, checksum (W5Data); "echo" and "batt" are plain text (UDPClient).
	static synchronized byte[] udp(byte[] d) {
		String s = new String(d, ISO_8859_1), t = d.length > 2 ? s.substring(1, d.length - 1) : "", r = "ok";
		switch (s.equals("echo") ? 1 : s.equals("batt") ? 2 : d[0] & 255) {
		case 1: r = wifi.get("SSID"); break;
		case 2: r = batt; break;
		case 0xC2: r = VER + "\u00dc"; break; // version text ended by 0xDC
		case 0xD2: // resolution list, as Protocol.exW5PhotoSetting reads it
			StringBuilder b = new StringBuilder("[uvc_stream] pixelformat = MJPG }\n");
			for (String x : RES)
				b.append("{ discrete: width = " + x.replace("x", ", height = ") + " }:\n1/" + fps + " \n");
			r = b.append("{ pixelformat = end }\n").toString();
			break;
		case 0xF6: r = RES[res]; break;
		case 0xD1: // pix = index into the resolution list, frame = rate
			if (d[1] >= 0 && d[1] < RES.length)
				res = d[1];
			if (d[2] > 0 && d[2] <= 30)
				fps = d[2];
			break;
		case 0xD3: // "Name=0110"
			int e = t.lastIndexOf('=');
			r = set(t.substring(0, e), Integer.parseInt(t.substring(e + 1).replaceAll("(-?\\d+).*", "$1"))) ? "ok" : "err";
			break;
		case 0xC1: // "Key value" (MoreAPActivity, MoreAPClientActivity)
			String[] k = t.split("(?<=[A-Za-z])(?=[ 0-9])", 2);
			wifi.put(k[0], k.length > 1 ? k[1].trim() : "");
			break;
		case 0xD9: wifi.put("SSID", t); break;
		case 0xD7: wifi.put("WPAPSK", t); break;
		case 0xFE: reset(); break;
		default: return null; // 0xDE reboot and anything else: no answer
		}
		return r.getBytes(ISO_8859_1);
	}

	static void http(Socket s) {
		try (s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), ISO_8859_1));
			String line = in.readLine(), l;
			while ((l = in.readLine()) != null && !l.isEmpty())
				;
			log("HTTP " + s.getInetAddress().getHostAddress() + " " + line);
			String u = line.split(" ")[1], path = u.replaceAll("\\?.*", "");
			Map<String, String> q = new HashMap<>();
			for (String p : u.substring(path.length()).replaceFirst("^\\?", "").split("&"))
				q.put(p.replaceAll("=.*", ""), URLDecoder.decode(p.replaceFirst("^[^=]*=?", ""), UTF_8));
			String act = q.getOrDefault("action", ""), body = "ok", type = "text/plain";
			OutputStream o = new BufferedOutputStream(s.getOutputStream(), 1 << 16);
			if (act.equals("stream") || path.equals("/") && act.isEmpty() && byteKind) {
				o.write(("HTTP/1.0 200 OK\r\n" + head() + "Content-Type: multipart/x-mixed-replace;boundary=" + B + "\r\n\r\n").getBytes(ISO_8859_1));
				while (true) {
					long t0 = System.currentTimeMillis();
					byte[] j = jpeg();
					o.write(("--" + B + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + j.length + "\r\n\r\n").getBytes(ISO_8859_1));
					o.write(j);
					o.write("\r\n".getBytes(ISO_8859_1));
					o.flush();
					Thread.sleep(Math.max(1, 1000 / fps - (System.currentTimeMillis() - t0)));
				}
			}
			if (act.equals("snapshot")) {
				send(o, "200 OK", "image/jpeg", jpeg());
				return;
			}
			synchronized (Camera.class) {
				if (act.equals("command_ng")) {
					int v = Integer.parseInt(q.get("value"));
					if ("2".equals(q.get("group")))
						res = v >= 0 && v < RES.length ? v : res;
					else
						body = set(q.get("id"), v) ? "ok" : "err";
				} else if (path.equals("/")) {
					body = "UCam " + VER;
				} else if (path.equals("/input_0.json")) {
					type = "application/json";
					StringBuilder b = new StringBuilder("{\"controls\":[");
					for (int i = 0; i < CTL.length; i++) {
						String[] c = CTL[i].split(";");
						b.append(i > 0 ? "," : "").append(String.format("{\"id\":\"%s\",\"name\":\"%s\",\"min\":%s,\"max\":%s,\"step\":%s,\"default\":%s,\"value\":%d,\"group\":1}",
							c[0], c[1], c[2], c[3], c[5], c[4], val[i]));
					}
					b.append("],\"formats\":[{\"id\":0,\"name\":\"MJPEG\",\"current\":\"true\",\"resolutions\":{");
					for (int i = 0; i < RES.length; i++)
						b.append(i > 0 ? "," : "").append("\"" + i + "\":\"" + RES[i] + "\"");
					body = b.append("},\"currentResolution\":\"" + res + "\"}]}").toString();
				} else if (path.equals("/setap.cgi")) {
					wifi.put("SSID", q.get("ssid"));
					wifi.put("WPAPSK", q.get("passwd"));
				} else if (path.equals("/apmode.cgi")) {
					wifi.put("ApCliEnable", "0");
					wifi.put("OperationMode", "0");
				} else if (path.equals("/setapcli.cgi")) {
					wifi.put("ApCliEnable", "1");
					wifi.put("ApCliSsid", q.get("ssid"));
					wifi.put("ApCliWPAPSK", q.get("passwd"));
					wifi.put("OperationMode", "3");
				} else if (path.equals("/getaplist.cgi")) {
					type = "application/json";
					body = "{\"aplist\":[" + (wifi.containsKey("ApCliSsid") ? "{\"ssid\":\"" + wifi.get("ApCliSsid") + "\"}" : "") + "]}";
				} else if (path.equals("/getstatus.cgi")) { // read by Protocol.parsetoApclient
					type = "application/json";
					boolean ap = "0".equals(wifi.get("OperationMode"));
					body = "{\"mode\":\"" + (ap ? "ap" : "sta") + "\",\"ap\":\"" + (ap ? "" : wifi.getOrDefault("ApCliSsid", "")) + "\",\"ip\":\""
						+ s.getLocalAddress().getHostAddress() + "\",\"ssid\":\"" + wifi.get("SSID") + "\"}";
				} else if (path.equals("/reset.cgi")) {
					reset();
				} else {
					send(o, "404 Not Found", type, "not found".getBytes(ISO_8859_1));
					return;
				}
			}
			send(o, "200 OK", type, body.getBytes(ISO_8859_1));
		} catch (Exception e) {
		}
	}

	static String head() {
		return byteKind ? "" : "Server: OstecWireless\r\nVer: " + VER + "\r\n";
	}

	static void send(OutputStream o, String status, String type, byte[] body) throws Exception {
		o.write(("HTTP/1.0 " + status + "\r\n" + head() + "Content-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
		o.write(body);
		o.flush();
	}

	// A frame at the current resolution: grey from Brightness, a moving bar and the frame counter.
	static byte[] jpeg() throws Exception {
		int w, h, g, n;
		synchronized (Camera.class) {
			w = Integer.parseInt(RES[res].split("x")[0]);
			h = Integer.parseInt(RES[res].split("x")[1]);
			g = val[0];
			n = frame++;
		}
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = im.createGraphics();
		gr.setColor(new Color(g, g, g));
		gr.fillRect(0, 0, w, h);
		gr.setColor(Color.RED);
		gr.fillRect(n * 16 % w, 0, w / 16, h);
		gr.setColor(Color.BLUE);
		gr.setFont(new Font(Font.MONOSPACED, Font.BOLD, h / 10));
		gr.drawString(w + "x" + h + " #" + n, w / 20, h / 2);
		gr.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "jpg", o);
		return o.toByteArray();
	}
}
