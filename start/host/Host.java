package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.yibu.R;
import com.ixmenia.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as its host would, under Robolectric, against the API stand-in of stubs/server: starts
 * activities from intents the app sends, lets the main looper run while replies come in, and reads
 * back what a screen shows.
 */
public class Host {

	private static StubServer server;

	/** The API stand-in, started once on the port of the api.root setting (see pom.xml). */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = new StubServer(URI.create(System.getProperty("api.root")).getPort());
			server.start();
		}
		return server;
	}

	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(0, controller);
		return controller.get();
	}

	/** Ends the activities started here, newest first, as leaving the app does (the app keeps fragments in static fields). */
	public static void close() {
		for (ActivityController<?> controller : started) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		started.clear();
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return launch(type, intent);
	}

	/** Logs in as a user does on LoginActivity: the phone number, 验证码, the code the stand-in sent, 登录. */
	public static void login(String mobile) throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
		login.findViewById(R.id.bt_sensms).performClick();
		waitFor(() -> !login.code.isEmpty());
		((EditText) login.findViewById(R.id.et_code)).setText(server.getApi().smsCodes.get(mobile));
		login.findViewById(R.id.bt_verification).performClick();
		waitFor(login::isFinishing);
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** What the screen shows: the text of each visible TextView, and the address of each image shown from the net. */
	public static List<String> shown(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ImageView && ImageLoader.getInstance().getLoadingUriForView((ImageView) view) != null) {
			out.add("[image " + ImageLoader.getInstance().getLoadingUriForView((ImageView) view).replaceAll("_\\d+x\\d+$", "") + "]");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(shown(group.getChildAt(i)));
			}
		}
		return out;
	}

	public static List<String> shown(Activity activity) {
		return shown(activity.getWindow().getDecorView());
	}
}
