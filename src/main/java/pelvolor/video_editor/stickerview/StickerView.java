package pelvolor.video_editor.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the video. The view fills its container and draws its bitmap through matrix,
 * which a drag translates. While in edit it also draws a border and a delete corner at the
 * bitmap's top-left. Touches outside the bitmap are not taken, so stickers below still get them.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cornerRadius;
    private boolean inEdit;
    private float lastX, lastY;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        cornerRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On the first layout the bitmap is centred, scaled down to at most half the container
        // so that a large picture stays movable. Later size changes keep the position.
        if (oldw == 0 && oldh == 0) {
            float scale = Math.min(1, Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }
    }

    private RectF getBitmapRect() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF rect = getBitmapRect();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(rect.left, rect.top, cornerRadius, paint);
            paint.setColor(Color.WHITE);
            float d = cornerRadius / 2;
            canvas.drawLine(rect.left - d, rect.top - d, rect.left + d, rect.top + d, paint);
            canvas.drawLine(rect.left - d, rect.top + d, rect.left + d, rect.top - d, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            RectF rect = getBitmapRect();
            if (inEdit && Math.hypot(x - rect.left, y - rect.top) <= cornerRadius) {
                operationListener.onDeleteClick();
                return true;
            }
            if (!rect.contains(x, y)) {
                return false;
            }
            if (!inEdit) {
                operationListener.onEdit(this);
                operationListener.onTop(this);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
