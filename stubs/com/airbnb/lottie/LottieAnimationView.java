// Stand-in for Lottie's LottieAnimationView (an animation renderer, not rebuilt here): it draws no
// animation; play runs a real ValueAnimator of a fixed duration per repeat and calls the listeners,
// so the screens' animation callbacks run as they would. Only the members the app calls.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {

    /**
     * How long one pass of an animation plays.
     */
    public static final long DURATION_MS = 2000;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
    private final List<j> loadedListeners = new ArrayList<>();
    private final d_2 composition = new d_2();

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimation(String assetName) {
        for (j listener : new ArrayList<>(loadedListeners)) {
            listener.a(composition);
        }
    }

    public void setImageAssetsFolder(String folder) {
    }

    public void setRenderMode(RenderMode renderMode) {
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    /**
     * Plays the animation.
     */
    public void a() {
        animator.start();
    }

    /**
     * Whether the animation is playing.
     */
    public boolean c() {
        return animator.isRunning();
    }

    /**
     * Cancels the animation.
     */
    public void d() {
        animator.cancel();
    }

    public void a(ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    public void a(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    /**
     * Adds a listener for the loaded composition; it is called at once when one is loaded.
     */
    public void a(j listener) {
        loadedListeners.add(listener);
        listener.a(composition);
    }

    public void b(j listener) {
        loadedListeners.remove(listener);
    }
}
