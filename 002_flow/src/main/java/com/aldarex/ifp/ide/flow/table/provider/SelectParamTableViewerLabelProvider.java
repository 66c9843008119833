/*
 * Labels a four-column table of PropertyBean rows, showing id, name, default value and description
 * in columns 0 to 3. Other columns get null, and no column has an image.
 */
package com.aldarex.ifp.ide.flow.table.provider;

import com.aldarex.ifp.ide.flow.bean.PropertyBean;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class SelectParamTableViewerLabelProvider implements ITableLabelProvider {

	
	@Override
	public void addListener(ILabelProviderListener listener) {
		

	}

	/**
	 * No images or other resources are held, so there is nothing to release.
	 */
	@Override
	public void dispose() {

		
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		

	}

	@Override
	public String getColumnText(Object element, int col) {
		// An element that is not a PropertyBean fails this cast with a ClassCastException.
		PropertyBean propertyBean = (PropertyBean)element;
		
		if(col == 0){
			return propertyBean.getId();
		}else if(col == 1){
			return propertyBean.getName();
		}else if(col == 2){
			return propertyBean.getDefaultValue();
		}else if(col == 3){
			return propertyBean.getDesc();
		}

		return null;
	}

	@Override
	public Image getColumnImage(Object element, int col) {
		return null;
	}

}
