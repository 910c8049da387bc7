// Stand-in for the game (Minecraft 1.12.2 / Forge), not its code: only what X4UI calls, so the mod builds and runs outside the game.
package net.minecraftforge.fml.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** FML's loading bars, with FML's rule: a bar is stepped exactly its step count before it is popped. */
public class ProgressManager {
	private static final Deque<ProgressBar> bars = new ArrayDeque<>();
	/** The bars popped so far, so that a host or test can see what loading showed. */
	public static final List<ProgressBar> popped = new ArrayList<>();

	public static ProgressBar push(String title, int steps) {
		ProgressBar bar = new ProgressBar(title, steps);
		bars.push(bar);
		return bar;
	}

	public static void pop(ProgressBar bar) {
		if (bar.getSteps() != bar.getStep())
			throw new IllegalStateException("can't pop unfinished ProgressBar " + bar.getTitle());
		bars.remove(bar);
		popped.add(bar);
		System.out.println("[FML] Bar Finished: " + bar.getTitle());
	}

	public static class ProgressBar {
		private final String title;
		private final int steps;
		private int step;
		private String message = "";

		ProgressBar(String title, int steps) {
			this.title = title;
			this.steps = steps;
		}

		public void step(String message) {
			if (step >= steps)
				throw new IllegalStateException("too much steps for ProgressBar " + title);
			step++;
			this.message = message;
		}

		public String getTitle() { return title; }
		public String getMessage() { return message; }
		public int getStep() { return step; }
		public int getSteps() { return steps; }
	}
}
