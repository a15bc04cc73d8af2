// The start command's host program (README: "Start"): Robolectric stands in for the device. It
// starts the content service stand-in, launches Splash as the launcher does, waits for Dashboard,
// prints the texts Dashboard shows and writes a screenshot of it. Not part of the test run.
package isca.ir.fAndmQuran;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import isca.ir.fAndmQuran.home.Dashboard;

/**
 * Native graphics mode makes drawing the decor view into the bitmap produce real pixels for the
 * screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Splash splash = start(Splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Peeking leaves the intent queued, so next() can still take it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Dashboard dashboard = next(splash, Dashboard.class);
        Spinner topics = dashboard.findViewById(R.id.topic_spinner);
        // The topic spinner gets its adapter only when the service's topics arrive, so waiting for
        // it makes the printed texts include them.
        waitFor(() -> topics.getAdapter() != null);

        View screen = dashboard.getWindow().getDecorView();
        System.out.println("== Dashboard shows:\n" + texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the working directory; the target folder must already exist or opening
        // the stream throws.
        File png = new File("target/dashboard.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }
}
