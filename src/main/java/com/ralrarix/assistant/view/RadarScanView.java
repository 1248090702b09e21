/*
 * Draws an animated radar: a filled disc with three rings, a centre dot, one randomly placed blip,
 * and a rotating sweep arc with a leading line. A Handler loop started by initPaints in every
 * constructor calls advanceScan every 60 ms. Each call turns the rotation matrix 6 degrees,
 * lengthens the trailing arc, fades the blip by angle and requests a redraw, and onDraw applies
 * that state. onSizeChanged derives centre, radius, arc bounds and gradient from the square size
 * and places the first blip, so it must run before onDraw reads blip.
 */
package com.ralrarix.assistant.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ralrarix.assistant.R;
import com.ralrarix.assistant.utils.DisplayUtils;

import java.util.Random;

public class RadarScanView extends View {

  private Paint fillPaint;
  private Paint outerRingPaint;
  private Paint middleRingPaint;
  private Paint innerRingPaint;
  private Paint linePaint;

  private int radius;

  /**
   * Sweep rotation in degrees, kept in 0..354 after each step. sweepLength is the arc's angular
   * span, which grows to 120.
   */
  int sweepAngle = 0;
  int sweepLength = 0;

  int centerY;
  int centerX;
  private int edgeMargin;


  /**
   * Square around the centre with half-side radius*7/8, so the sweep arc reaches the outer ring.
   */
  private RectF sweepBounds;
  Paint blipPaint;
  private RadarBlip blip;
  private int centerDotRadius;
  private int blipPadding;
  private int blipMinDistance;

  public boolean running = false;
  public Handler handler = new Handler();
  private Random random;

  Matrix rotationMatrix;

  class RadarBlip {

    public int x;
    public int y;
    public int radius;

  }

  Runnable scanRunnable = new Runnable() {
    @Override public void run() {
      advanceScan();
    }
  };
  private Paint sweepPaint;
  private Shader sweepShader;

  //每帧旋转扫描线，并根据角度调整blip的透明度
  private void advanceScan() {
    // At 6 degrees per 60 ms frame a full turn takes 60 frames, about 3.6 s. The arc reaches its
    // 120-degree cap after 30 frames.
    sweepAngle += 6;
    sweepLength += 4;
    if (sweepLength >= 120) {
      sweepLength = 120;
    }
    // A new blip is placed when the angle reaches 360, before the wrap to 0. Alpha at angle 0 is
    // 0, so the fresh blip fades in as the next turn starts.
    if (sweepAngle >= 360) {
      spawnBlip();
    }
    // A fresh matrix each frame holds only the current angle, rotating about the view centre;
    // onDraw concatenates it.
    rotationMatrix = new Matrix();
    sweepAngle %= 360;
    rotationMatrix.postRotate(sweepAngle, centerX, centerY);
    // Blip fade: alpha rises from 0 to 153 over the first 90° (45° gives 76), holds at 153 up to
    // 240°, then follows (360 - angle) * 153 / 120, so 330° gives 38.
    if (sweepAngle < 90) {
      int alpha = (int) (sweepAngle * 1.0f * 153.0f / 90.0f);
      blipPaint.setAlpha(alpha);
    } else if (sweepAngle <= 240) {
      blipPaint.setAlpha(153);
    } else if (sweepAngle > 240 && sweepAngle <= 360) {
      int alpha = (int) ((360 - sweepAngle) * 1.0f * 153.0f / 120.0f);
      blipPaint.setAlpha(alpha);
    }
    postInvalidate();
    // The runnable reschedules itself, so one post keeps the loop alive until its callbacks are
    // removed.
    handler.postDelayed(scanRunnable, 60);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The self-rescheduling loop ends with the view's window.
    handler.removeCallbacks(scanRunnable);
  }

  /**
   * Starts the sweep loop and marks the radar as running.
   */
  public void start() {
    running = true;
    handler.post(scanRunnable);
  }

  public RadarScanView(Context context) {
    super(context);
    initPaints();
  }

