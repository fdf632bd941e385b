/*
 * Helpers for views and text. expand and collapse animate a view's layout height through
 * animateHeight, a ValueAnimator that writes each frame's height into the layout params. When the
 * animation finishes, each restores the height the params held before, so the view goes back to
 * sizing itself as declared. capitalizeFirstLetters formats words for display.
 */
package com.valdevio.newworldcompanion.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class Utilidades {

    /**
     * Shows the view, growing its height from 0 to its full height over duration milliseconds.
     */
    public static void expand(final View view, int duration) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int layoutHeight = params.height;
        // Measures against the parent's current width, so the parent must already be laid out; a
        // fixed layout height is measured exactly, while any other value (wrap or match parent)
        // lets the view take the height its content needs.
        int width = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int height = layoutHeight > 0 ? View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        // Set to 0 before showing, so the view doesn't appear at full height for a frame before
        // the animation starts.
        params.height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, view.getMeasuredHeight(), duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores a value such as WRAP_CONTENT, so later content changes still resize the
                // view.
                params.height = layoutHeight;
                view.requestLayout();
            }
        });
    }

    /**
     * Shrinks the view's height to 0, then hides it; it takes a millisecond a pixel of density.
     */
    public static void collapse(final View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int layoutHeight = params.height;
        // Uses the last measured height; a view never measured gives 0 and the animation ends at
        // once.
        int height = view.getMeasuredHeight();
        // For example, 300 pixels at density 2 gives 150 ms.
        int duration = (int) (height / view.getContext().getResources().getDisplayMetrics().density);
        animateHeight(view, height, 0, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden before the height is restored, so the view doesn't pop back to full size.
                view.setVisibility(View.GONE);
                params.height = layoutHeight;
                view.requestLayout();
            }
        });
    }

    private static void animateHeight(final View view, int from, int to, int duration, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // Each frame writes the height straight into the view's current layout params and
            // requests a new layout.
            view.getLayoutParams().height = (int) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Upper-cases the first letter of each word; words are separated by spaces or underscores,
     * e.g. "everfall_fortress" gives "Everfall_Fortress".
     */
    public static String capitalizeFirstLetters(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        // A run of separators keeps startOfWord true, and an empty string gives an empty string;
        // "new world" gives "New World".
        for (char c : text.toCharArray()) {
            builder.append(startOfWord ? Character.toUpperCase(c) : c);
            startOfWord = c == ' ' || c == '_';
        }
        return builder.toString();
    }
}
