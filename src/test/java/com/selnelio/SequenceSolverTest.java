/*
 * Calls SequenceSolver directly on float arrays, where NaN marks the missing term; computeNext
 * returns it.
 */
package com.selnelio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SequenceSolverTest {

	@Test
	public void ratioOverAZeroIsAbandoned() {
		// Unchecked, the ratio 2/0 gives a wrong answer before the difference-Fibonacci rule is tried.
		SequenceSolver solver = new SequenceSolver(new float[] {2, 0, 2, -2, 4});
		assertEquals(-6f, solver.computeNext(), 0f);
		assertEquals(3, solver.getMethodTypes()[0]);
	}

	@Test
	public void middleSearchMovesAwayFromTheMean() {
		SequenceSolver solver = new SequenceSolver(new float[] {3, Float.NaN, 12, 24});
		// Doubling fills the gap: 3×2=6, then 12 and 24.
		assertEquals(6f, solver.computeNext(), 0f);
		assertEquals(MissingPosition.MIDDLE, solver.getMissingPosition());
	}
}
