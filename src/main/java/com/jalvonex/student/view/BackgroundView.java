/*
 * Draws a layered background in which the back layer stays still while three front layers scroll
 * left at different speeds, each wrapping so that it repeats without end. Bitmaps come from four
 * XML attributes read in the constructor or from setBitmaps, and measureBitmap caches their sizes
 * in the width and height fields that onDraw uses. Every layer is aligned to the bottom of the
 * view, using the height taken in onMeasure. onDraw moves each scrolling layer's offset by its
 * rate, draws two copies side by side, and schedules the next frame 50 ms later, so the animation
 * keeps itself going. Detaching the view recycles the bitmaps it holds.
 */
package com.jalvonex.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonex.student.R;

/*
    The ability to scroll infinitely.
    The rate unit to scroll is "pixel".
    Internal vars only refer to bitmaps and some of their attributes.
    To add a bitmap: add it to [BASE LINE].
 */
public class BackgroundView extends View {
    /**
     * Taken from the measure spec. origin_height is the baseline that every layer's bottom edge is
     * aligned to.
     */
    private int origin_width, origin_height;

    /**
     * Cached bitmap sizes. They stay 0 for a layer that has never had a bitmap and change only
     * when measureBitmap runs.
     */
    private int bm1_width, bm1_height;
    private int bm2_width, bm2_height;
    private int bm3_width, bm3_height;
    private int bm4_width, bm4_height;

    /**
     * Left edge, in pixels, of the first copy of each scrolling layer. It moves left from 0 and is
     * wrapped back near 0 in onDraw.
     */
    private float bm3_Offset = 0, bm2_Offset = 0, bm1_Offset = 0;
    /**
     * Left edge of the second copy. onDraw recomputes it from the first copy in every frame, which
     * is why clearOffset does not reset these fields.
     */
    private float bm3_Offset2 = 0, bm2_Offset2 = 0, bm1_Offset2 = 0;

    /**
     * mRevBm4 is a left-to-right mirror of mBm4 and is drawn to its right, so the still layer
     * spans twice the bitmap width and the two halves meet at matching edges.
     */
    private Bitmap mBm1, mBm2, mBm3, mBm4, mRevBm4;

    /**
     * Pixels moved per frame for each layer: layer 3 is slowest, and layer 1, drawn last and on
     * top, is fastest. At 50 ms per frame that gives 20, 80 and 140 pixels per second.
     */
    private final int BM3_RATE = 1, BM1_RATE = 7, BM2_RATE = 4;
    /**
     * Multiplies every rate, so changing it speeds up or slows down all layers alike and also
     * widens the wrap window tested in onDraw.
     */
    private final float BASE_STEP_LENGTH = 1f;
    private final int MILLIS_PER_FRAME = 50;

    /**
     * Default passed to getResourceId, and the value a caller passes to setBitmaps to keep a
     * layer's current bitmap.
     */
    public final int NO_SUCH_RES = -1;

