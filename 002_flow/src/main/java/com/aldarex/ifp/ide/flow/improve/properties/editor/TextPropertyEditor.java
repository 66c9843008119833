/*
 * Cell editor whose "..." button opens a TextEditorDialog seeded with the current value. It
 * returns the dialog's result when the dialog is not cancelled and the unchanged value otherwise.
 */
package com.aldarex.ifp.ide.flow.improve.properties.editor;

import com.aldarex.ifp.ide.flow.improve.dialog.IDialog;
import com.aldarex.ifp.ide.flow.improve.dialog.TextEditorDialog;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class TextPropertyEditor extends AbstractPropertiesEditor {

	public TextPropertyEditor(Composite parent, AbstractActivity abstractActivity) {
		super(parent, abstractActivity);
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		Display display = cellEditorWindow.getDisplay();
		IDialog dialog = new TextEditorDialog(display.getActiveShell(), "文本编辑", 700, 400);
		dialog.init(getValue());
		// Any return code except CANCEL is taken as acceptance, so the dialog's result replaces
		// the value even if the text was left as it was.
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
