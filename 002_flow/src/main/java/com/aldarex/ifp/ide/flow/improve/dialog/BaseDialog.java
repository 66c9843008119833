/*
 * Provides a JFace dialog base whose window title, OK and Cancel labels and initial size are set
 * at construction. Each constructor starts from the field defaults and replaces only non-empty
 * strings and positive sizes, so subclasses can pass blank or zero values and keep the defaults.
 * The values take effect only when JFace builds the window: the title on the shell, the size as
 * the initial size and the labels on the two buttons.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class BaseDialog extends Dialog {
	
	private String title = "";
	/**
	 * Default button labels, used unless a constructor receives a non-null, non-empty replacement.
	 */
	private String okStr = "确定";
	private String cancelStr = "取消";
	/**
	 * Default initial size in pixels; an argument of zero or less keeps it, e.g. width 0 and
	 * height 300 give 500 by 300.
	 */
	private int width = 500;
	private int height = 400;
	
	public BaseDialog(Shell parentShell) {
		super(parentShell);
	}

	public BaseDialog(Shell parentShell, String title) {
		super(parentShell);
		if(title!=null && !"".equals(title)){
			this.title = title;
		}
	}
	public BaseDialog(Shell parentShell, String title, String okStr, String cancelStr) {
		super(parentShell);
		if(title!=null && !"".equals(title)){
			this.title = title;
		}
		if(okStr!=null && !"".equals(okStr)){
			this.okStr = okStr;
		}
		if(cancelStr!=null && !"".equals(cancelStr)){
			this.cancelStr = cancelStr;
		}
	}
	
	public BaseDialog(Shell parentShell, String title, int width, int height) {
		super(parentShell);
		if(title!=null && !"".equals(title)){
			this.title = title;
		}
		if(width>0){
			this.width = width;
		}
		if(height>0){
			this.height = height;
		}
	}
	
	public BaseDialog(Shell parentShell, String title, String okStr, String cancelStr, int width, int height) {
		super(parentShell);
		if(title!=null && !"".equals(title)){
			this.title = title;
		}
		if(okStr!=null && !"".equals(okStr)){
			this.okStr = okStr;
		}
		if(cancelStr!=null && !"".equals(cancelStr)){
			this.cancelStr = cancelStr;
		}
		if(width>0){
			this.width = width;
		}
		if(height>0){
			this.height = height;
		}
	}
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The title is applied here because the shell exists only once JFace creates the dialog,
		// not in the constructor.
		container.getShell().setText(title);
		return container;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(width, height);
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is made the default button, so pressing Enter in the dialog triggers it.
		createButton(parent, IDialogConstants.OK_ID, okStr, true);
		createButton(parent, IDialogConstants.CANCEL_ID, cancelStr, false);
	}
}
