/*
 * Carries a marshalled value together with the inclusive start and end of the slot it fills, both
 * copied from a @FixedPosition.
 */
package com.aldarex.ifp.integration.fixed.adapters;

import com.aldarex.ifp.integration.fixed.FixedPosition;

/**
 * 定长格式转换过程中使用的数据结构
 * 
 */
public class SequenceItem implements Comparable<SequenceItem> {
	
	private int start;
	
	private int end;
	
	private Object value;
	
	public SequenceItem(FixedPosition fixedPosition, Object value) {
		start = fixedPosition.start();
		end = fixedPosition.end();
		this.value = value;
	}

	/**
	 * Orders by start alone, so items sharing a start compare equal whatever their end or value;
	 * comparing instead of subtracting cannot overflow.
	 */
	@Override
	public int compareTo(SequenceItem o) {
		int x = this.start;
		int y = o.start;
		return x < y ? -1 : ((x == y) ? 0 : 1);
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public Object getValue() {
		return value;
	}

}
