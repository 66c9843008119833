/*
 * Shows a modal form for adding or editing one row of a three-column parameter table: code, name
 * and description. The caller passes the table and a mode to open, which stores them before the
 * dialog area is built, because createDialogArea uses them to pick the row: mode 0 appends a blank
 * row, and any other mode takes the first selected row. The three text fields copy their text into
 * a shared array as they change, and open writes that array back to the row once the dialog closes
 * with OK.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * <br>
 * <b>功能：</b>变更参数对话框<br>
 * 
 */
public class ParamDialog extends BaseDialog implements IParamDialog<Table> {

	/**
	 * Set by open before the dialog opens; createDialogArea either adds a row to it or reads its
	 * selection.
	 */
	private Table table = null;
	/**
	 * The row being edited; in mode 0 it is created in createDialogArea and disposed again by open
	 * unless OK is pressed.
	 */
	private TableItem tableItem;
	private int type;
	/**
	 * Current code, name and description in the table's column order, so open can pass the whole
	 * array straight to setText.
	 */
	private String[] textArray = new String[3];

	/**
	 * 构造函数
	 */
	public ParamDialog (Shell parentShell, String title, int width, int height) {
		super (parentShell, title, width, height);
	}

	/**
	 * 创建对话框
	 */
	@Override
	protected Control createDialogArea (Composite parent) {
		// 0添加 1修改
		if (this.type == 0) {
			this.tableItem = new TableItem (table, SWT.NONE);
		} else {
			// Any mode other than 0 edits the first selected row, so a row must be selected before
			// opening in that mode.
			this.tableItem = table.getSelection() [0];
		}

		Composite container = (Composite) super.createDialogArea (parent);
		final GridLayout gl_container = new GridLayout (2, false);
		gl_container.marginHeight = 10;
		gl_container.verticalSpacing = 10;
		gl_container.marginWidth = 10;
		container.setLayout (gl_container);

		final Label lblNewLabel = new Label (container, SWT.NONE);
		lblNewLabel.setLayoutData (new GridData (SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText ("参数编码：");

		final Text p_id = new Text (container, SWT.BORDER);
		// The field is filled before its listeners are attached, so no modify event fires while
		// the dialog's button bar, created after the dialog area, does not yet exist.
		p_id.setText (this.tableItem.getText (0));
		this.textArray[0] = this.tableItem.getText (0);

		p_id.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false, 1, 1));
		p_id.addVerifyListener (new VerifyListener () {
			@Override
			public void verifyText (VerifyEvent event) {
				// Only inserted text is checked: typed or pasted text, once trimmed, must be
				// letters, digits or underscores, so "a_1" is accepted and "a-1" is rejected;
				// deletions and whitespace-only inserts have empty trimmed text and pass.
				String inStr = event.text.trim ();
				if (inStr.length () > 0) {
					if (inStr.matches ("^[a-zA-Z0-9_]{1,}$")) {
						event.doit = true;
					} else {
						event.doit = false;
					}
				}
			}
		});
		p_id.addModifyListener (new ModifyListener () {
			@Override
			public void modifyText (ModifyEvent event) {
				// OK stays enabled only while both code and name are non-empty; the description
				// may be blank. Clearing the code, for example, disables OK until a character is
				// typed again.
				ParamDialog.this.textArray[0] = ((Text) event.getSource ()).getText ();
				if (ParamDialog.this.textArray[0] == null || ParamDialog.this.textArray[0].equals ("")
						|| ParamDialog.this.textArray[1] == null || ParamDialog.this.textArray[1].equals ("")) {
					getButton (IDialogConstants.OK_ID).setEnabled (false);
				} else {
					getButton (IDialogConstants.OK_ID).setEnabled (true);
				}
			}
		});

		final Label lblNewLabel_1 = new Label (container, SWT.NONE);
		lblNewLabel_1.setLayoutData (new GridData (SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_1.setText ("参数名称：");

		final Text p_name = new Text (container, SWT.BORDER);
		p_name.setText (this.tableItem.getText (1));
		this.textArray[1] = this.tableItem.getText (1);
		p_name.setLayoutData (new GridData (SWT.FILL, SWT.CENTER, true, false, 1, 1));
		p_name.addVerifyListener (new VerifyListener () {
			@Override
			public void verifyText (VerifyEvent event) {

			}
		});
		p_name.addModifyListener (new ModifyListener () {
			@Override
			public void modifyText (ModifyEvent event) {
				// Same rule as for the code field, checked again from the name side.
				ParamDialog.this.textArray[1] = ((Text) event.getSource ()).getText ();
				if (ParamDialog.this.textArray[0] == null || ParamDialog.this.textArray[0].equals ("")
						|| ParamDialog.this.textArray[1] == null || ParamDialog.this.textArray[1].equals ("")) {
					getButton (IDialogConstants.OK_ID).setEnabled (false);
				} else {
					getButton (IDialogConstants.OK_ID).setEnabled (true);
				}
			}
		});

		Label lblNewLabel_3 = new Label (container, SWT.NONE);
		lblNewLabel_3.setLayoutData (new GridData (SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_3.setText ("参数描述：");

		Text p_desc = new Text (container, SWT.MULTI | SWT.BORDER);
		p_desc.setText (this.tableItem.getText (2));
		this.textArray[2] = this.tableItem.getText (2);
		final GridData gd_p_desc = new GridData (SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// Gives the multi-line description field room for several lines instead of the height of
		// one.
		gd_p_desc.heightHint = 45;

		p_desc.setLayoutData (gd_p_desc);
		p_desc.addVerifyListener (new VerifyListener () {
			@Override
			public void verifyText (VerifyEvent event) {

			}
		});

		p_desc.addModifyListener (new ModifyListener () {
			@Override
			public void modifyText (ModifyEvent event) {
				// No button check here, since the description does not affect whether OK is
				// allowed.
				ParamDialog.this.textArray[2] = ((Text) event.getSource ()).getText ();
			}
		});

		return container;
	}

	/**
	 * 打开对话框
	 */
	@Override
	public int open (Table table, int type) {
		// Both fields must be set before super.open, which builds the dialog area that reads them.
		this.table = table;
		this.type = type;
		int returnCode = super.open ();
		// On OK all three values are written to the row in column order. Otherwise the
		// row keeps its previous texts, and a row appended for adding (type 0) is removed again.
		if (returnCode == OK) {
			this.tableItem.setText (this.textArray);
		} else if (this.type == 0) {
			this.tableItem.dispose ();
		}
		return returnCode;
	}
}
