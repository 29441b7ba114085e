// Stand-in for android-gif-drawable's GifDrawable (its decoder is native code that does not load under
// Robolectric): shows the GIF's first frame as a plain bitmap; start() plays the animation's length, the
// sum of the frame delays read from the GIF, then tells each listener the animation has completed.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final long duration;
    private boolean running;
    private int loops;
    private final Runnable completed = () -> {
        running = false;
        int loop = loops++;
        for (AnimationListener listener : listeners) listener.onAnimationCompleted(loop);
    };

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, readGif(res.openRawResource(id)));
    }

    private GifDrawable(Resources res, byte[] gif) {
        super(res, BitmapFactory.decodeByteArray(gif, 0, gif.length));
        duration = frameDelays(gif);
    }

    private static byte[] readGif(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            byte[] gif = out.toByteArray();
            if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') throw new IOException("not a GIF");
            return gif;
        }
    }

    /** Walks the GIF's blocks and adds up the delays (hundredths of a second) of its graphic control extensions, in ms. */
    private static long frameDelays(byte[] gif) {
        long total = 0;
        int i = 13;
        if ((gif[10] & 0x80) != 0) i += 3 << ((gif[10] & 7) + 1);
        while (i < gif.length && gif[i] != 0x3B) {
            if (gif[i] == 0x21) {
                if ((gif[i + 1] & 0xFF) == 0xF9) total += ((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8) * 10L;
                i += 2;
            } else if (gif[i] == 0x2C) {
                int packed = gif[i + 9];
                i += 10 + ((packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0) + 1;
            } else {
                break;
            }
            while (i < gif.length && gif[i] != 0) i += (gif[i] & 0xFF) + 1;
            i++;
        }
        return total;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        handler.postDelayed(completed, duration);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(completed);
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
