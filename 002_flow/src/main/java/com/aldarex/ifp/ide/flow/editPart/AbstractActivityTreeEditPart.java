/*
 * Outline tree item for one activity. While active it listens to its model and redraws its label
 * when the activity's text property changes. Its icon image is built lazily and disposed on
 * deactivate. The label is the description property's value, or the action name when there is no
 * such property.
 */
package com.aldarex.ifp.ide.flow.editPart;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;
import com.aldarex.ifp.ide.flow.model.ModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Outline item of an activity: its icon and description, as on the diagram.
 */
public class AbstractActivityTreeEditPart extends AbstractTreeEditPart
	implements PropertyChangeListener {

	private Image image;

	public AbstractActivityTreeEditPart(Object model) {
		super(model);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (AbstractActivity.TEXT_PROP.equals(evt.getPropertyName())) {
			refreshVisuals();
		}
	}

	public void activate() {
		if (!isActive()) {
			super.activate();
			((ModelElement) getModel()).addPropertyChangeListener(this);
		}
	}

	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((ModelElement) getModel()).removePropertyChangeListener(this);
			// This part owns the image made in getImage, so it is freed here; setting it to null
			// lets a later getImage build it again.
			if (image != null) {
				image.dispose();
				image = null;
			}
		}
	}

	private ActivityBean getActivityBean() {
		return ((AbstractActivity) getModel()).getActivityBean();
	}

	protected String getText() {
		PropertyBean desc = getActivityBean().getPropertiesMap().get(Constance.PRPPERTIES_DESC);
		// A missing description property falls back to the action name, and a null result becomes
		// "", so the tree never gets null text.
		String text = desc != null ? desc.getValue() : getActivityBean().getActionName();
		return text != null ? text : "";
	}

	protected Image getImage() {
		if (image == null) {
			image = ImageDescriptor.createFromFile(getClass(), getActivityBean().getIcon()).createImage();
		}
		return image;
	}
}
