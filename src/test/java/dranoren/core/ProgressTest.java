/*
 * Checks one step of the rules, with neighbours found across the edges, and the ratio operations,
 * which change the wrapped Generation in place.
 */
package dranoren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProgressTest
{
	@Test
	public void turnsABlinkerAcrossTheEdge()
		throws InstantiationException
	{
		// Live cells at x 3, 4 and 0 of row 0 form a line that wraps; the next step stands it
		// upright in column 0 at rows 4, 0 and 1, and the step after restores it.
		final Progress progress = new Progress(new Generation("11001/00000/00000/00000/00000/"));
		assertEquals("10000/10000/00000/00000/10000/", progress.nextGeneration().toString());
		assertEquals("11001/00000/00000/00000/00000/", progress.nextGeneration().toString());
	}

	@Test
	public void killsACrowdedCell()
		throws InstantiationException
	{
		// The centre (2, 2) has four live neighbours and dies; (2, 1) keeps three and survives,
		// and (1, 1) has three and is born.
		final Generation next = new Progress(new Generation("00000/00100/01110/00100/00000/")).nextGeneration();
		assertFalse(next.alive(2, 2));
		assertTrue(next.alive(2, 1));
		assertTrue(next.alive(1, 1));
	}

	@Test
	public void changesEveryCellOrNoneAtTheEndsOfTheRatio()
		throws InstantiationException
	{
		final Generation generation = new Generation("10/01/");
		final Progress progress = new Progress(generation);
		progress.increase(0);
		progress.decrease(0);
		assertEquals("10/01/", generation.toString());
		progress.decrease(1);
		assertEquals("00/00/", generation.toString());
		progress.increase(1);
		assertEquals("11/11/", generation.toString());
		progress.shuffle(0);
		assertEquals("00/00/", generation.toString());
		progress.shuffle(1);
		assertEquals("11/11/", generation.toString());
	}
}
