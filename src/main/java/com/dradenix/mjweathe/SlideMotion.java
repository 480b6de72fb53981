package com.dradenix.mjweathe;

import android.util.Log;

import java.util.Date;

/**
 * Fling along one axis under constant deceleration. Offsets are negative for left and positive for
 * right.
 */
final class SlideMotion {

	// Member variables.
	private double acceleration = 0.0;
	private double initialVelocity = 0.0;
	private float currentOffset = 0.0F;
	private float startOffset = 0.0F;
	private double currentVelocity = 0.0;
	private long startTime = 0L;
	private long lastUpdateTime = 0L;
	private double duration = 0.0;
	private boolean finished = true;
	private SlideEdgeMode mode;
	private MoveDirection direction;
	private float edge;
	private float reboundDistance;

	// Static utility function that returns the current time in milliseconds.
	private static long nowMillis() {
		Date date = new Date();
		return date.getTime();
	}

	// Constructor that sets the initial velocity among other things.
	public SlideMotion(SlideEdgeMode edgeMode,
			MoveDirection direction, float initialVelocity, float edge, float reboundDistance) {

		// Set the appropriate member variables.
		this.mode = edgeMode;
		this.direction = direction;
		this.edge = edge;
		this.initialVelocity = initialVelocity;
		this.reboundDistance = reboundDistance;

		// Set the last member variables.
		currentVelocity = this.initialVelocity;

		// Finished slide will not work until the animation is started.
		finished = true;
	}

	// Function used to start the slide motion.
	public final void start() {
		// Set the finished variable to false to indicate that the animation
		// has started.
		finished = false;

		// Will the animation just stop or rebound at the edge of the panel?
		if (mode == SlideEdgeMode.MT_SLIDE_EDGE_STOP) {
			// The acceleration formula we are using is v2^2 = v1^2 + 2 * a *
			// d.
			// Given: v2 = 0.0, d = edge, and v1 = initialVelocity.
			acceleration = (-1.0) * initialVelocity * initialVelocity
			/ (2.0 * edge);

			// Duration formula: t = (v2 - v1) / a.
			// Given: v1 = initialVelocity, v2 = 0.0.
			duration = (-1.0) * initialVelocity / acceleration;

			// Set the starting position to zero minus the direction of
			// the movement.
			if(direction ==  MoveDirection.MD_LEFT)
			{
				// With velocity 1000 and edge 500, acceleration is -1000 and duration is 1 s. edge
				// must be nonzero. currentOffset is only returned once motion ends, so it holds
				// the signed resting edge.
				currentOffset = 0.0F - edge;
			}
			if(direction ==  MoveDirection.MD_RIGHT)
			{
				currentOffset = 0.0F + edge;
			}
		} else {
			// The acceleration formula we are using is v2^2 = v1^2 + 2 * a *
			// d.
			// Different here due to rebounding. We must add the edge back to the
			// equation,
			// and we must add twice the distance of the rebound.

			acceleration = (-1.0) * initialVelocity * initialVelocity
			/ ((edge + reboundDistance * 2.0F) * 2.0F);

			// Duration formula: t = (v2 - v1) / a.
			// Given: v1 = initialVelocity, v2 = 0.0.
			duration = (-1.0) * initialVelocity / acceleration;

			// Set the starting position to zero minus the direction of
			// the movement.
			if(direction ==  MoveDirection.MD_LEFT)
			{
				// Total travel is edge plus twice reboundDistance. With velocity 1000, edge 400
				// and rebound 50, acceleration is -1000 and duration is 1 s.
				currentOffset = 0.0F - edge;
			}
			if(direction ==  MoveDirection.MD_RIGHT)
			{
				currentOffset = 0.0F + edge;
			}
		}

		// Set the start time for the animation.
		startTime = this.nowMillis();
	}

	// Determines whether or not the animation is finished.
	public final boolean isFinished() {
		return finished;
	}

	// Determines the current offset of the animation.
	public final float getPosition() {
		// Up and down always give 0 and never set finished.
		if ((direction ==  MoveDirection.MD_UP) || (direction ==  MoveDirection.MD_DOWN)) {
			return 0.0F;
		}

		// Make sure that our speed isn't negative.  If it is, we are done.
		if (currentVelocity < 0.0) {
			// We are done moving.
			Log.d("LOG_TITLE", "m_movementCurrentSpeed");
			// This tests the velocity left by the previous call or the constructor, so a negative
			// initial velocity ends the motion at once.
			currentVelocity = 0.0;
			finished = true;
			return currentOffset;
		}

		// How many seconds have passed since the start, as a double?
		long currentTime = this.nowMillis();
		// This local shadows the field: the local is elapsed seconds, while this.duration is the
		// total run time.
		double duration = (double)(currentTime - startTime) / 1000.0;

		// With v1, a, and t, we use the formula: v2 = v1 + a * t.
		currentVelocity = initialVelocity + acceleration * duration;

		// Do we stop at the edge? or do we rebound?
		float offset = 0.0F;			
		if (mode == SlideEdgeMode.MT_SLIDE_EDGE_STOP) {
			// If we have moved beyond the time when the animation will end,
			// we are done.  Must be careful here.  We don't want to move
			// too far.
			if (duration > this.duration) {
				// We have moved too far.
				currentVelocity = 0.0;
				finished = true;
				return currentOffset;
			}

			// With t, v1, and a, we use the formula: d = v1 * t + 0.5 * a * t^2
			// where d is the distance traveled, v1 is the initial velocity given,
			// a is the acceleration, and t is the duration.
			double value = 0.5 * acceleration * duration;
			// With velocity 1000, acceleration -1000 and 0.5 s elapsed, the offset is 500 - 125 =
			// 375.
			offset = (float)(initialVelocity * duration + value * duration);

			// Make sure that we haven't gone passed the edge.
			if (offset > edge) {
				offset = edge;
				finished = true;
			}
		} else
			if (mode == SlideEdgeMode.MT_SLIDE_EDGE_REBOUNDING) {
				// If we have moved beyond the time when the animation will end,
				// we are done.  Must be careful here.  We don't want to move
				// too far.
				if (duration > this.duration) {
					// We have moved too far.
					currentVelocity = 0.0;
					finished = true;
					return currentOffset;
				}

				// With t, v1, and a, we use the formula: d = v1 * t + 0.5 * a * t^2
				// where d is the distance traveled, v1 is the initial velocity given,
				// a is the acceleration, and t is the duration.
				double value = 0.5 * acceleration * duration;
				offset = (float)(initialVelocity * duration + value * duration);

				// If we have traveled totaly beyond the returng point, we are
				// done.
				if (offset > (edge + 2.0F * reboundDistance)) {
					// Past edge plus 2 × rebound, the offset snaps to edge. Past edge plus
					// rebound, it folds back: with edge 400, rebound 50 and offset 470, the result
					// is 430. The direction sign is applied after this.
					offset = edge;
					finished = true;
				}

				// Is it time to reverse at this point?  Or keep going forward?
				if (offset > (edge + reboundDistance)) {
					// When we reach the reverse point, move in the reverse direction.
					offset = (2.0F * (edge + reboundDistance) - offset);
				}
			}

		// Is this to the left?
		if (direction ==  MoveDirection.MD_LEFT) {
			// To the left, we use negative numbers.
			offset = 0.0F - offset;
		} else {
		    // To the right, we use positive numbers.
			offset = 0.0F + offset;
		}

		// Return our calculated offset.
		return offset;			
	}
}
