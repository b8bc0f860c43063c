/*
 * A compound button that draws a circular progress pie behind a pinned or unpinned icon and a
 * shadow. init loads max, progress and colours from XML attributes over resource defaults, and
 * loads the three drawables; the shadow's width fixes the preferred size used by onMeasure. onDraw
 * centres the drawable square and the smaller circle in the view and fills the circle. It then
 * sweeps a progress wedge clockwise from the top and layers the icon chosen by the checked state,
 * with the shadow over it. Max and progress survive recreation through SavedState.
 */
package in.zing.secretrecipe;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public class PinProgressButton extends CompoundButton {

    private Drawable mPinnedDrawable;
    private Drawable mUnpinnedDrawable;
    private Drawable mShadowDrawable;

    private Paint mCirclePaint;
    private Paint mProgressPaint;

    private int mMax;
    private int mProgress;

    private int mDrawableSize;
    private int mInnerSize;

    /**
     * Reused by every onDraw, so drawing allocates no rectangles.
     */
    private Rect mTempRect = new Rect();
    private RectF mTempRectF = new RectF();

    public PinProgressButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PinProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PinProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Defaults, which XML attributes override when present.
        mMax = 100;
        mProgress = 0;

        final Resources res = getResources();

        int circleColor = res.getColor(R.color.pin_progress_default_circle_color);
        int progressColor = res.getColor(R.color.pin_progress_default_progress_color);

        if (attrs != null) {
            // Load attributes (indices into R.styleable.PinProgressButton)
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinProgressButton, defStyle, 0);
            mMax = a.getInteger(R.styleable.PinProgressButton_max, mMax);
            mProgress = a.getInteger(R.styleable.PinProgressButton_progress, mProgress);
            circleColor = a.getColor(R.styleable.PinProgressButton_circleColor, circleColor);
            progressColor = a.getColor(R.styleable.PinProgressButton_progressColor, progressColor);
            a.recycle();
        }

        Drawable d;

        d = mPinnedDrawable = res.getDrawable(R.drawable.pin_progress_pinned);
        // setCallback lets each drawable ask this view to redraw, such as when it animates.
        d.setCallback(this);

        d = mUnpinnedDrawable = res.getDrawable(R.drawable.pin_progress_unpinned);
        d.setCallback(this);

        d = mShadowDrawable = res.getDrawable(R.drawable.pin_progress_shadow);
        d.setCallback(this);

        // The shadow's intrinsic width is used for both the width and the height of the preferred
        // size.
        mDrawableSize = mShadowDrawable.getIntrinsicWidth();
        // Diameter of the progress circle, which sits inside the larger drawable square.
        mInnerSize = res.getDimensionPixelSize(R.dimen.pin_progress_inner_size);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
    }

    /**
     * Gets the maximum value that this PinProgressButton shows
     *
     * @return The maximum value that this PinProgressButton shows
     */
    public int getMax() {
        return mMax;
    }

    /**
     * Sets the maximum value that this PinProgressButton shows
     *
     * @param value The maximum value for this PinProgressButton to show
     */
    public void setMax(int value) {
        // No range check is made; the value is used as given as the divisor of the sweep in
        // onDraw.
        mMax = value;
        invalidate();
    }

    /**
     * Gets the current progress value shown by this PinProgressButton
     *
     * @return The progress value shown by this PinProgressButton
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Sets the current progress value shown by this PinProgressButton
     *
     * @param value The value for the PinProgressButton to show
     */
    public void setProgress(int value) {
        // Not clamped to mMax; a value above mMax sweeps past a full turn.
        mProgress = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns mDrawableSize unless the parent's spec fixes or caps the size.
        setMeasuredDimension(resolveSize(mDrawableSize, widthMeasureSpec), resolveSize(mDrawableSize, heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forwarding the view state lets state-based drawables, such as pressed or checked
        // selectors, switch images.
        if (mPinnedDrawable.isStateful())
            mPinnedDrawable.setState(getDrawableState());
        if (mUnpinnedDrawable.isStateful())
            mUnpinnedDrawable.setState(getDrawableState());
        if (mShadowDrawable.isStateful())
            mShadowDrawable.setState(getDrawableState());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mTempRect.set(0, 0, mDrawableSize, mDrawableSize);
        // For example, with a 100-px view and a 48-px drawable, the offset is (100-48)/2 = 26, so
        // the square spans 26 to 74.
        mTempRect.offset((getWidth() - mDrawableSize) / 2, (getHeight() - mDrawableSize) / 2);

        // The circle's bounds reach half a pixel past mInnerSize on each side before being centred
        // the same way.
        mTempRectF.set(-0.5f, -0.5f, mInnerSize + 0.5f, mInnerSize + 0.5f);
        mTempRectF.offset((getWidth() - mInnerSize) / 2, (getHeight() - mInnerSize) / 2);

        canvas.drawArc(mTempRectF, 0.0f, 360.0f, true, mCirclePaint);
        // A start of -90 degrees is the top. The sweep uses integer math: progress 25 of 100 gives
        // 25*360/100 = 90 degrees, and 1 of 7 truncates to 51.
        canvas.drawArc(mTempRectF, -90.0f, mProgress * 360 / mMax, true, mProgressPaint);

        (isChecked() ? mPinnedDrawable : mUnpinnedDrawable).setBounds(mTempRect);
        (isChecked() ? mPinnedDrawable : mUnpinnedDrawable).draw(canvas);
        // Drawn last, so the shadow lies over the icon.
        mShadowDrawable.setBounds(mTempRect);
        mShadowDrawable.draw(canvas);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // When saving is disabled, only the superclass state is kept, so max and progress return
        // to init's values after recreation.
        if (!isSaveEnabled())
            return superState;

        final SavedState ss = new SavedState(superState);
        ss.mMax = mMax;
        ss.mProgress = mProgress;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not saved by this class goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        mMax = ss.mMax;
        mProgress = ss.mProgress;
    }

    public static class SavedState extends View.BaseSavedState {

        private int mMax;
        private int mProgress;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads progress and then max, the same order writeToParcel writes them; the two must stay
         * in step.
         */
        private SavedState(Parcel parcel) {
            super(parcel);
            mProgress = parcel.readInt();
            mMax = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            super.writeToParcel(out, i);
            out.writeInt(mProgress);
            out.writeInt(mMax);
        }

        /**
         * Parcelable requires this static CREATOR field to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }


            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
