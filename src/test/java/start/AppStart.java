/*
 * Runs as a JUnit test so the Robolectric runner supplies the Android environment and resources.
 * The launcher class is read from the launch intent and taken through its full lifecycle, then
 * given about five seconds of real time with the main looper idled every 100 ms. The decor view is
 * laid out at its own size before its texts are printed and it is drawn to a bitmap, and the
 * finally block stops the server even when a step throws.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.ServiceStandIn;

/**
 * The start, not a test: brings up the service stand-in on stubs/server-data, starts the
 * manifest's launcher intent in the Robolectric host, lets it settle, prints the texts the
 * screen shows and saves a PNG of the window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ServiceStandIn server = new ServiceStandIn(new File("stubs/server-data"));
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Requests that honour these JDK proxy properties go to the local server whatever host
        // they name.
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            // 50 rounds of 100 ms, about 5 s, let background results reach the screen.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            View root = activity.getWindow().getDecorView();
            // Laid out again at its current size so the texts and the drawing come from a complete
            // layout.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            System.out.println("Screen: " + main.getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, main.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getPath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk printing each non-empty TextView text, indented two spaces. A view that is
     * not VISIBLE is skipped together with all its children, so text inside a GONE or INVISIBLE
     * parent is never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
