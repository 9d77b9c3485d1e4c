/*
 * Starts the theme server and drives the splash screen until it starts its next activity, then
 * builds the home screen from that intent. It also creates the input method, lays out its view at
 * the display width, and saves a PNG and a text dump of each under target/screens. The server is
 * stopped in a finally block even if a step fails.
 */
package pswm.multimedia.custom.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import themeserver.ThemeServer;

/**
 * The README's start command: runs the app in Robolectric, its host here. It starts the theme
 * server stand-in, launches the launcher (which opens the home screen) and the input method, and
 * leaves a screenshot of each and the texts they show in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	static final File OUT = new File("target/screens");

	@Test
	public void start() throws Exception {
		OUT.mkdirs();
		// The port comes from the http.proxyPort system property; when it is missing,
		// Integer.getInteger gives null and unboxing it into start(int) throws a
		// NullPointerException.
		ThemeServer server = ThemeServer.start(Integer.getInteger("http.proxyPort"));
		try {
			Activity splash = Robolectric.buildActivity(SplashScreenActivityGreen.class).setup().get();
			// Advances the looper clock by 5 s so that the splash screen's delayed work, including
			// its start of the next screen, runs.
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity home = Robolectric.buildActivity(StartHomeActivityGreen.class, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			View root = home.getWindow().getDecorView();
			save("home", root, root.getWidth(), root.getHeight());

			SimpleGreenIME ime = Robolectric.setupService(SimpleGreenIME.class);
			View input = ime.onCreateInputView();
			EditorInfo info = new EditorInfo();
			info.inputType = EditorInfo.TYPE_CLASS_TEXT;
			ime.onStartInputView(info, false);
			int width = ime.getResources().getDisplayMetrics().widthPixels;
			// The view is not attached to any window, so it is measured at the exact display width
			// with its height left to itself, then laid out; otherwise it would stay 0 × 0 and
			// draw nothing.
			input.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			input.layout(0, 0, width, input.getMeasuredHeight());
			save("keyboard", input, width, input.getMeasuredHeight());
		} finally {
			server.stop();
		}
	}

	private static void save(String name, View view, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream(new File(OUT, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		PrintWriter text = new PrintWriter(new File(OUT, name + ".txt"), "UTF-8");
		texts(view, text);
		text.close();
		System.out.println("START: " + name + " -> " + new File(OUT, name + ".png").getAbsolutePath());
	}

	/**
	 * Depth first: the text of each visible TextView, then a KeyboardView's labels on one line
	 * separated by spaces, skipping label-less keys. Visibility is checked only on the view
	 * itself, so a visible TextView inside a hidden parent is still written.
	 */
	private static void texts(View view, PrintWriter out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			out.println(((TextView) view).getText());
		if (view instanceof KeyboardView) {
			for (Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys())
				if (key.label != null)
					out.print(key.label + " ");
			out.println();
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
