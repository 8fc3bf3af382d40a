/*
 * Launches MainActivity under Robolectric, waits for the feed fragment to become visible, then
 * prints which startup views show, lists the loaded items and saves a screenshot. Nothing is
 * asserted: the output is printed text plus a PNG file. The wait alternates running main-looper
 * tasks with real sleeps so background loads can finish and post their results.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.plyerabc.dentro.MainActivity;
import com.plyerabc.dentro.R;

import java.io.FileOutputStream;
import java.util.List;

import app.splash.BaseVideoFragment;
import app.splash.TermsFragment;
import model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command's app run: launches MainActivity in Robolectric against the backend at dentro.base.url. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseVideoFragment feed = (BaseVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        // At most 100 rounds of 100 ms, about ten seconds; after that it reports whatever state
        // was reached.
        for (int i = 0; i < 100 && !feed.isVisible(); i++) {
            // Runs queued main-thread work, such as LiveData values posted from IO loads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        boolean terms = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Any visible TermsFragment, DefaultSplashFragment included, sets the flag.
            terms |= fragment instanceof TermsFragment && fragment.isVisible();
        }
        System.out.println("splash loader: " + shown(activity.findViewById(R.id.loader)));
        System.out.println("retry overlay: " + shown(activity.findViewById(R.id.retry)));
        System.out.println("terms screen: " + (terms ? "visible" : "hidden"));
        System.out.println("no-internet view: " + shown(activity.findViewById(R.id.no_internet)));
        System.out.println("feed: " + (feed.isVisible() ? "visible" : "hidden"));
        List<VideoItem> items = feed.contentViewModel.getVideos().getValue();
        // A null list prints no items.
        for (VideoItem item : items != null ? items : List.<VideoItem>of()) {
            // Items with an empty url are images, as in VideoAdapter.
            System.out.println("  " + item.getId() + " " + item.getAuthor() + " \"" + item.getDescription() + "\" "
                    + (item.getUrl().isEmpty() ? "image " + item.getImageUrl() : "video " + item.getUrl()));
        }
        View root = activity.getWindow().getDecorView();
        // Forces a 480x800 layout so draw renders at a known size; NATIVE graphics mode makes the
        // pixels real.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Needs an existing target directory; try-with-resources closes the file.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static String shown(View view) {
        return view.isShown() ? "visible" : "hidden";
    }
}
