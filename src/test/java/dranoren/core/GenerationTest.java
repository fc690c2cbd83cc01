/*
 * Checks the rows form of Generation, where each row is a run of 0 and 1 ended by '/', x counts
 * along a row and y counts rows. Reads outside the grid wrap around, and bad text throws
 * InstantiationException.
 */
package dranoren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GenerationTest
{
	@Test
	public void readsAndWritesTheRowsForm()
		throws InstantiationException
	{
		final Generation read = new Generation("011/100/");
		assertEquals(new Size(3, 2), read.getSize());
		assertTrue(read.alive(new Point(1, 0)));
		assertFalse(read.alive(0, 0));
		assertEquals("011/100/", read.toString());

		final Generation built = new Generation(new Size(3, 2));
		built.bear(new Point(2, 1));
		assertEquals("000/001/", built.toString());
	}

	@Test
	public void readsAcrossTheEdgesAsOnATorus()
		throws InstantiationException
	{
		final Generation generation = new Generation("001/000/");
		assertTrue(generation.alive(-1, 0));
		// On the 3 by 2 grid, (5, -2) wraps to (2, 0), the one live cell, while (3, 0) wraps to
		// the dead (0, 0).
		assertTrue(generation.alive(5, -2));
		assertFalse(generation.alive(3, 0));
	}

	@Test
	public void refusesMalformedRows()
	{
		for (final String data : new String[] {"01/0a/", "011/01/", "", "/"}) {
			try {
				new Generation(data);
				fail(data);
			} catch (InstantiationException expected) {
			}
		}
	}
}
