package ir.lormevel.mafatihnovin;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the touches on a list. A horizontal drag longer than MIN_DISTANCE between finger down
 * and up is a swipe: RL when the finger moved right to left, LR when left to right. The touch is
 * never consumed, so the list still runs its own item click and the click can ask what it was.
 */
public class SwipeDetector implements View.OnTouchListener {

	public static enum Action {
		LR, RL, None
	}

	private static final int MIN_DISTANCE = 100;
	private float downX;
	private Action action = Action.None;

	public boolean swipeDetected() {
		return action != Action.None;
	}

	public Action getAction() {
		return action;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			action = Action.None;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float deltaX = downX - event.getX();
			if (Math.abs(deltaX) > MIN_DISTANCE)
				action = deltaX > 0 ? Action.RL : Action.LR;
		}
		return false;
	}
}
