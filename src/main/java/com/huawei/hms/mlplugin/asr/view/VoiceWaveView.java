/*
 * Animates a voice wave on a surface: 150 stroked paths, each a sine curve with its own
 * coefficient, are damped toward the edges by a bell factor and scaled by an amplitude that eases
 * toward the value set through setVolume. setupSampling computes the sample geometry from the
 * canvas. That happens on the first frame after d() clears it, and again whenever the view width
 * changes. a(Canvas, long) builds and draws one frame from the elapsed time, optionally after an
 * intro in which two flat lines grow in from the edges. e() flattens the surface through redraw.
 */
package com.huawei.hms.mlplugin.asr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.huawei.hms.mlplugin.asr.R;
import com.huawei.hms.mlplugin.asr.c;

import java.util.ArrayList;
import java.util.List;

public class VoiceWaveView extends RenderView {
    /**
     * Amplitude actually drawn; each frame it moves toward volume by at most smoothFactor, so the
     * wave eases instead of jumping.
     */
    private float currentAmplitude = 0.0f;
    /**
     * Target amplitude, kept between 1 and 35 by setVolume.
     */
    private int volume = 12;
    private int backgroundColor = Color.parseColor("#ffffff");
    private final Paint linePaint = new Paint();
    private List<Path> paths = new ArrayList<>();
    /**
     * Bell factors keyed by normalized x times 1000, truncated to int, so each sample column
     * computes its factor only once.
     */
    private SparseArray<Double> sampleCache = new SparseArray<>();
    private int viewWidth;
    private int viewHeight;
    private int centerY;
    private float maxAmplitude;
    private float[] xPositions;
    private float[] normalizedX;
    /**
     * Intro state: introProgress grows by a fixed step per frame until it passes half the width,
     * which sets introDone.
     */
    private boolean introDone = false;
    private int introProgress = 0;
    private boolean introEnabled = false;
    private int colorO = Color.parseColor("#FB832E");
    private int colorF = Color.parseColor("#AC73FB");
    private int colorL = Color.parseColor("#43DAEE");
    /**
     * Whether the background is fully transparent.
     */
    private boolean transparent = false;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        linePaint.setDither(true);
        linePaint.setAntiAlias(true);

        // Path index k selects both the curve formula and the stroke alpha in a(Canvas, long).
        for (int k = 0; k < 150; k++) {
            paths.add(new Path());
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.mlkitAsrWaveView);
        // A missing attribute gives -1, which as an ARGB int is opaque white.
        backgroundColor = typedArray.getColor(R.styleable.mlkitAsrWaveView_wlvBackgroundColor, -1);
        // Number of sample points across the width
        sampleCount = typedArray.getInt(R.styleable.mlkitAsrWaveView_wlvSamplingSize, 64);
        lineWidth = (int) getResources().getDimension(R.dimen.mlkit_asr_wave_line_width);

        moveSpeed = typedArray.getFloat(R.styleable.mlkitAsrWaveView_wlvMoveSpeed, 500);
        sensibility = typedArray.getInt(R.styleable.mlkitAsrWaveView_wlvSensibility, 5);
        // A color value of 0 switches a(Canvas) to clearing the surface instead of filling it.
        transparent = backgroundColor == 0;

        typedArray.recycle();
        clampVolume();
        clampSensibility();