  public RadarScanView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public RadarScanView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();

  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public RadarScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initPaints();
  }

  /**
   * Ignores the parent's constraints and sets a square sized from the smaller of display height
   * and screen width. On a 1080 by 1920 portrait screen the side is 1080.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    DisplayMetrics dm = new DisplayMetrics();

    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

    int width = Math.min(dm.heightPixels, DisplayUtils.getScreenWidth(getContext()));
    setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    centerX = w / 2;
    centerY = h / 2;

    // The radius leaves edgeMargin (45dp) clear of the edge: a 1080 px view at density 2 gives 540
    // - 90 = 450. The centre is then taken from the width alone, which equals the height because
    // onMeasure makes the view square.
    radius = Math.min(w / 2, h / 2) - edgeMargin;
    centerX = centerY = w / 2;

    // Built only on the first size change.
    if (sweepBounds == null) {
      sweepBounds = new RectF();
      sweepBounds.left = centerX - radius * 7 / 8;
      sweepBounds.top = centerX - radius * 7 / 8;
      sweepBounds.right = centerX + radius * 7 / 8;
      sweepBounds.bottom = centerX + radius * 7 / 8;
    }
    spawnBlip();
    // The first five stops share the transparent colour and only the last is color_3. The gradient
    // therefore stays clear for two thirds of the turn and blends to full color_3 over the last
    // third.
    int[] SWEEP_GRADIENT_COLOR = new int[] {
        getResources().getColor(R.color.color_3_transparency),
        getResources().getColor(R.color.color_3_transparency),
        getResources().getColor(R.color.color_3_transparency),
        getResources().getColor(R.color.color_3_transparency),
        getResources().getColor(R.color.color_3_transparency),
        getResources().getColor(R.color.color_3)
    };
    float[] STROKES = new float[] { 0f, 1 / 6f, 2 / 6f, 3 / 6f, 4 / 6f, 1f };
    sweepShader = new SweepGradient(centerX, centerY, SWEEP_GRADIENT_COLOR, STROKES);
  }

  final void spawnBlip() {

    int blipCenterX = randomBlipX();
    int blipCenterY = randomBlipY();

    // The radius falls in [blipMinDistance, blipPadding). At density 2 that is nextInt(8) + 12, so
    // 12 to 19 px.
    int blipRadius = random.nextInt(blipPadding - blipMinDistance) + blipMinDistance;

    // Redraws both coordinates until the blip centre lies within radius*7/8 - blipMinDistance - 20
    // px of the view centre. With radius 450 at density 2 that is 393 - 12 - 20 = 361.
    while (Math.sqrt(
        Math.abs(blipCenterX - centerX) * Math.abs(blipCenterX - centerX) + Math.abs(blipCenterY - centerY) * Math.abs(blipCenterY - centerY))
        > (radius * 7 / 8 - blipMinDistance - 20)) {
      blipCenterX = randomBlipX();
      blipCenterY = randomBlipY();
    }

    blip = new RadarBlip();
    blip.x = blipCenterX;
    blip.y = blipCenterY;
    blip.radius = blipRadius;
  }

  private int randomBlipX() {
    double factor = 0.75;

    //避免blip落在内圈附近或超出外圈
    int blipCenterX = (int) (random.nextInt((int) (radius * 1.5 - 2 * blipPadding)) + centerX - radius * factor + blipPadding);
    // Candidates span centerX - 0.75r + padding up to centerX + 0.75r - padding. The loop rejects
    // values inside (centerX - r/3 + padding, centerX + r/3 + padding) and any beyond 0.875r -
    // 2*padding from the centre. With centre 540, r 450 and padding 20, candidates run about 222
    // to 856, and only 222..410 or 710..856 are kept.
    while (blipCenterX > centerX - radius / 3 + blipPadding && blipCenterX < centerX + radius / 3 + blipPadding
        || blipCenterX < centerX - radius * 0.875f + 2 * blipPadding || blipCenterX > centerX + radius * 0.875f - 2 * blipPadding) {
      blipCenterX = (int) (random.nextInt((int) (radius * 1.5 - 2 * blipPadding)) + centerX - radius * factor + blipPadding);
    }

    return blipCenterX;
  }

  /**
   * Same sampling and rejection as randomBlipX, applied around centerY.
   */
  private int randomBlipY() {
    double factor = 0.75;
    int blipCenterY = (int) (random.nextInt((int) (radius * 1.5 - 2 * blipPadding)) + centerY - radius * factor + blipPadding);
    while (blipCenterY > centerY - radius / 3 + blipPadding && blipCenterY < centerY + radius / 3 + blipPadding
        || blipCenterY < centerY - radius * 0.875f + 2 * blipPadding || blipCenterY > centerY + radius * 0.875f - 2 * blipPadding) {
      blipCenterY = (int) (random.nextInt((int) (radius * 1.5 - 2 * blipPadding)) + centerY - radius * factor + blipPadding);
    }

    return blipCenterY;
  }

  /**
   * Sizes are converted from dp once here for onSizeChanged and spawnBlip. spawnBlip needs
   * blipPadding above blipMinDistance (10dp over 6dp) so that nextInt gets a positive bound.
   */
  private void initPaints() {
    edgeMargin = DisplayUtils.dip2px(getContext(), 45);
    centerDotRadius = DisplayUtils.dip2px(getContext(), 10);
    blipPadding = DisplayUtils.dip2px(getContext(), 10);
    blipMinDistance = DisplayUtils.dip2px(getContext(), 6);

    fillPaint = new Paint();
    fillPaint.setColor(getResources().getColor(R.color.color_5));
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(Paint.Style.FILL);

    innerRingPaint = new Paint();
    innerRingPaint.setColor(getResources().getColor(R.color.color_4));
    innerRingPaint.setAntiAlias(true);
    innerRingPaint.setStyle(Paint.Style.STROKE);
    innerRingPaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1.5f));

    middleRingPaint = new Paint();
    middleRingPaint.setColor(getResources().getColor(R.color.color_4));
    middleRingPaint.setAntiAlias(true);
    middleRingPaint.setStyle(Paint.Style.STROKE);
    middleRingPaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1.5f));

    outerRingPaint = new Paint();
    outerRingPaint.setColor(getResources().getColor(R.color.color_3));
    outerRingPaint.setAntiAlias(true);
    outerRingPaint.setStyle(Paint.Style.STROKE);
    outerRingPaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 3f));

    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setStyle(Paint.Style.FILL);
    linePaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 2f));
    linePaint.setColor(getResources().getColor(R.color.color_2));

    blipPaint = new Paint();
    blipPaint.setAntiAlias(true);
    blipPaint.setStyle(Paint.Style.FILL);
    blipPaint.setColor(getResources().getColor(R.color.color_4));
    blipPaint.setAlpha(153);

    sweepPaint = new Paint();
    sweepPaint.setAntiAlias(true);
    sweepPaint.setStyle(Paint.Style.FILL);
    sweepPaint.setColor(getResources().getColor(R.color.color_2));
    sweepPaint.setAlpha(51);
    sweepPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    random = new Random();
    rotationMatrix = new Matrix();

    // Every constructor reaches this, so the sweep loop begins 500 ms after construction even when
    // start is never called.
    handler.postDelayed(scanRunnable, 500);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    //draw background
    canvas.drawCircle(centerX, centerY, radius, fillPaint);
    //draw 3 ring
    canvas.drawCircle(centerX, centerY, radius / 3, innerRingPaint);
    canvas.drawCircle(centerX, centerY, radius * 5 / 8, middleRingPaint);
    canvas.drawCircle(centerX, centerY, radius * 7 / 8, outerRingPaint);
    //draw center dot
    canvas.drawCircle(centerX, centerY, centerDotRadius, linePaint);
    //draw blip
    canvas.drawCircle(blip.x, blip.y, blip.radius, blipPaint);

    //draw scanning circle

    canvas.concat(rotationMatrix);

    // Everything after the concat turns by sweepAngle about the centre. The extra rotate puts the
    // arc's start at 240 + 30 - sweepLength degrees and its end at 270, which is straight up in
    // Android's clockwise-from-east angles. The arc therefore always trails the vertical line
    // drawn next; at sweepLength 120 it spans 150 to 270 degrees. save and restore keep that
    // rotate off the line.
    if (sweepBounds != null) {
      sweepPaint.setShader(sweepShader);
      canvas.save();
      canvas.rotate(-sweepLength + 30, centerX, centerY);
      canvas.drawArc(sweepBounds, 240, sweepLength, true, sweepPaint);
      canvas.restore();
    }

    //draw vertical line
    canvas.drawLine(centerX, centerY, centerX, centerY - radius * 7 / 8, linePaint);
  }
}
