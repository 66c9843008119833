/*
 * Property descriptor that builds its cell editor by reflection from a class name, handing it the
 * parent composite and the activity being edited. Editors that extend AbstractPropertiesEditor
 * also receive the property id and display name. Any failure falls back to a plain TextCellEditor.
 */
package com.aldarex.ifp.ide.flow.improve.properties;

import com.aldarex.ifp.ide.flow.improve.properties.editor.AbstractPropertiesEditor;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class LogicPropertyDescriptor extends PropertyDescriptor {
	private String editorClass;
	private AbstractActivity abstractActivity;
	private String id;
	private String name;
	public LogicPropertyDescriptor(String id, String displayName, String editorClass, AbstractActivity abstractActivity) {
		super(id, displayName);
		this.id = id;
		this.name = displayName;
		this.editorClass = editorClass;
		this.abstractActivity = abstractActivity;
	}
	
    @Override
    public CellEditor createPropertyEditor(Composite parent) {
    	CellEditor editor;
    	try{
    		// The named class must be a CellEditor with a public constructor taking (Composite,
    		// AbstractActivity); a missing class, a missing constructor, a constructor that throws
    		// or a failed cast all land in the catch block.
    		Class<?> clazz = Class.forName(this.editorClass);
    		editor = (CellEditor) clazz.getConstructor(Composite.class, AbstractActivity.class)
    				.newInstance(parent, this.abstractActivity);
    		if(editor != null && editor instanceof AbstractPropertiesEditor){
    			AbstractPropertiesEditor apEditor = (AbstractPropertiesEditor)editor;
    			apEditor.setId(id);
    			apEditor.setName(name);
    		}
            if (getValidator() != null) {
                editor.setValidator(getValidator());
            }
    	}catch(Exception e){
    		e.printStackTrace();
            // The fallback keeps the property editable as plain text and gets the same validator.
            editor = new TextCellEditor(parent);
            if (getValidator() != null) {
                editor.setValidator(getValidator());
            }
    	}
        return editor;
    }
}
