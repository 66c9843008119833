package com.aldarex.ifp.ide.flow.improve.dialog;

/**
 * 参数映射面板
 * @param <T>
 */
public interface IParamDialog<T> {
	/**
	 * Opens the mapping panel for t. The meaning of prop is left to each implementation.
	 */
	public int open(T t, int prop);
}
