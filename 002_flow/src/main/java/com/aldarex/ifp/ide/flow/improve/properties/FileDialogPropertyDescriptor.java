/*
 * Property descriptor whose cell editor is a FileDialogCellEditor built with a list of file filter
 * patterns, and which passes on the descriptor's validator when one is set.
 */
package com.aldarex.ifp.ide.flow.improve.properties;

import com.aldarex.ifp.ide.flow.editor.FileDialogCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class FileDialogPropertyDescriptor extends PropertyDescriptor {
	private String[] types;
	
	public FileDialogPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
		// Without explicit patterns the filter list holds only "*.*", which matches every file
		// name.
		this.types = new String[]{"*.*"};
	}
	
	public FileDialogPropertyDescriptor(Object id, String displayName, String[] types) {
		super(id, displayName);
		this.types = types;
	}
	
    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        CellEditor editor = new FileDialogCellEditor(parent, this.types);
        if (getValidator() != null) {
            editor.setValidator(getValidator());
        }
        return editor;
    }
}