    public BackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Bitmaps must be decoded before measureBitmap reads their sizes.
        initRes(attributeSet);
        measureBitmap();
        setPadding(0, 0, 0, 0);
        if (mBm4 != null) {
            // The mirror of layer 4 is built here from the XML bitmap; setBitmaps rebuilds it.
            mRevBm4 = convert(mBm4);
        }
    }

    public BackgroundView(Context context) {
        this(context, null);
    }

    //reverse the origin bitmap
    Bitmap convert(Bitmap origin_bm) {
        int w = origin_bm.getWidth();
        int h = origin_bm.getHeight();
        // A new mutable bitmap, so the result is separate from the input and can be recycled on
        // its own.
        Bitmap new_bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(new_bm);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Scaling x by -1 mirrors the image left to right. createBitmap with this matrix shifts
        // the result back into positive coordinates, and the mirrored image is then copied into
        // new_bm at the same size.
        matrix.postScale(-1, 1);
        Bitmap reverse_origin_bm = Bitmap.createBitmap(origin_bm, 0, 0, w, h, matrix, true);
        canvas.drawBitmap(reverse_origin_bm, new Rect(0, 0, reverse_origin_bm.getWidth(), reverse_origin_bm.getHeight()), new Rect(0, 0, w, h), null);
        return new_bm;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec size whatever its mode, so wrap_content gives the parent's available
        // space rather than the bitmap size.
        origin_width = View.MeasureSpec.getSize(widthMeasureSpec);
        origin_height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(origin_width, origin_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //draw four bitmaps: maybe BITMAPS are not all set by the user.
        //So we should determine their sound existence.
        if (mBm4 != null) {
            // The back layer is drawn first so the later layers paint over it. A y of
            // origin_height minus the bitmap height puts the bitmap's bottom on the view's bottom
            // edge.
            canvas.drawBitmap(mBm4, 0, origin_height - bm4_height, null);
        }
        if (mRevBm4 != null) {
            // The mirrored copy starts exactly where the original ends.
            canvas.drawBitmap(mRevBm4, bm4_width, origin_height - bm4_height, null);
        }

        if (mBm3 != null) {
            // While the first copy's left edge is still right of minus the width, it steps left
            // and the second copy is drawn one width to its right. With width 100 and rate 1, the
            // offset runs 0, -1, and so on down to -100, and each frame draws at offset and
            // offset+100.
            if (bm3_Offset > -bm3_width) {
                //BASE LINE
                bm3_Offset = bm3_Offset - BM3_RATE * BASE_STEP_LENGTH;
                canvas.drawBitmap(mBm3, bm3_Offset, origin_height - bm3_height, null);
                //BASE LINE
                bm3_Offset2 = bm3_width + bm3_Offset;
                canvas.drawBitmap(mBm3, bm3_Offset2, origin_height - bm3_height, null);
            } else if (bm3_Offset == -bm3_width) {
                //BASE LINE
                bm3_Offset = bm3_Offset - BM3_RATE * BASE_STEP_LENGTH;
                // Reached only when the width is a whole multiple of the rate, because offsets
                // fall from 0 in exact steps and small whole-number floats are exact. In this
                // frame the second copy is pinned at x = 0.
                canvas.drawBitmap(mBm3, bm3_Offset, origin_height - bm3_height, null);
                //BASE LINE
                bm3_Offset2 = 0;
                canvas.drawBitmap(mBm3, bm3_Offset2, origin_height - bm3_height, null);
            } else if (bm3_Offset < -bm3_width && (bm3_Offset >= -(bm3_width + BM3_RATE * BASE_STEP_LENGTH))) {
                //BASE LINE
                bm3_Offset = bm3_Offset - BM3_RATE * BASE_STEP_LENGTH;
                // Wrap frame. After both copies are drawn, the offset is set to minus the rate, so
                // the next frame carries on from near the start. With width 100 and rate 1, the
                // offset goes from -101 to -102, the copies land at -102 and -2, and the offset
                // becomes -1. Every path into this frame leaves the offset no lower than minus
                // (width + rate), so one of the three branches always matches.
                canvas.drawBitmap(mBm3, bm3_Offset, origin_height - bm3_height, null);
                //BASE LINE
                bm3_Offset2 = bm3_width + bm3_Offset;
                canvas.drawBitmap(mBm3, bm3_Offset2, origin_height - bm3_height, null);
                //BASE LINE
                bm3_Offset = -BM3_RATE * BASE_STEP_LENGTH;
            }
        }

        if (mBm2 != null) {
            // Layer 2 repeats the same three cases at rate 4. A width of 100 is a multiple of 4,
            // so the offset reaches -100 exactly on frame 25 and takes the equality branch on the
            // next frame.
            if (bm2_Offset > -bm2_width) {
                //BASE LINE
                bm2_Offset = bm2_Offset - BM2_RATE * BASE_STEP_LENGTH;
                canvas.drawBitmap(mBm2, bm2_Offset, origin_height - bm2_height, null);
                //BASE LINE
                bm2_Offset2 = bm2_width + bm2_Offset;
                canvas.drawBitmap(mBm2, bm2_Offset2, origin_height - bm2_height, null);
            } else if (bm2_Offset == -bm2_width) {
                //BASE LINE
                bm2_Offset = bm2_Offset - BM2_RATE * BASE_STEP_LENGTH;
                canvas.drawBitmap(mBm2, bm2_Offset, origin_height - bm2_height, null);
                //BASE LINE
                bm2_Offset2 = 0;
                canvas.drawBitmap(mBm2, bm2_Offset2, origin_height - bm2_height, null);
            } else if (bm2_Offset < -bm2_width && (bm2_Offset >= -(bm2_width + BM2_RATE * BASE_STEP_LENGTH))) {
                //BASE LINE
                bm2_Offset = bm2_Offset - BM2_RATE * BASE_STEP_LENGTH;
                canvas.drawBitmap(mBm2, bm2_Offset, origin_height - bm2_height, null);
                //BASE LINE
                bm2_Offset2 = bm2_width + bm2_Offset;
                canvas.drawBitmap(mBm2, bm2_Offset2, origin_height - bm2_height, null);
                //BASE LINE
                bm2_Offset = -BM2_RATE * BASE_STEP_LENGTH;
            }
        }

        if (mBm1 != null) {
            // Front layer at rate 7. With width 100, offset -98 steps to -105 in the first branch.
            // The next frame falls into the wrap branch, since -105 is not below -107, and moves
            // to -112 before resetting to -7.
            if (bm1_Offset > -bm1_width) {
                //BASE LINE
                bm1_Offset = bm1_Offset - BM1_RATE * BASE_STEP_LENGTH;
                canvas.drawBitmap(mBm1, bm1_Offset, origin_height - bm1_height, null);
                //BASE LINE
                bm1_Offset2 = bm1_width + bm1_Offset;
                canvas.drawBitmap(mBm1, bm1_Offset2, origin_height - bm1_height, null);
            } else if (bm1_Offset == -bm1_width) {
                //BASE LINE
                bm1_Offset = bm1_Offset - BM1_RATE * BASE_STEP_LENGTH;
                canvas.drawBitmap(mBm1, bm1_Offset, origin_height - bm1_height, null);
                //BASE LINE
                bm1_Offset2 = 0;
                canvas.drawBitmap(mBm1, bm1_Offset2, origin_height - bm1_height, null);
            } else if (bm1_Offset < -bm1_width && (bm1_Offset >= -(bm1_width + BM1_RATE * BASE_STEP_LENGTH))) {
                bm1_Offset = bm1_Offset - BM1_RATE * BASE_STEP_LENGTH;
                canvas.drawBitmap(mBm1, bm1_Offset, origin_height - bm1_height, null);
                bm1_Offset2 = bm1_width + bm1_Offset;
                canvas.drawBitmap(mBm1, bm1_Offset2, origin_height - bm1_height, null);
                //BASE LINE
                bm1_Offset = -BM1_RATE * BASE_STEP_LENGTH;
            }
        }
        // Requests the next redraw from inside onDraw, so each drawn frame schedules the one after
        // it.
        postInvalidateDelayed(MILLIS_PER_FRAME);
    }

    //get four bitmaps
    private void initRes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            int bg1_Id, bg2_Id, bg3_Id, bg4_Id;
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.BackgroundView);
            int count = typedArray.getIndexCount();
            int index;
            for (int i = 0; i < count; i++) {
                index = typedArray.getIndex(i);
                // indices into R.styleable.BackgroundView
                switch (index) {
                    // Position 0 of the styleable array feeds layer 4 and position 3 feeds layer
                    // 1, so changing the attribute set in the styleable can change which layer
                    // each attribute fills.
                    case 0:
                        // A value that is not a resource reference gives NO_SUCH_RES and leaves
                        // the layer null.
                        bg4_Id = typedArray.getResourceId(index, NO_SUCH_RES);
                        if (bg4_Id != NO_SUCH_RES) {
                            mBm4 = BitmapFactory.decodeResource(getResources(), bg4_Id);
                        }
                        break;

                    case 1:
                        bg3_Id = typedArray.getResourceId(index, NO_SUCH_RES);
                        if (bg3_Id != NO_SUCH_RES) {
                            mBm3 = BitmapFactory.decodeResource(getResources(), bg3_Id);
                        }
                        break;

                    case 2:
                        bg2_Id = typedArray.getResourceId(index, NO_SUCH_RES);
                        if (bg2_Id != NO_SUCH_RES) {
                            mBm2 = BitmapFactory.decodeResource(getResources(), bg2_Id);
                        }
                        break;

                    case 3:
                        bg1_Id = typedArray.getResourceId(index, NO_SUCH_RES);
                        if (bg1_Id != NO_SUCH_RES) {
                            mBm1 = BitmapFactory.decodeResource(getResources(), bg1_Id);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returns the TypedArray for reuse. It must not be read after this call.
            typedArray.recycle();
        }
    }


    private void measureBitmap() {
        // Only layers with a bitmap are measured. A null layer keeps whatever size was last stored
        // for it.
        if (mBm4 != null) {
            bm4_width = mBm4.getWidth();
            bm4_height = mBm4.getHeight();
        }

        if (mBm3 != null) {
            bm3_width = mBm3.getWidth();
            bm3_height = mBm3.getHeight();
        }

        if (mBm2 != null) {
            bm2_width = mBm2.getWidth();
            bm2_height = mBm2.getHeight();
        }

        if (mBm1 != null) {
            bm1_width = mBm1.getWidth();
            bm1_height = mBm1.getHeight();
        }
    }

    /**
     * Stays 0 until a front-layer bitmap has been measured.
     */
    public int getBm1_height() {
        return bm1_height;
    }

    private void clearOffset() {
        bm1_Offset = 0;
        bm2_Offset = 0;
        bm3_Offset = 0;
    }

    /**
     * All four layers are replaced. These bitmaps are recycled when the view detaches, so callers
     * must not use them after that.
     */
    public void setBitmaps(@NonNull Bitmap bm1, @NonNull Bitmap bm2, @NonNull Bitmap bm3, @NonNull Bitmap bm4) {
        mBm1 = bm1;
        mBm2 = bm2;
        mBm3 = bm3;
        mBm4 = bm4;
        resetView();
    }

    /**
     * An id of NO_SUCH_RES keeps that layer's current bitmap; the other ids are decoded from
     * resources. Offsets and sizes are then reset for all layers.
     */
    public void setBitmaps(int bm1_id, int bm2_id, int bm3_id, int bm4_id) {
        if (bm1_id != NO_SUCH_RES) {
            mBm1 = transResId2Bitmap(bm1_id);
        }

        if (bm2_id != NO_SUCH_RES) {
            mBm2 = transResId2Bitmap(bm2_id);
        }

        if (bm3_id != NO_SUCH_RES) {
            mBm3 = transResId2Bitmap(bm3_id);
        }

        if (bm4_id != NO_SUCH_RES) {
            mBm4 = transResId2Bitmap(bm4_id);
        }
        resetView();
    }

    private void resetView() {
        // Restarts scrolling from the left edge, re-reads the sizes and rebuilds the mirror of
        // layer 4 before relayout.
        clearOffset();
        measureBitmap();
        mRevBm4 = mBm4 == null ? null : convert(mBm4);
        requestLayout();
    }

    private Bitmap transResId2Bitmap(int resId) {
        if (resId != NO_SUCH_RES) {
            return BitmapFactory.decodeResource(getResources(), resId);
        } else {
            return null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //recycle four bitmaps
        if (mBm4 != null) {
            // Each bitmap is recycled and its field set to null, including bitmaps handed in
            // through setBitmaps. If the view is drawn again without new bitmaps, onDraw skips
            // every layer.
            mBm4.recycle();
            mBm4 = null;
        }
        if (mRevBm4 != null) {
            mRevBm4.recycle();
            mRevBm4 = null;
        }
        if (mBm3 != null) {
            mBm3.recycle();
            mBm3 = null;
        }
        if (mBm2 != null) {
            mBm2.recycle();
            mBm2 = null;
        }
        if (mBm1 != null) {
            mBm1.recycle();
            mBm1 = null;
        }
        // Only a request to the VM to collect garbage now that the bitmaps are released.
        System.gc();
    }
}
