/*
 * Widget grid sizes as column and row counts, for example FOUR_TWO is four by two.
 */
package com.ixredex.base.widget;

public enum GridSize {
	FOUR_TWO(4, 2),
	FOUR_THREE(4, 3),
	FOUR_FOUR(4, 4);
	
	@SuppressWarnings("unused")
	private final int columns;
	@SuppressWarnings("unused")
	private final int rows;
	
	private GridSize(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}
}
