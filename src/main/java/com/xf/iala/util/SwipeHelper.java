/*
 * Lets rows of a RecyclerView be swiped left or right to dismiss them. Both the intercept and the
 * touch callbacks go through onTouch. On DOWN it hit-tests the row and asks the callback which
 * directions are allowed. On MOVE it drags and fades the row once horizontal motion passes the
 * touch slop. On UP it decides, by distance or by fling, whether to slide the row off or snap it
 * back. A dismissed row's height then collapses in animateDismiss, and when the last pending
 * collapse ends, the callback gets every collected position, the views are restored and a
 * synthetic cancel clears touch state.
 */
package com.xf.iala.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwipeHelper implements RecyclerView.OnItemTouchListener {
	/**
	 * Allowed directions are asked per adapter position on each DOWN; dismissed positions arrive
	 * sorted highest first, so removing them in that order does not shift the ones still to
	 * remove.
	 */
	public interface SwipeCallback {
		boolean canSwipeLeft(int position);
		boolean canSwipeRight(int position);
		void onDismissLeft(RecyclerView recyclerView, int[] reverseSortedPositions);
		void onDismissRight(RecyclerView recyclerView, int[] reverseSortedPositions);
	}

	class SwipeItem implements Comparable<SwipeItem> {
		public int position;
		public View view;

		public SwipeItem(final int position, final View view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public int compareTo(final SwipeItem o) {
			// Reversed subtraction sorts by descending position, e.g. items at 2 and 5 sort as 5,
			// 2.
			return o.position-position;
		}
	}

	private boolean scrolling;
	private SwipeCallback callback;
	private long animDuration;
	/**
	 * Starts below 2 so onTouch reads the list's real width on the first event.
	 */
	private int viewWidth = 1;
	private RecyclerView recyclerView;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private int touchedPosition;
	private View swipingView;
	private float downX;
	private float downY;
	private boolean swiping;
	private int swipeStartOffset;

	private float totalDeltaX;
	private boolean dismissedLeft;
	private List<SwipeItem> pendingDismissals = new ArrayList<>();
	/**
	 * Position currently sliding off; DOWN ignores touches on that row, and it cannot be dismissed
	 * twice until the batch finishes.
	 */
	private int dismissingPosition = RecyclerView.NO_POSITION;
	/**
	 * Dismissals started but not yet collapsed; the callback runs only when this drops back to
	 * zero, so quick successive swipes are reported together.
	 */
	private int pendingAnimations = 0;
	private float originalAlpha;

	private boolean canSwipeLeft;
	private boolean canSwipeRight;

	public SwipeHelper(final RecyclerView recyclerView, final SwipeCallback callback) {
		final ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
		touchSlop = vc.getScaledTouchSlop();
		// Sixteen times the system minimum, so only a quick flick counts as a dismissing fling.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animDuration = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.recyclerView = recyclerView;
		this.callback = callback;

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
				// Only an active drag counts as scrolling; settling or idle states allow swipes.
				setIdle(newState != RecyclerView.SCROLL_STATE_DRAGGING);
			}

			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
			}
		});
	}

	public void setIdle(boolean idle) {
		scrolling = !idle;
	}

	private boolean onTouch(final MotionEvent event) {
		if (viewWidth < 2) {
			viewWidth = recyclerView.getWidth();
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				if (scrolling) {
					return false;
				}

				// Find the child view that was touched (perform a hit test)
				Rect rect = new Rect();
				int childCount = recyclerView.getChildCount();
				int[] listViewCoordinates = new int[2];
				recyclerView.getLocationOnScreen(listViewCoordinates);
				int x = (int) event.getRawX() - listViewCoordinates[0];
				int y = (int) event.getRawY() - listViewCoordinates[1];
				swipingView = null;
				for (int i = 0; i < childCount; i++) {
					View child = recyclerView.getChildAt(i);
					child.getHitRect(rect);

					if (rect.contains(x, y)) {
						swipingView = child;
						break;
					}
				}

				if (swipingView != null && dismissingPosition != recyclerView.getChildAdapterPosition(swipingView)) {
					originalAlpha = ViewCompat.getAlpha(swipingView);
					downX = event.getRawX();
					downY = event.getRawY();

					touchedPosition = recyclerView.getChildAdapterPosition(swipingView);

					canSwipeLeft = callback.canSwipeLeft(touchedPosition);
					canSwipeRight = callback.canSwipeRight(touchedPosition);

					// With no velocity tracker, later MOVE, UP and CANCEL events for this gesture
					// are ignored.
					if (!canSwipeLeft && !canSwipeRight) {
						swipingView = null;
						return false;
					}

					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				// DOWN never claims the gesture, so the list can still scroll; interception starts
				// only on a MOVE that becomes a swipe.
				return false;
			}

			case MotionEvent.ACTION_UP: {
				if (velocityTracker == null) {
					break;
				}

				totalDeltaX = event.getRawX() - downX;
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				float absVelocityX = Math.abs(velocityX);
				float absVelocityY = Math.abs(velocityTracker.getYVelocity());
				boolean dismiss = false;
				boolean dismissRight = false;
				// Distance rule: a swipe past half the width dismisses in the drag's direction,
				// e.g. width 1080 needs more than 540 px (integer halving).
				if (Math.abs(totalDeltaX) > viewWidth / 2 && swiping) {
					dismiss = true;
					dismissRight = totalDeltaX > 0;
				} else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX
						&& swiping) {
					// The fling must point the same way as the net displacement, so flicking a row
					// back toward its start does not dismiss it.
					dismiss = (velocityX < 0) == (totalDeltaX < 0);
					dismissRight = velocityTracker.getXVelocity() > 0;
				}

				if (dismiss && touchedPosition != dismissingPosition && touchedPosition != RecyclerView.NO_POSITION) {
					final View dismissView = swipingView;
					final int position = touchedPosition;

					++pendingAnimations;
					dismissingPosition = position;
					// Set on each dismissal, so the last row dismissed in a batch decides which
					// callback receives all positions.
					dismissedLeft = totalDeltaX < 0;
					ViewCompat.animate(swipingView)
							.translationX(dismissRight ? viewWidth : -viewWidth)
							.alpha(0f)
							.setDuration(animDuration)
							.setListener(new ViewPropertyAnimatorListener() {
								@Override
								public void onAnimationStart(View view) {
								}

								@Override
								public void onAnimationEnd(View view) {
									// The height collapse needs ValueAnimator, available from API
									// 11.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
										animateDismiss(dismissView, position);
								}

								@Override
								public void onAnimationCancel(View view) {
								}
							});
				} else {
					// Not dismissed: snap the row back to its resting place and starting alpha.
					ViewCompat.animate(swipingView)
							.translationX(0f)
							.alpha(originalAlpha)
							.setDuration(animDuration)
							.setListener(null);
				}

				// Per-gesture state is reset here, but dismissingPosition stays set until the
				// collapse batch completes.
				velocityTracker.recycle();
				velocityTracker = null;
				downX = 0;
				downY = 0;
				swipingView = null;
				touchedPosition = RecyclerView.NO_POSITION;
				swiping = false;

				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (velocityTracker == null) {
					break;
				}

				// Only a row that was actually moving needs to snap back.
				if (swipingView != null && swiping) {
					ViewCompat.animate(swipingView)
							.translationX(0f)
							.alpha(originalAlpha)
							.setDuration(animDuration)
							.setListener(null);
				}

				velocityTracker.recycle();
				velocityTracker = null;
				downX = 0;
				downY = 0;
				swipingView = null;
				touchedPosition = RecyclerView.NO_POSITION;
				swiping = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (velocityTracker == null || scrolling) {
					break;
				}

				velocityTracker.addMovement(event);
				float deltaX = event.getRawX() - downX;
				float deltaY = event.getRawY() - downY;
				// A swipe starts once horizontal movement passes the slop and vertical movement is
				// under half of it, e.g. slop 24, dx 30, dy 10. The offset keeps the row from
				// jumping by the slop distance.
				if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
					swiping = true;
					swipeStartOffset = (deltaX > 0 ? touchSlop : -touchSlop);
				}

				// Checked on every move, so dragging into a disallowed direction stops the swipe.
				if (deltaX < 0 && !canSwipeLeft) swiping = false;
				if (deltaX > 0 && !canSwipeRight) swiping = false;

				if (swiping) {
					ViewCompat.setTranslationX(swipingView, deltaX - swipeStartOffset);
					// Alpha falls linearly with distance, clamped to 0..originalAlpha; e.g. alpha
					// 1, width 1000, dx 250 gives 0.75.
					ViewCompat.setAlpha(swipingView, Math.max(0, Math.min(originalAlpha,
							originalAlpha * (1f - Math.abs(deltaX) / viewWidth))));
					// Returning true makes onInterceptTouchEvent take the gesture away from the
					// list's own scrolling.
					return true;
				}
				break;
			}
		}
		return false;
	}

	@TargetApi(11)
	private void animateDismiss(final View view, final int position) {
		// The declared height is kept so every collapsed view can get it back once the batch is
		// reported.
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		final int originalHeight = lp.height;

		ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 1).setDuration(animDuration);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				--pendingAnimations;
				if (pendingAnimations == 0) {
					// After the descending sort, positions are copied index for index, so the
					// array stays highest first.
					Collections.sort(pendingDismissals);
					final int[] positions = new int[pendingDismissals.size()];
					for (int i = pendingDismissals.size()-1; i >= 0; i--) positions[i] = pendingDismissals.get(i).position;

					if (dismissedLeft) {
						callback.onDismissLeft(recyclerView, positions);
					} else {
						callback.onDismissRight(recyclerView, positions);
					}
					touchedPosition = RecyclerView.NO_POSITION;

					for (final SwipeItem pendingDismiss : pendingDismissals) {
						// Reset view presentation
						pendingDismiss.view.setAlpha(originalAlpha);
						pendingDismiss.view.setTranslationX(0);

						final ViewGroup.LayoutParams lp = pendingDismiss.view.getLayoutParams();
						lp.height = originalHeight;
						pendingDismiss.view.setLayoutParams(lp);
					}

					long now = SystemClock.uptimeMillis();
					// A synthetic cancel sent through the list clears any touch state left over
					// from the gesture that started the dismissals.
					MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
					recyclerView.dispatchTouchEvent(cancelEvent);

					pendingDismissals.clear();
					dismissingPosition = RecyclerView.NO_POSITION;
				}
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animator) {
				lp.height = (Integer) animator.getAnimatedValue();
				view.setLayoutParams(lp);
			}
		});

		// The item is queued before the animator starts so its end callback always finds it in the
		// batch.
		pendingDismissals.add(new SwipeItem(position, view));
		animator.start();
	}

	@Override
	public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {
		// Both callbacks share onTouch; only the intercept path uses its result to claim the
		// gesture.
		return onTouch(motionEvent);
	}

	@Override
	public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {
		onTouch(motionEvent);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {/* Not needed */}
}
