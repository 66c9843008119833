/*
 * Shows a large wrapping, scrollable text box for editing a single string. The caller sets the
 * starting text with init before opening, the box is filled from it when the dialog area is built,
 * every edit is copied back into the same field, and getResult returns that field afterwards.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextEditorDialog extends BaseDialog implements IDialog {

	/**
	 * Starts empty so the text box can be filled even if init is never called.
	 */
	private String text = "";

	/**
	 * 构造函数
	 */
	public TextEditorDialog (Shell parentShell, String title) {
		super (parentShell, title);
	}
	
	/**
	 * 构造函数
	 */
	public TextEditorDialog (Shell parentShell, String title, int width, int height) {
		super (parentShell, title, width, height);
	}

	/**
	 * 创建对话框
	 */
	@Override
	protected Control createDialogArea (Composite parent) {
		Composite container = (Composite) super.createDialogArea (parent);
		final GridLayout gl_container = new GridLayout (1, false);
		gl_container.marginHeight = 5;
		gl_container.verticalSpacing = 5;
		gl_container.marginWidth = 5;
		container.setLayout (gl_container);
		final GridData gd_p_container = new GridData (SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_p_container.heightHint = 310;
		container.setLayoutData (gd_p_container);

		Text p_text = new Text (container, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		p_text.setText (this.text);
		final GridData gd_p_text = new GridData (SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_p_text.heightHint = 300;

		p_text.setLayoutData (gd_p_text);

		p_text.addModifyListener (new ModifyListener () {
			@Override
			public void modifyText (ModifyEvent event) {
				// Kept up to date on each edit, so getResult returns the latest text whether the
				// dialog was closed with OK or cancelled.
				TextEditorDialog.this.text = ((Text) event.getSource ()).getText ();
			}
		});

		return container;
	}

	@Override
	public void init (Object object) {
		// Must be called before the dialog area is built for the text to appear; the argument is
		// cast to String.
		this.text = (String) object;
	}

	@Override
	public Object getResult () {
		return this.text;
	}

}
