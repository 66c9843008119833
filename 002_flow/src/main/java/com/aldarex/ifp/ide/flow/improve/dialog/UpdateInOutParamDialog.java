/*
 * Edits the source reference of the row selected in a TableViewer. open(viewer, type) stores the
 * viewer and type and then calls the JFace open, which builds the dialog area from the table's
 * current selection: the row's id is shown read-only and its reference in an editable field. A
 * modify listener keeps OK enabled only while the text differs from the starting value, and it
 * records the typed text. When the dialog closes with OK, open writes that text into the selected
 * ChangeBean and refreshes the table. Because createDialogArea reads tableViewer, open must assign
 * it before the superclass open runs.
 */
package com.aldarex.ifp.ide.flow.improve.dialog;

import com.aldarex.ifp.ide.flow.bean.ChangeBean;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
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

public class UpdateInOutParamDialog extends BaseDialog implements IParamDialog<TableViewer>{

	private TableViewer tableViewer = null;
	private int type;
	/**
	 * Reference shown when the dialog opened, with null turned into a string by
	 * StringUtil.getNotNullString; the modify listener compares typed text against it.
	 */
	private String oldValue;
	/** The edited bean and the typed value, which reaches the bean only on OK. */
	private ChangeBean changeBean;
	private String newValue;
	
	public UpdateInOutParamDialog(Shell parentShell, String title, int width, int height) {
		super(parentShell, title, width, height);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The first selected element is taken as the bean to edit, so the table needs a ChangeBean
		// selected before the dialog opens.
		IStructuredSelection iSelection = (IStructuredSelection) tableViewer.getSelection();
		changeBean = (ChangeBean) iSelection.getFirstElement();
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.marginHeight = 10;
		gl_container.verticalSpacing = 10;
		gl_container.marginWidth = 10;
		container.setLayout(gl_container);
		
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("本逻辑参数：");
		
		Text p_id = new Text(container, SWT.BORDER);
		p_id.setText(changeBean.getId());
		p_id.setEnabled(false);
		p_id.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblNewLabel_1 = new Label(container, SWT.NONE);
		lblNewLabel_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_1.setText("来源参数：");
		
		Text p_name = new Text(container, SWT.BORDER);
		oldValue = StringUtil.getNotNullString(changeBean.getRefId());
		p_name.setText(oldValue);
		p_name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		p_name.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
			}
		});
		p_name.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String newValue = ((Text)e.getSource()).getText();
				// Typing back the original text disables OK again, e.g. changing "a" to "ab" and
				// then back to "a", while newValue keeps the last differing text "ab".
				if(newValue.equals(oldValue)){
					getButton(OK).setEnabled(false);
				}else{
					// The typed value is kept here; open() writes it to the bean on OK.
					UpdateInOutParamDialog.this.newValue = newValue;
					getButton(OK).setEnabled(true);
				}
			}
		});
		return container;
	}

	@Override
	public int open(TableViewer tableViewer, int type) {
		this.tableViewer = tableViewer;
		this.type = type;
		// Only on OK is the typed value written to the bean and the table refreshed.
		int returnCode = super.open();
        if(returnCode == OK){
        	changeBean.setRefId(newValue);
        	tableViewer.refresh();
        }
        return returnCode;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK starts disabled for every type, so the dialog can only be confirmed after the
		// reference text has been changed.
		super.createButtonsForButtonBar(parent);
		if(type == 0){
			getButton(OK).setEnabled(false);
		}else{
			getButton(OK).setEnabled(false);
		}
	}

}
