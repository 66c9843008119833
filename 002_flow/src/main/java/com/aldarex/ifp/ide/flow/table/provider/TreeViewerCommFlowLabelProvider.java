/*
 * Table label provider for common flows. Each element must be a FlowProcess, shown as key, name
 * and description in columns 0 to 2, with no images and no listener handling.
 */
package com.aldarex.ifp.ide.flow.table.provider;

import com.aldarex.ifp.ide.flow.model.FlowProcess;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the common flows of TreeViewerCommFlowProvider in three columns: key (path.id), name and
 * description.
 */
public class TreeViewerCommFlowLabelProvider implements ITableLabelProvider {

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {

		// Returning false means a property change never redraws a row here; the viewer has to
		// refresh the element itself.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// An element that is not a FlowProcess throws ClassCastException here.
		FlowProcess fp = (FlowProcess) element;
		if (columnIndex == 0) {
			return StringUtil.getKey(fp.getPath(), fp.getId());
		} else if (columnIndex == 1) {
			return fp.getName();
		} else if (columnIndex == 2) {
			return fp.getDesc();
		}
		return "";
	}

}
