package com.aldarex.ifp.ide.flow.bean;

import java.io.Serializable;

/**
 * Where a transition's label sits: its anchor on the line and its offset from that anchor.
 */
public class LabelPointBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int dx;
	private int dy;
	private int anchorX;
	private int anchorY;

	public int getDx() {
		return dx;
	}

	public void setDx(int dx) {
		this.dx = dx;
	}

	public int getDy() {
		return dy;
	}

	public void setDy(int dy) {
		this.dy = dy;
	}

	public int getAnchorX() {
		return anchorX;
	}

	public void setAnchorX(int anchorX) {
		this.anchorX = anchorX;
	}

	public int getAnchorY() {
		return anchorY;
	}

	public void setAnchorY(int anchorY) {
		this.anchorY = anchorY;
	}
}
