// Stand-in for android-gif-drawable's AnimationListener (its decoder is native code that does not load
// under Robolectric): told when a GifDrawable's animation has played through.
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted(int loopNumber);
}
