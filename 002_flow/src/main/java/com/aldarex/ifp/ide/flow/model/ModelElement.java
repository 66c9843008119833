package com.aldarex.ifp.ide.flow.model;

import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.serializer.IXMLPersistent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.List;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Base of the flow models: tells listeners (the edit parts) about changes, is shown in the
 * Properties view, and is written to and read from the .bl document and the exported XML.
 */
public abstract class ModelElement implements IPropertySource, IXMLPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	private static final IPropertyDescriptor[] EMPTY_ARRAY = new IPropertyDescriptor[0];

	private transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/** The model that holds this one, e.g. the FlowProcess of an activity. */
	private ModelElement parent;

	private Rectangle layout;

	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (l == null) {
			throw new IllegalArgumentException();
		}
		listeners.addPropertyChangeListener(l);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (l != null) {
			listeners.removePropertyChangeListener(l);
		}
	}

	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		if (listeners.hasListeners(property)) {
			listeners.firePropertyChange(property, oldValue, newValue);
		}
	}

	public ModelElement getParent() {
		return parent;
	}

	public void setParent(ModelElement parent) {
		this.parent = parent;
	}


	public void setLayout(Rectangle layout) {
		this.layout = layout;
	}

	public Object getEditableValue() {
		return this;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return EMPTY_ARRAY;
	}

	public Object getPropertyValue(Object id) {
		return null;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object id, Object value) {
	}

	public void LoadFromXMLNode(Element root, List<ActivitySetBean> list) {
	}

	public void SaveToXMLNode(Element root) {
	}

	public void ExportToXMLNode(Element root) {
	}
}