        // Keeping the surface on top and translucent lets the pixels cleared by
        // PorterDuff.Mode.CLEAR show the content behind the view.
        setZOrderOnTop(true);
        SurfaceHolder holder = getHolder();
        if (holder != null) {
            holder.setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    /**
     * Per-frame amplitude step, sensibility × 0.35; it stays 0 until setupSampling runs, so
     * setVolume accepts any change before the first frame.
     */
    private float smoothFactor;
    private int sensibility;

    /**
     * If the width, height or sampleCount is zero, this returns before allocating the arrays, so
     * needsSetup stays true and the next frame retries. Example: width 640 and sampleCount 64 give
     * 65 points at x = 0, 10, …, 640, and normalized x runs from -2 at 0 through 0 at 320 to 2 at
     * 640.
     */
    private void setupSampling(Canvas canvas) {
        /* Init the positions of X coordinates in the waveform */
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (sampleCount == 0) {
            return;
        }

        /* Calculate vertical center */
        centerY = viewHeight >> 1;

        /* Init maxAmplitude as one third of the viewHeight */
        maxAmplitude = (float) viewHeight / 3f;

        /* Higher sensibility gives a larger amplitude step per frame */
        smoothFactor = sensibility * .35f;

        xPositions = new float[sampleCount + 1];
        normalizedX = new float[sampleCount + 1];
        float x, widthFraction = ((float) viewWidth / sampleCount);
        for (int i = 0; i <= sampleCount; i++) {
            x = i * widthFraction;
            xPositions[i] = x;
            /* Calculate the normalized x-axis coordinate, the normalized x=-2 ~ 2 */
            normalizedX[i] = ((x / viewWidth) * 4) - 2;
        }

        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Keeps sensibility in 1..10, so smoothFactor ranges from 0.35 to 3.5.
     */
    private void clampSensibility() {
        if (sensibility > 10) {
            sensibility = 10;
        }
        if (sensibility < 1) {
            sensibility = 1;
        }
    }

    private void clampVolume() {
        if (volume > 35) {
            volume = 35;
        }
    }


    /**
     * Matches the cap enforced by clampVolume and setVolume.
     */
    public int getMaxVolume() {
        return 35;
    }

    private boolean needsSetup() {
        return xPositions == null || normalizedX == null;
    }

    /**
     * Each path restarts at the left edge on the center line, so every frame rebuilds the curves
     * from scratch.
     */
    private void resetPaths() {
        for (int i = 0; i < paths.size(); i++) {
            paths.get(i).rewind();
            paths.get(i).moveTo(0, centerY);
        }
    }

    /**
     * With drawColor's default SRC_OVER blending, a transparent color would leave the previous
     * frame visible, so the transparent case clears the pixels instead.
     */
    @Override
    protected void a(Canvas canvas) {
        if (canvas == null) {
            c.b("VoiceWaveView", "doDrawBackground(); canvas is null");
            return;
        }
        if (transparent) {
            canvas.drawColor(backgroundColor, PorterDuff.Mode.CLEAR);
        } else {
            canvas.drawColor(backgroundColor);
        }
    }

    /**
     * The phase is progress modulo 2, so the wave repeats every 2 × moveSpeed units of
     * elapsedTime; with the default 500, that is every 1000.
     */
    @Override
    protected void a(Canvas canvas, long elapsedTime) {
        float x;
        float h;
        float progress = (float) elapsedTime / moveSpeed;
        boolean drawSin = true;
        /*
         * Animation - Init
         */
        if (needsSetup() || viewWidth != getWidth()) {
            setupSampling(canvas);
        }
        // Intro: path 0 grows from the left and path 1 from the right, by viewWidth/60 per frame.
        // Example: at width 600 the step is 10, so after 31 frames the progress is 310, which is
        // over 300; introDone is then set and the wave is drawn in that same frame. Until then
        // drawSin is false and the wave is skipped.
        if (!introDone && introEnabled) {
            paths.get(0).moveTo(0, centerY);
            paths.get(1).moveTo(viewWidth, centerY);
            for (int i = 1; i <= sampleCount; i++) {
                double x1 = (i * 1.00f * introProgress) / sampleCount;
                paths.get(0).lineTo((float) x1, centerY);
                paths.get(1).lineTo((float) (viewWidth - x1), centerY);
            }
            paths.get(0).moveTo(viewWidth / 2f, centerY);
            paths.get(1).moveTo(viewWidth / 2f, centerY);
            introProgress += viewWidth / 60;
            canvas.drawPath(paths.get(0), linePaint);
            canvas.drawPath(paths.get(1), linePaint);

            if (introProgress > viewWidth / 2) {
                introDone = true;
            } else {
                drawSin = false;
            }
        }
        /* * Animation - Main */
        if (drawSin) {
            resetPaths();
            // Easing example: smoothFactor 1.75 and volume 12 take the amplitude from 0 through
            // 1.75, 3.5, … up to 10.5. Once the amplitude is within 1.75 of the target, it snaps
            // to 12. When falling, a value below 2 × smoothFactor is set to 2 × smoothFactor
            // instead of being stepped down.
            if (currentAmplitude < volume - smoothFactor) {
                currentAmplitude = currentAmplitude + smoothFactor;
            } else if (currentAmplitude > volume + smoothFactor) {
                if (currentAmplitude < smoothFactor * 2) {
                    currentAmplitude = 2 * smoothFactor;
                } else {
                    currentAmplitude = currentAmplitude - smoothFactor;
                }
            } else {
                currentAmplitude = volume;
            }
            /* Adjust the Y coordinate according to the normalized value corresponding to the X coordinate */
            for (int i = 0; i <= sampleCount; i++) {
                // Handles a setupSampling that returned early; without this, xPositions would be
                // null at the array read, so the frame is abandoned instead.
                if (needsSetup()) {
                    setupSampling(canvas);
                    if (needsSetup()) {
                        return;
                    }
                }
                x = xPositions[i];
                for (int k = 0; k < paths.size(); k++) {
                    double p = k, p2 = 0;
                    float phase = progress % 2.0f;
                    // Paths 0..30 use a coefficient of 0.04·k with a 1.2π frequency and offset.
                    // The rest use 0.03·(k−90), which is zero at k = 90 and changes sign there, so
                    // the curves fan out above and below the center line.
                    if (k <= 30) {
                        p2 = (0.04 * p) * Math.sin(0.005 * p * Math.PI + (phase * Math.PI + normalizedX[i] * (1.2 * Math.PI)) + 1.2 * Math.PI) - (p * 0.01 * Math.PI);
                    } else {
                        p2 = (0.03 * (p - 90)) * Math.sin(0.005 * (p - 90) * Math.PI + (phase * Math.PI + normalizedX[i] * Math.PI)) - ((p - 90) * 0.01 * Math.PI);
                    }
                    double d1;
                    // The bell factor 4/(4+x²) is 1 at the center and 0.5 at x = ±2, so the wave
                    // tapers toward both edges. Example: x = -1.5 is stored under the key -1500.
                    if (sampleCache.indexOfKey((int) (normalizedX[i] * 1000)) >= 0) {
                        d1 = sampleCache.get((int) (normalizedX[i] * 1000));
                    } else {
                        d1 = 4d / (4d + Math.pow(normalizedX[i], 2));
                        sampleCache.put((int) (normalizedX[i] * 1000), d1);
                    }
                    p2 *= d1;
                    // At the maximum volume of 35, the final factor 35 × 0.02 = 0.7 scales the
                    // curve relative to maxAmplitude, which is a third of the height.
                    h = (float) (maxAmplitude * p2) * currentAmplitude * 0.02f;
                    paths.get(k).lineTo(x, centerY + h);
                }
            }
            for (int i = 0; i < paths.size(); i++) {
                paths.get(i).moveTo(viewWidth, centerY);
            }
            // The gradient is white at both ends with the three configured colors between,
            // stretched across the full view width.
            int[] colors = new int[]{Color.WHITE, colorO, colorF, colorL, Color.WHITE};
            float[] positions = new float[]{0.005f, 0.1f, 0.5f, 0.9f, 0.995f};
            LinearGradient lg = new LinearGradient(0, 0, getWidth(), 0, colors, positions, Shader.TileMode.CLAMP);
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setShader(lg);
            for (int i = 0; i < paths.size(); i++) {
                // Alpha is i × 0.2 truncated, so path 0 gets 0 and path 149 gets 29; later paths
                // are drawn more opaque and on top.
                linePaint.setAlpha((int) (i * 0.2));
                canvas.drawPath(paths.get(i), linePaint);
            }
        }
    }

    /**
     * Nulling xPositions makes needsSetup true, so the next frame recomputes the geometry and, if
     * enabled, replays the intro.
     */
    @Override
    public void d() {
        introProgress = 0;
        introDone = false;
        xPositions = null;
        super.d();
    }


    /**
     * After super.e(), redraw leaves the surface showing flat lines rather than the last wave
     * frame.
     */
    @Override
    public void e() {
        super.e();
        redraw();
    }

    /**
     * Clears the surface by drawing the background color and the reset, flat paths.
     */
    public void redraw() {
        // lockCanvas(null) locks the whole surface. SRC mode replaces pixels including alpha, so a
        // transparent background also clears. The finally block posts the canvas only when it was
        // obtained.
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas(null);
            if (canvas != null) {
                canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC);
                resetPaths();
                for (int i = 0; i < paths.size(); i++) {
                    canvas.drawPath(paths.get(i), linePaint);
                }
            } else {
                c.b("VoiceWaveView", "clearDraw(), canvas is null");
            }

        } catch (RuntimeException e) {
            c.b("VoiceWaveView", "RuntimeException e = " + e.getMessage());
        } catch (Exception e) {
            c.b("VoiceWaveView", "Exception e = " + e.getMessage());
        } finally {
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Keeps transparent in step with the color so a(Canvas) picks the matching fill mode.
     */
    public void setBackGroundColor(int color) {
        backgroundColor = color;
        transparent = backgroundColor == 0;
    }

    public void setMoveSpeed(float speed) {
        this.moveSpeed = speed;
    }

    private int sampleCount;
    private float moveSpeed;
    private int lineWidth;

    /**
     * The new value reaches smoothFactor only at the next setupSampling.
     */
    public void setSensibility(int sensibility) {
        this.sensibility = sensibility;
        clampSensibility();
    }

    /**
     * Values below 1 become 1, and values above 35 are capped. A change no larger than
     * smoothFactor is ignored: with a step of 1.75 and volume 12, a request for 13 is dropped but
     * 14 is accepted.
     */
    public void setVolume(int volume) {
        if (volume < 1) volume = 1;
        if (Math.abs(this.volume - volume) > smoothFactor) {
            this.volume = volume;
            if (volume > 35) {
                this.volume = 35;
            }
        }
    }
}
