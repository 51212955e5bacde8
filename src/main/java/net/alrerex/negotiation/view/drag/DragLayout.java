package net.alrerex.negotiation.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The drawer: its first child is the menu, its second the content above it. open() slides the
 * content aside to show the menu; a tap on the content while open slides it back.
 */
public class DragLayout extends FrameLayout {
	private DragListener dragListener;
	private boolean opened;

	public interface DragListener {
		void onOpen();

		void onDrag(float percent);

		void onClose();
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void open() {
		slide(true);
	}

	private void slide(boolean open) {
		opened = open;
		getChildAt(1).setTranslationX(open ? getWidth() * 0.7f : 0);
		if (dragListener != null) {
			dragListener.onDrag(open ? 1 : 0);
			if (open) {
				dragListener.onOpen();
			} else {
				dragListener.onClose();
			}
		}
	}

	/** While open, a touch on the content comes here and not to the content's views. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = getChildAt(1);
		return opened && ev.getX() >= content.getLeft() + content.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean onContent = onInterceptTouchEvent(ev);
		if (onContent && ev.getAction() == MotionEvent.ACTION_UP) {
			slide(false);
		}
		return onContent;
	}
}
