package ucam;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talranex.control.MainMenu;
import com.talranex.model.DomainModel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host here. It builds KoPaApplication and MainMenu, runs the
 * main looper in step with real time, starts the activities the app asks for, raises the surface
 * callbacks a device would, and prints the app's log and the visible screen's text.
 * Arguments: steps in order, each a number of seconds to run, a view id name to tap
 * (@N taps the view whose id is the number N, name#N taps item N of a list or picks it in a
 * spinner), name=value (types into that text field, or moves that seek bar as a finger does;
 * name#N=value: the one in row N of a list) or "back". WIFI="ssid:MHz:capabilities,..." is the
 * phone's WiFi scan (empty unless given).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * The activities the app has open, bottom first; top() is the last one.
	 */
	public static final List<Activity> stack = new ArrayList<>();
	/**
	 * Surface views whose created and changed callbacks were raised, so each view gets them once
	 * until reset.
	 */
	static final Set<SurfaceView> surfaces = new HashSet<>();
	/**
	 * Every controller launch built, finished ones too, so that reset can destroy the ones still
	 * alive.
	 */
	static final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * The window root that had the focus at the last moveFocus.
	 */
	static View focus;
	/**
	 * How many of the shown toasts were printed already, so each one is printed once.
	 */
	static int toasts;

	public static void main(String[] args) {
		// the test runs in Robolectric's own class loader: the steps go over as a property
		System.setProperty("ucam.steps", args.length > 0 ? String.join(" ", args) : "5");
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		// Exit code 0 only when the test passed; any failure's trace is printed first.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws IOException {
		ShadowLog.stream = System.out;
		// the networks the phone's scan finds, from WIFI (Robolectric's WiFi shadow gives null)
		List<ScanResult> scan = new ArrayList<>();
		// Each entry is ssid:MHz:capabilities, e.g. "Cam:2437:[WPA2-PSK]". Splitting at most into
		// 3 lets capabilities hold colons. Entries with fewer fields, such as the one empty entry
		// of an unset WIFI, are skipped. A MHz that is not a number fails the test.
		for (String w : System.getenv().getOrDefault("WIFI", "").split(",")) {
			String[] f = w.split(":", 3);
			if (f.length == 3)
				scan.add(ShadowScanResult.newInstance(f[0], String.format("02:00:00:00:00:%02x", scan.size() + 1), f[2], -50, Integer.parseInt(f[1])));
		}
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setScanResults(scan);
		launch(MainMenu.class, null);
		for (String step : System.getProperty("ucam.steps").split(" ")) {
			// A step of digits and dots is a wait in seconds: "2.5" runs 2500 ms.
			if (step.matches("[0-9.]+")) {
				run((long) (Double.parseDouble(step) * 1000));
			} else {
				System.out.println((step.contains("=") ? "== set " : "== tap ") + step);
				if (step.equals("back"))
					top().onBackPressed();
				else if (step.contains("="))
					set(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
				else
					tap(step);
				// Half a second lets the app answer the tap or input before the screen is printed.
				run(500);
			}
			printScreen();
		}
		// what the app saved, before Robolectric removes its storage
		try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
			files.filter(Files::isRegularFile).forEach(f -> System.out.println("== saved " + f + " (" + f.toFile().length() + " bytes)"));
		}
	}

	/** Runs the main looper until c holds, at most ms of real time; returns whether it holds. */
	public static boolean until(BooleanSupplier c, long ms) {
		// Each round runs the looper at least 100 ms, so the wait may go past ms by about that
		// much. c is checked once more at the end.
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end)
			run(100);
		return c.getAsBoolean();
	}

	/** For the next test: the app closes, its surfaces and screens are destroyed. */
	public static void reset() {
		for (SurfaceView v : surfaces) {
			ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(v).getFakeSurfaceHolder();
			// A copy, so callbacks may unregister themselves while this loop runs.
			for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks()))
				cb.surfaceDestroyed(h);
		}
		surfaces.clear();
		for (ActivityController<?> c : screens) {
			Activity a = c.get();
			if (a.isDestroyed()) // finished and gone already
				continue;
			try {
				// Only the top screen is resumed; run paused and stopped the screens below when
				// they were covered. The isEmpty check keeps top() from failing on an empty stack.
				if (!stack.isEmpty() && a == top()) // the screens below it are stopped already
					c.pause().stop();
				c.destroy();
			} catch (RuntimeException e) { // its receivers or window went with the previous test's application
			}
		}
		screens.clear();
		stack.clear();
		// The next test's toasts are counted from the first.
		toasts = 0;
		// the previous test's HTTP requests (on the HTTP model's own pool, 2 s timeouts) end, and
		// their replies reach its handlers now, not in the middle of the next test
		try {
			Object http = DomainModel.getInstance().getServiceModel(DomainModel.HTTP_MODEL_SYSTEM);
			Field f = http.getClass().getDeclaredField("executorService");
			f.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(http);
			// Waits at most 10 s for the pool to go idle, then goes on without error.
			for (long end = System.currentTimeMillis() + 10000; (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end;)
				Thread.sleep(20);
		} catch (InterruptedException e) {
			// Being interrupted ends reset early, skipping the wait for AsyncTasks.
			return;
		} catch (Exception e) {
			// A failed reflective lookup, e.g. no executorService field, fails the next test.
			throw new IllegalStateException(e);
		}
		// Runs the handlers that the finished requests posted to.
		shadowOf(Looper.getMainLooper()).idle();
		// the app's AsyncTasks run one at a time: the previous test's (camera searches, battery
		// queries) finish before this one starts
		CountDownLatch drained = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this countDown runs only after every task
		// queued before it. The looper keeps running meanwhile so the tasks' main-thread steps can
		// go on; the wait gives up after 60 s.
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		for (long end = System.currentTimeMillis() + 60000; drained.getCount() > 0 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static Activity top() {
		// Throws when no screen is open.
		return stack.get(stack.size() - 1);
	}

	public static Activity launch(Class<? extends Activity> cls, Intent intent) {
		// a phone's storage is mounted; Robolectric's starts out removed
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A null intent becomes an explicit one for cls.
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Receivers registered before setup; only the ones the new screen adds get the
		// connectivity broadcast.
		List<ShadowApplication.Wrapper> old = app.getRegisteredReceivers();
		// setup() takes the screen through create, start, resume and visible.
		ActivityController<?> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		Activity a = c.get();
		// as on a device, a screen that listens for the network state gets its sticky broadcast once it is up
		for (ShadowApplication.Wrapper w : app.getRegisteredReceivers())
			if (!old.contains(w) && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION))
				w.broadcastReceiver.onReceive(a, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Pushed after setup, so during setup top() is still the screen below.
		stack.add(a);
		moveFocus();
		System.out.println("== screen " + cls.getSimpleName());
		return a;
	}

	/** Runs the main looper for ms of real time, following the activities the app starts and finishes. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		// At least one 20 ms round, even for ms 0.
		do {
			// Each round moves the looper's clock 20 ms and sleeps 20 ms, which keeps the clock in
			// step with real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			raiseSurfaces();
			moveFocus();
			List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (; toasts < shown.size(); toasts++) // as a user reads it
				System.out.println("== toast " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
			// Only the top screen's started activities are followed.
			Activity a = top();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null && next.getComponent() == null) { // e.g. a chooser: nothing here answers it
				System.out.println("== intent " + next + " " + next.getExtras());
			} else if (next != null) {
				try {
					// as on a device, the screen below stops
					Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
					in.callActivityOnPause(a);
					in.callActivityOnStop(a);
					launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			} else if (a.isFinishing() && stack.size() > 1) {
				stack.remove(a);
				System.out.println("== back to " + top().getClass().getSimpleName());
				// the finished screen goes away and the one below comes back
				Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
				in.callActivityOnPause(a);
				in.callActivityOnStop(a);
				in.callActivityOnDestroy(a);
				// its window goes, and with it the dialogs and popups it showed
				for (View root : roots())
					if (root == a.getWindow().getDecorView() || owner(root.getContext()) == a)
						a.getWindowManager().removeViewImmediate(root);
				// The screen below is restarted, started and resumed, in a device's order.
				in.callActivityOnRestart(top());
				in.callActivityOnStart(top());
				in.callActivityOnResume(top());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Being interrupted ends the run early.
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** As the window manager does: the topmost window has the focus, and an activity hears when its window gains or loses it. */
	static void moveFocus() {
		List<View> roots = roots();
		// The last root is the topmost window; this throws when no window is shown.
		View f = roots.get(roots.size() - 1);
		// Only on a change: the activity of the old focus window hears false and the one of the
		// new window hears true. A dialog's root matches no activity, so opening a dialog tells
		// the activity below it that it lost the focus.
		if (f != focus)
			for (Activity a : stack)
				if (a.getWindow().getDecorView() == focus || a.getWindow().getDecorView() == f)
					a.onWindowFocusChanged(a.getWindow().getDecorView() == f);
		focus = f;
	}

	static void raiseSurfaces() {
		for (View root : roots()) {
			for (View v : all(root)) {
				// Only views that were laid out (width above 0); add is false for a view seen
				// before.
				if (v instanceof SurfaceView && v.getWidth() > 0 && surfaces.add((SurfaceView) v)) {
					ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
					for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
						cb.surfaceCreated(h);
						cb.surfaceChanged(h, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
					}
				}
			}
		}
	}

	/** The windows on screen, the top one last: the activity's, then its dialogs and popups. */
	@SuppressWarnings("unchecked")
	public static List<View> roots() {
		try {
			Class<?> g = Class.forName("android.view.WindowManagerGlobal");
			Object global = g.getMethod("getInstance").invoke(null);
			Field f = g.getDeclaredField("mViews");
			f.setAccessible(true);
			// Read from the hidden mViews field of WindowManagerGlobal. The copy keeps later
			// window changes out of the returned list.
			return new ArrayList<>((List<View>) f.get(global));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The view first, then its descendants depth first.
	 */
	public static List<View> all(View v) {
		List<View> out = new ArrayList<>();
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(all(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Taps the shown view with that id name, in the top window that has it. */
	public static void tap(String name) {
		// "list#3" gives p = ["list", "3"].
		String[] p = name.split("#");
		int id = id(p[0]);
		List<View> roots = roots();
		// From the top window down; the first shown match is used.
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				if (p.length == 1) {
					v.performClick();
					return;
				}
				int n = Integer.parseInt(p[1]);
				// row or child N; a spinner shows only its pick, so its rows are counted in its adapter
				View row = v instanceof Spinner ? null : ((ViewGroup) v).getChildAt(n);
				if (v instanceof Spinner ? n >= ((Spinner) v).getCount() : row == null) {
					System.out.println("== no row " + n + " in " + p[0]);
				} else if (v instanceof Spinner) { // a pick in its dropdown: the app's onItemSelected hears it
					((Spinner) v).setSelection(n);
				} else if (!(v instanceof AdapterView)) { // child N of a bar, or a photo page that follows touches
					if (row.hasOnClickListeners()) {
						row.performClick();
					} else {
						// A down and an up at (1,1) form a tap for views that follow touches
						// rather than click listeners.
						row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
						row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
					}
				} else {
					AdapterView<?> list = (AdapterView<?>) v;
					// the row, or the first thing in it that takes a tap (a radio, a check box), else the list
					View hit = all(row).stream().filter(c -> c.isShown() && c.isClickable()).findFirst().orElse(null);
					if (hit != null)
						hit.performClick();
					else
						list.performItemClick(row, n, list.getItemIdAtPosition(n));
				}
				return;
			}
		}
		System.out.println("== no view shown with id " + name);
	}

	/** The id of a view named by its id name, an android id name, or @N for the number N. */
	static int id(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// With "@", a part that is not a number throws.
		int id = name.startsWith("@") ? Integer.parseInt(name.substring(1))
				: app.getResources().getIdentifier(name, "id", app.getPackageName());
		// The app's ids come first; android's ids are tried only when the app has none by that
		// name.
		if (id == 0) // e.g. button1, a dialog's OK
			id = app.getResources().getIdentifier(name, "id", "android");
		return id;
	}

	static Activity owner(Context c) {
		// Unwraps context wrappers down to an activity; null when there is none.
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	/** Types value into the shown text field with that id name, or moves that seek bar to value. */
	public static void set(String name, String value) {
		String[] p = name.split("#");
		int id = id(p[0]);
		List<View> roots = roots();
		List<View> found = new ArrayList<>();
		// Stops at the top window that has a match; found holds all of that window's matches in
		// tree order.
		for (int i = roots.size() - 1; i >= 0 && found.isEmpty(); i--)
			for (View v : all(roots.get(i)))
				if (v.getId() == id && v.isShown())
					found.add(v);
		View v = found.isEmpty() ? null : found.get(0);
		// For a list, the first text field or seek bar in its row N on screen; else the Nth match
		// in that window.
		if (p.length > 1) { // name#N: the field or bar in row N of the list, or the Nth with that id
			int n = Integer.parseInt(p[1]);
			View row = v instanceof AdapterView ? ((AdapterView<?>) v).getChildAt(n) : null;
			v = row != null ? all(row).stream().filter(c -> c instanceof EditText || c instanceof SeekBar).findFirst().orElse(null)
					: n < found.size() ? found.get(n) : null;
		}
		if (v instanceof EditText) {
			((EditText) v).setText(value);
		} else if (v instanceof SeekBar && v.isEnabled()) {
			// as a finger does: the listener the app set hears the touch start, a change from the user, the touch end
			ReflectionHelpers.callInstanceMethod(SeekBar.class, v, "onStartTrackingTouch");
			// The hidden setProgressInternal(progress, fromUser true, animate false), so the
			// listener hears a change from the user.
			ReflectionHelpers.callInstanceMethod(ProgressBar.class, v, "setProgressInternal",
					ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(value)),
					ReflectionHelpers.ClassParameter.from(boolean.class, true),
					ReflectionHelpers.ClassParameter.from(boolean.class, false));
			ReflectionHelpers.callInstanceMethod(SeekBar.class, v, "onStopTrackingTouch");
		} else {
			System.out.println("== no text field or enabled seek bar shown with id " + name);
		}
	}

	public static void printScreen() {
		StringBuilder sb = new StringBuilder("== screen text (" + top().getClass().getSimpleName() + "):");
		List<View> roots = roots();
		// the top activity's window and the dialogs and popups above it
		for (View root : roots.subList(Math.max(0, roots.indexOf(top().getWindow().getDecorView())), roots.size()))
			for (View v : all(root))
				if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
					sb.append(" [").append(((TextView) v).getText()).append(']');
		System.out.println(sb);
	}
}
