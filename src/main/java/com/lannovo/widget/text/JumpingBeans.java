/*
 * Builds a per-character span over a range of a TextView's text and runs an endless linear
 * animator that moves each span's baseline along a sine arc. In wave mode each character starts
 * later than the one before, so the jumps ripple across the range. The builder sets the spans and
 * starts the animator; stopJumping cancels it and strips the spans.
 */
package com.lannovo.widget.text;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/** Makes characters of a TextView jump in turn (a wave) by shifting their baseline. */
public final class JumpingBeans {

    private final TextView mTextView;
    private final ValueAnimator mAnimator;

    private JumpingBeans(TextView textView, ValueAnimator animator) {
        mTextView = textView;
        mAnimator = animator;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /**
     * Only a Spanned text can still hold the spans, so plain text set since build is left as it
     * is.
     */
    public void stopJumping() {
        mAnimator.cancel();
        CharSequence text = mTextView.getText();
        if (text instanceof Spanned) {
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            for (JumpSpan span : sb.getSpans(0, sb.length(), JumpSpan.class)) sb.removeSpan(span);
            mTextView.setText(sb);
        }
    }

    /**
     * The shift goes into both measure and draw so the line layout and the drawn glyph agree.
     */
    private static final class JumpSpan extends MetricAffectingSpan {
        int shift;

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += shift;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += shift;
        }
    }

    public static final class Builder {
        private final TextView mTextView;
        private int mStart, mEnd;
        private boolean mWave = true;
        private float mDutyCycle = 0.65f;
        private int mLoopDuration = 1300;

        Builder(TextView textView) {
            mTextView = textView;
            // The default range is the whole text as it stands when the builder is made.
            mEnd = textView.getText().length();
        }

        public Builder makeTextJump(int start, int end) {
            mStart = start;
            mEnd = end;
            return this;
        }

        public Builder setIsWave(boolean wave) {
            mWave = wave;
            return this;
        }

        public Builder setAnimatedDutyCycle(float dutyCycle) {
            mDutyCycle = dutyCycle;
            return this;
        }

        public Builder setLoopDuration(int loopDuration) {
            mLoopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder sb = new SpannableStringBuilder(mTextView.getText());
            // Clamped to the text; e.g. length 10, start 7, end 12 gives 3 spans, and an end
            // before the start gives none.
            int n = Math.max(0, Math.min(mEnd, sb.length()) - mStart);
            JumpSpan[] spans = new JumpSpan[n];
            for (int i = 0; i < n; i++) {
                spans[i] = new JumpSpan();
                sb.setSpan(spans[i], mStart + i, mStart + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTextView.setText(sb);
            // Ascent is negative, so half of it is a negative shift that lifts characters upward.
            final float height = mTextView.getPaint().ascent() / 2f;
            final float jump = mDutyCycle;
            // Spreads the starts over the part of the loop not taken by one jump; e.g. duty 0.65
            // and 5 characters gives 0.07, so character 4 jumps from 0.28 to 0.93 and all land
            // before the loop restarts.
            final float delay = mWave && n > 0 ? (1f - jump) / n : 0f;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(mLoopDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                float t = (float) a.getAnimatedValue();
                for (int i = 0; i < spans.length; i++) {
                    // p runs 0 to 1 during a character's jump, and sine rises then falls back to
                    // rest; outside that window the shift is 0.
                    float p = (t - i * delay) / jump;
                    spans[i].shift = p >= 0 && p <= 1 ? (int) (height * Math.sin(Math.PI * p)) : 0;
                }
                // Span fields are not watched by the TextView, so it has to be told to redraw.
                mTextView.invalidate();
            });
            animator.start();
            return new JumpingBeans(mTextView, animator);
        }
    }
}
