package com.aldarex.ifp.ide.flow.improve.properties.editor;

import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the property cell editors that LogicPropertyDescriptor builds by class name: a dialog
 * cell editor that knows the activity being edited and the property's id and display name.
 */
public abstract class AbstractPropertiesEditor extends DialogCellEditor {

	private AbstractActivity abstractActivity;

	private String id;

	private String name;

	public AbstractPropertiesEditor(Composite parent, AbstractActivity abstractActivity) {
		super(parent);
		this.abstractActivity = abstractActivity;
	}

	public AbstractActivity getAbstractActivity() {
		return abstractActivity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
