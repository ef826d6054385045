/*
 * Declares an empty public class Chart with no fields or methods.
 */
package org.branotec.web.charts;

public class Chart {
}
