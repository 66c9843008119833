/*
 * Cell editor whose "..." button opens FlowParamsEditorDialog for the activity's input or output
 * parameters, with the title chosen by the property id. On confirmation the dialog's result
 * becomes the new value; cancelling keeps the current value.
 */
package com.aldarex.ifp.ide.flow.improve.properties.editor;

import com.aldarex.ifp.ide.flow.improve.dialog.FlowParamsEditorDialog;
import com.aldarex.ifp.ide.flow.improve.dialog.IDialog;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class FlowParamsPropertyEditor extends AbstractPropertiesEditor {

	public FlowParamsPropertyEditor(Composite parent, AbstractActivity abstractActivity) {
		super(parent, abstractActivity);
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		Display display = cellEditorWindow.getDisplay();
		String title = "输出参数编辑";
		// Only the id "input" selects the input title; every other id, including null, gets the
		// output title.
		if("input".equals(getId())){
			title = "输入参数编辑";
		}
		IDialog dialog = new FlowParamsEditorDialog(display.getActiveShell(), title, 850, 500);
		// The dialog receives its arguments as one list in a fixed order: current value, activity,
		// then property id.
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(getValue());
		paramList.add(getAbstractActivity());
		paramList.add(getId());
		dialog.init(paramList);
		if(dialog.open() != Window.CANCEL){
			return dialog.getResult();
		}
		return getValue();
	}

	@Override
	protected Button createButton(Composite parent) {
		Button result = new Button(parent, SWT.PUSH);
		result.setText("...");
		return result;
	}

}
