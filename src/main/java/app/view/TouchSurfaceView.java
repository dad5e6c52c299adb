/*
 * Shows a frame bitmap full-screen and turns touches into action, x, y and wall-clock time values
 * queued on its DisplayTouchActivity. Each touch first queues a TeeError code with zero
 * coordinates for every failed window or device check, then the touch itself. Only one pointer is
 * followed at a time: activePointerId is set on press and cleared on release, cancel or resume.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen view that draws the latest frame and forwards touch events and security errors
 * to its DisplayTouchActivity.
 */
class TouchSurfaceView extends View {

	/**
	 * Clearing the tracked pointer matters: while it is set, touches from other pointers are
	 * refused, so a gesture cut off by pausing would block input.
	 */
	void resume() {
		this.isActivityPaused = false;
		this.activePointerId = null;
		this.invalidate();
	}

	void destroy() {
		this.invalidate();
	}

	void pause() {
		this.isActivityPaused = true;
		this.invalidate();
	}

	/**
	 * action is either a tool action from 1 to 3 or a TeeError code.
	 */
	void sendEvent(final int action, final int x, final int y, final long eventTime) {
		this.acActivity.queueEvent(action, x, y, eventTime);
	}

	public void setFrameBitmap(final Bitmap bitmap) {
		// Kept as an immutable copy, so later changes to the caller's bitmap do not reach the
		// drawn frame.
		this.broadcastFrame = bitmap.copy(bitmap.getConfig(), false);
		this.invalidate();
	}

	private DisplayTouchActivity acActivity;

	// converts uptime-based event times to wall-clock time
	private long uptimeOffset;



	public TouchSurfaceView(final DisplayTouchActivity a) {
		super(a);
		this.acActivity = a;
		this.renderPoint = DisplayTouchActivity.getDisplaySize();
		this.broadcastFrame = Bitmap.createBitmap(this.renderPoint.x, this.renderPoint.y,
				Bitmap.Config.ARGB_8888);
		this.broadcastFrame.eraseColor(Color.WHITE);
		// Computed once: with a wall clock of 1,000,000 ms and an uptime of 400,000 ms the offset
		// is 600,000, so an event at uptime 400,050 becomes 1,000,050.
		this.uptimeOffset = System.currentTimeMillis() - SystemClock.uptimeMillis();
	}

	private Bitmap broadcastFrame;

	Bitmap getRenderSurface() {
		
		// Refreshes renderPoint and returns a new blank bitmap; the drawn frame stays unchanged.
		this.renderPoint = DisplayTouchActivity.getDisplaySize();
		return Bitmap.createBitmap(this.renderPoint.x, this.renderPoint.y, Bitmap.Config.ARGB_8888);
	}

	private Point renderPoint;


	private boolean isActivityPaused = false;

	private Integer activePointerId = null;

	@Override
	protected void onDraw(final Canvas canvas) {
		final List<Rect> systemGestureExclusionRects = new ArrayList<>();
		// Left and right strips, each an eighth of the display width, are kept from system
		// gestures; a width of 1080 gives 0 to 135 and 945 to 1080.
		systemGestureExclusionRects.add(new Rect(0, 0, DisplayTouchActivity.getDisplaySize().x / 8, DisplayTouchActivity.getDisplaySize().y));
		systemGestureExclusionRects.add(new Rect(DisplayTouchActivity.getDisplaySize().x - (DisplayTouchActivity.getDisplaySize().x / 8), 0, DisplayTouchActivity.getDisplaySize().x, DisplayTouchActivity.getDisplaySize().y));
		setSystemGestureExclusionRects(systemGestureExclusionRects);
		canvas.drawBitmap(this.broadcastFrame, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final long eventTime = event.getEventTime() + this.uptimeOffset;
		int action;
		final int flags = event.getFlags();
		final boolean partiallyObscured = (flags & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0;
		final boolean obscured = (flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
		// When both flags are set, only the obscured code is sent.
		if (obscured || partiallyObscured) {
			action = (obscured ? TeeError.TEE_ERROR_WINDOW_OBSCURED
					: TeeError.TEE_ERROR_WINDOW_PARTIALLY_OBSCURED).getCode();
			this.sendEvent(action, 0, 0, eventTime);
		}
		this.acActivity.updateSecurityState();
		// A failed check queues its error and processing goes on, so one touch can queue several
		// errors before its own event.
		if (!DisplayTouchActivity.isSecureFlagSet(this.acActivity)) {
			action = TeeError.TEE_ERROR_FLAG_SECURE_DISABLED.getCode();
			this.sendEvent(action, 0, 0, eventTime);
		}
		if (!DisplayTouchActivity.isDeveloperModeDisabled(this.getContext())) {
			action = TeeError.TEE_ERROR_DEVELOPER_MODE_ENABLED.getCode();
			this.sendEvent(action, 0, 0, eventTime);
		}
		if (!DisplayTouchActivity.isScreenshotCapabilityDisabled(this.getContext())) {
			action = TeeError.TEE_ERROR_SCREENSHOT_CAPABILITY_ENABLED.getCode();
			this.sendEvent(action, 0, 0, eventTime);
		}
		if (!DisplayTouchActivity.isAccessibilityDisabled(this.getContext())) {
			action = TeeError.TEE_ERROR_ACCESSIBILITY_ENABLED.getCode();
			this.sendEvent(action, 0, 0, eventTime);
		}
		
		// 1 = press, 2 = release, 3 = move
		int toolAction;
		
		// For moves the action index is 0, so the position and the pointer check use the event's
		// first pointer.
		final int eventActionIndex = event.getActionIndex();
		
		final int pointerId = event.getPointerId(eventActionIndex);
		
		// Returning false leaves events from other pointers unconsumed.
		if (this.activePointerId != null && this.activePointerId != pointerId) {
			
			return false;
		}
		
		action = event.getActionMasked();
		// Coordinates are truncated toward zero.
		final int x = (int) event.getX(eventActionIndex);
		final int y = (int) event.getY(eventActionIndex);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.activePointerId = pointerId;
				toolAction = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				this.activePointerId = pointerId;
				toolAction = 1;
				break;
			case MotionEvent.ACTION_CANCEL:
				// Release and move are dropped when no press is being tracked.
				if (this.activePointerId == null) {
					return false;
				}
				this.activePointerId = null;
				toolAction = 2;
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				if (this.activePointerId == null) {
					return false;
				}
				this.activePointerId = null;
				toolAction = 2;
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.activePointerId == null) {
					return false;
				}
				toolAction = 3;
				break;
			default:
				
				return false;
		}
		this.sendEvent(toolAction, x, y, eventTime);
		
		return true;
	}
}
