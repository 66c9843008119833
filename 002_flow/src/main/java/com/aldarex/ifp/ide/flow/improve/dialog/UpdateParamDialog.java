/*
 * Edits the default value of the DictField selected in a TreeViewer. open(viewer, type) records
 * the viewer and type and then calls the JFace open, which builds the dialog area from the tree's
 * current selection: name and description are shown read-only and the default value is editable. A
 * modify listener enables OK only while the text differs from the starting default, and it keeps
 * the typed text. When the dialog returns OK, open copies that text into the field, if any was
 * typed, and refreshes the tree. Because createDialogArea reads treeViewer, open must assign it
 * before the superclass open runs.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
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
import org.eclipse.swt.widgets.Text;

public class UpdateParamDialog extends BaseDialog implements IParamDialog<TreeViewer> {
	private TreeViewer treeViewer = null;
	private int type;
	/**
	 * Default shown when the dialog opened, with a null default turned into a string by
	 * StringUtil.getNotNullString; the modify listener compares typed text against it.
	 */
	private String defaultValue = "";
	/** The edited field and the typed value, which reaches the field only on OK. */
	private DictField dictField;
	private String newValue;

	public UpdateParamDialog(Shell parentShell, String title, int width, int height) {
		super(parentShell, title, width, height);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The cast requires the viewer's selection to be a TreeSelection, and its first element is
		// taken as the DictField to edit.
		TreeSelection iSelection = (TreeSelection) treeViewer.getSelection();
		dictField = (DictField) iSelection.getFirstElement();
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.marginHeight = 10;
		gl_container.verticalSpacing = 10;
		gl_container.marginWidth = 10;
		container.setLayout(gl_container);

		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("参数：");

		Text p_id = new Text(container, SWT.BORDER);
		p_id.setEnabled(false);
		p_id.setText(dictField.getName());
		p_id.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblNewLabel_1 = new Label(container, SWT.NONE);
		lblNewLabel_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_1.setText("描述：");

		Text p_name = new Text(container, SWT.BORDER);
		p_name.setEnabled(false);
		p_name.setText(dictField.getDesc());
		p_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblNewLabel_2 = new Label(container, SWT.NONE);
		lblNewLabel_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_2.setText("默认值：");

		Text p_default = new Text(container, SWT.BORDER);
		defaultValue = StringUtil.getNotNullString(dictField.getDefaultValue());
		p_default.setText(defaultValue);
		p_default.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		p_default.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
			}
		});
		p_default.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String newValue = ((Text) e.getSource()).getText();
				// Putting the original default back after an edit disables OK, yet newValue still
				// holds the last different text, e.g. "10" after typing "10" and then restoring
				// "1".
				if (defaultValue.equals(newValue)) {
					getButton(OK).setEnabled(false);
				} else {
					// The typed value is kept here; open() writes it to the field on OK.
					UpdateParamDialog.this.newValue = newValue;
					getButton(OK).setEnabled(true);
				}
			}
		});
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// With type 0 the OK button starts disabled, so the user must change the default first;
		// for other types this method leaves the button as it was created.
		if (type == 0) {
			getButton(OK).setEnabled(false);
		}
	}

	@Override
	public int open(TreeViewer treeViewer, int type) {
		this.treeViewer = treeViewer;
		this.type = type;
		// Only when the dialog returns OK is the typed value written to the field (if the text
		// was edited) and the tree refreshed, so it shows the new default.
		int returnCode = super.open();
		if (returnCode == OK) {
			if (newValue != null) {
				dictField.setDefaultValue(newValue);
			}
			treeViewer.refresh();
		}
		return returnCode;
	}

}
