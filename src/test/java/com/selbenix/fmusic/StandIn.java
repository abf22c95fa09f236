/*
 * Helpers that run the app under Robolectric. use reads the server's port for a data file and
 * points GlobalValues.SERVER_URL and YOUTUBE_URL at it, and launch and startApp build MainActivity
 * on top of that and wait for its pager. waitFor, idle, click and clickRow run the main looper, so
 * that posted work and results from worker threads reach the views before a test asserts.
 */
package com.selbenix.fmusic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.adapter.FavorAdapter;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.fragment.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Starts stubs/server.py once a JVM for each data file and points GlobalValues at it. */
public class StandIn
{
	public static void use(String dataFile) throws Exception
	{
		String key = "fmusic.standin." + dataFile;
		// The property holds the port for all later calls with the same path.
		if (System.getProperty(key) == null) {
			// The server's first output line must carry the port as its second space-separated
			// word, so a line "x 8123" gives 8123; readLine blocks until that line is printed.
			final Process server = new ProcessBuilder("python3", "stubs/server.py", "0", dataFile).start();
			// The process is destroyed when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			System.setProperty(key, new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ")[1]);
		}
		String base = "http://127.0.0.1:" + System.getProperty(key) + "/";
		// Each call resets both URLs, so any change a test made to them (as StartTest does) lasts
		// only until the next use.
		GlobalValues.SERVER_URL = base + "api/";
		GlobalValues.YOUTUBE_URL = base + "youtube/v3/";
	}

	public static MainActivity startApp() throws Exception
	{
		return startApp("stubs/data.json");
	}

	public static MainActivity startApp(String dataFile) throws Exception
	{
		return launch(dataFile).get();
	}

	/** The stand-in with that data, then MainActivity started and its settings loaded. */
	public static ActivityController<MainActivity> launch(String dataFile) throws Exception
	{
		// The absolute path makes the same file reached by different relative paths share one key
		// and one server.
		use(new File(dataFile).getAbsolutePath());
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		// setup() has returned, but the pager may appear only after further looper work, so the
		// helper keeps idling until it exists.
		waitFor(() -> app.get().findViewById(R.id.pager) != null);
		return app;
	}

	public static MainFragment main(MainActivity act)
	{
		return (MainFragment) act.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MAIN");
	}

	/** Runs the main looper until cond holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier cond)
	{
		// The limit is ten seconds of wall time; a condition that already holds returns without
		// idling.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			idle();
			// fail throws an AssertionError, which ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// The pause gives worker threads time to finish before the looper runs again.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void click(View parent, int id)
	{
		parent.findViewById(id).performClick();
		// Idling here makes handlers posted by the click run before the caller asserts.
		idle();
	}

	/** Clicks the view id in row position of the adapter. */
	public static void clickRow(FavorAdapter adapter, int position, int id)
	{
		// Builds a fresh row view with no convertView and no parent, so the click reaches the
		// adapter's row listeners rather than a row inside the ListView.
		click(adapter.getView(position, null, null), id);
	}

	public static void idle()
	{
		// Runs every task that is due now on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
