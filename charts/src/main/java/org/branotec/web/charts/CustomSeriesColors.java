package org.branotec.web.charts;

import java.awt.Paint;

/**
 * An interface that supplies custom series colors.
 */
public interface CustomSeriesColors {

	/**
	 * Get the color of a certain series.
	 *
	 * @param series
	 *            the key of the series
	 * @return the paint for the series
	 */
	Paint getPaint(final Comparable<?> series);
}
