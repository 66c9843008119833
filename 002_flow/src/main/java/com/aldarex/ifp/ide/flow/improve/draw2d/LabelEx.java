package com.aldarex.ifp.ide.flow.improve.draw2d;

import org.eclipse.draw2d.Label;

/**
 * 活动节点的描述标签：text that does not fit the node is cut short with "...", so the whole text
 * is also its tooltip.
 */
public class LabelEx extends Label {

	public void setText(String s) {
		super.setText(s);
		setToolTip(new Label(s));
	}
}
