/*
 * Tweens float values over time and reports them through callbacks. Callers start a tween with
 * animate and call update every frame. All tweens live in one static list, and a new tween for the
 * same target and property replaces the running one.
 */
package com.galdara.x4ui.client.gui.animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuiAnimator {

	public enum Easing {
		LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT
	}

	public interface AnimationCallback {
		void onUpdate(float currentValue);

		default void onComplete() {
		}
	}

	private static class AnimationTask {
		public Object target;
		public String property;
		public float startValue;
		public float endValue;
		public long startTime;
		public long durationMs;
		public Easing easing;
		public AnimationCallback callback;

		public AnimationTask(Object target, String property, float startValue, float endValue, long durationMs,
				Easing easing, AnimationCallback callback) {
			this.target = target;
			this.property = property;
			this.startValue = startValue;
			this.endValue = endValue;
			// Set at construction, so elapsed time counts from the animate call.
			this.startTime = System.currentTimeMillis();
			this.durationMs = durationMs;
			this.easing = easing;
			this.callback = callback;
		}
	}

	private static final List<AnimationTask> activeAnimations = new ArrayList<>();

	public static void animate(Object target, String property, float startValue, float endValue, long durationMs,
			Easing easing, AnimationCallback callback) {
		// The target is matched by identity and the property by equals.
		activeAnimations.removeIf(a -> a.target == target && a.property.equals(property));

		activeAnimations.add(
				new AnimationTask(target, property, startValue, endValue, durationMs, easing, callback));
	}

	public static void update() {
		long currentTime = System.currentTimeMillis();

		// Iterates a copy so callbacks can call animate or clearAnimations without breaking the
		// loop.
		Iterator<AnimationTask> it = new ArrayList<>(activeAnimations).iterator();
		while (it.hasNext()) {
			AnimationTask task = it.next();
			if (!activeAnimations.contains(task)) continue; // replaced by a callback this frame
			// Elapsed time over duration; for example, 100 ms into a 200 ms tween gives 0.5.
			float progress = (float) (currentTime - task.startTime) / task.durationMs;

			// The last call passes the exact end value, then onComplete runs, then removal. remove
			// matches this exact task object, so a replacement started from onComplete survives.
			if (progress >= 1.0f) {
				task.callback.onUpdate(task.endValue);
				task.callback.onComplete();
				activeAnimations.remove(task);
			} else {
				float easedProgress = applyEasing(progress, task.easing);
				float currentValue = task.startValue + (task.endValue - task.startValue) * easedProgress;
				task.callback.onUpdate(currentValue);
			}
		}
	}

	public static void clearAnimations() {
		activeAnimations.clear();
	}

	private static float applyEasing(float t, Easing easing) {
		switch (easing) {
			case EASE_IN:
				return t * t;
			case EASE_OUT:
				return t * (2 - t);
			case EASE_IN_OUT:
				// Quadratic on both halves; it meets at 0.5 when t is 0.5, and at t 0.75 it gives
				// 0.875.
				return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
			case LINEAR:
			default:
				return t;
		}
	}
}
