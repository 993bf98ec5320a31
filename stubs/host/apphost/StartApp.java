package apphost;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import product.clicklabs.jugnoo.SplashNewActivity;
import stubserver.StubServer;

/**
 * The start command (see README): runs the app under Robolectric as a signed-in device would,
 * against the stub server, and prints what the screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = AppHost.startServer();
		try {
			String accessToken = server.state.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString();
			AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), accessToken);
			Activity activity = AppHost.launch(SplashNewActivity.class, System.out);
			// The background services the app started, run as the system would run them.
			System.out.println("== services run: " + AppHost.runStartedServices());
			AppHost.settle(activity);
			File png = new File("target/screen.png");
			AppHost.savePng(activity, png);
			System.out.println("== screen saved to " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
