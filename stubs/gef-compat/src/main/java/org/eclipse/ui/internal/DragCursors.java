/*
 * Stand-in for org.eclipse.ui.internal.DragCursors of Eclipse 3.x, which Eclipse 4.26 no longer has.
 * GEF 3.2's flyout palette calls getCursor while the palette's title is dragged to dock it on the
 * left (1) or the right (2) side; other values get the "not allowed" cursor.
 */
package org.eclipse.ui.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public final class DragCursors {

	private DragCursors() {
	}

	/** A system cursor of the current display: shared, so callers don't dispose it. */
	public static Cursor getCursor(int dragCursorId) {
		int style = dragCursorId == 1 ? SWT.CURSOR_SIZEW : dragCursorId == 2 ? SWT.CURSOR_SIZEE : SWT.CURSOR_NO;
		return Display.getCurrent().getSystemCursor(style);
	}
}
