package com.aldarex.ifp.ide.flow.improve.dialog;

/**
 * The dialog is configured through init before open and read back through getResult.
 */
public interface IDialog {
	
	/**
	 * 初始化
	 */
	void init(Object object);
	
	/**
	 * 获得参数
	 * @return
	 */
	Object getResult();

	/**
	 * 打开窗口
	 * @return
	 */
	int open();
}
