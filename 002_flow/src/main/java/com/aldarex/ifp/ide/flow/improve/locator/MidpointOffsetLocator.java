package com.aldarex.ifp.ide.flow.improve.locator;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.geometry.Point;

/**
 * Places a figure at the midpoint of one segment of a connection, moved by an offset (the
 * transition label that the user drags).
 */
public class MidpointOffsetLocator extends MidpointLocator {

	private Point offset = new Point(0, 0);

	public MidpointOffsetLocator(Connection c, int i) {
		super(c, i);
	}

	protected Point getReferencePoint() {
		return super.getReferencePoint().getCopy().translate(offset);
	}

	public void setOffset(Point offset) {
		this.offset = offset;
	}
}
