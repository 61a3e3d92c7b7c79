// Stand-in for the myutils library (not served by any registry): the members this app calls.
package com.prodevsblog.myutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The bar beside a RecyclerDialog's list: its handle follows the scroll, dragging it scrolls the
 * list, and while dragging a bubble shows the first letter of the row reached.
 */
public class FastScroller extends View {

    private final RecyclerView recyclerView;
    private RecyclerDialog dialog;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dragging;
    private int position;

    FastScroller(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        handlePaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
    }

    void setRecyclerDialog(RecyclerDialog dialog) {
        this.dialog = dialog;
    }

    public void setBubbleColor(int color) {
        bubblePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    private float fraction() {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        return range <= 0 ? 0f : (float) recyclerView.computeVerticalScrollOffset() / range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), handleH = w * 1.5f;
        float top = fraction() * (getHeight() - handleH);
        canvas.drawRect(w * 0.6f, top, w, top + handleH, handlePaint);
        if (dragging && dialog != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            String text = dialog.shownText(position);
            canvas.drawCircle(w * 0.3f, top + handleH / 2, w * 0.3f, bubblePaint);
            textPaint.setTextSize(w * 0.3f);
            canvas.drawText(text.isEmpty() ? "" : text.substring(0, 1), w * 0.3f, top + handleH / 2 + w * 0.1f, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return false;
        dragging = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        float f = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
        position = Math.round(f * (adapter.getItemCount() - 1));
        recyclerView.scrollToPosition(position);
        invalidate();
        return true;
    }
}
