/*
 * Cell editor for choosing a flow, whose "..." button opens FlowListEditorDialog seeded with the
 * current value. On confirmation it returns the chosen value, and when that value differs from the
 * old one it blanks the activity's "input" and "output" properties. On cancel the old value is
 * returned unchanged.
 */
package com.aldarex.ifp.ide.flow.improve.properties.editor;

import com.aldarex.ifp.ide.flow.bean.PropertyBean;
import com.aldarex.ifp.ide.flow.improve.dialog.FlowListEditorDialog;
import com.aldarex.ifp.ide.flow.improve.dialog.IDialog;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class FlowListPropertyEditor extends AbstractPropertiesEditor {

	public FlowListPropertyEditor(Composite parent, AbstractActivity abstractActivity) {
		super(parent, abstractActivity);
	}
	
	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		Display display = cellEditorWindow.getDisplay();
		IDialog dialog = new FlowListEditorDialog(display.getActiveShell(), "公有流程选择", 810,500);
		// The value is expected to be a non-null String, since equals is called on it once a
		// result comes back.
		String value = (String)getValue();
		dialog.init(value);
		// Any return code other than CANCEL counts as confirmation.
		if(dialog.open() != Window.CANCEL){
			String result = (String) dialog.getResult();
			if(!value.equals(result)){
				// A different flow was chosen: clear the old input/output parameter settings
				Map<String, PropertyBean> propertyBeanMap = getAbstractActivity().getActivityBean().getPropertiesMap();
				if(propertyBeanMap != null){
					if(propertyBeanMap.containsKey("input")){
						PropertyBean propertyBean = propertyBeanMap.get("input");
						propertyBean.setValue("");
					}
					if(propertyBeanMap.containsKey("output")){
						PropertyBean propertyBean = propertyBeanMap.get("output");
						propertyBean.setValue("");
					}
				}
			}
			return result;
		}
		return value;
	}

	@Override
	protected Button createButton(Composite parent) {
		Button result = new Button(parent, SWT.PUSH);
		result.setText("...");
		return result;
	}

}
