/*
 * Labels the rows of the data-dictionary tree. A DictNode shows its name and description with the
 * field-set icon. A DictField shows its name, description and default value with the field icon.
 * The icon appears only in column 0, and both images are created for each provider and freed in
 * dispose().
 */
package com.aldarex.ifp.ide.flow.table.provider;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class TreeViewerLabelProvider implements ITableLabelProvider {

	// Made once here and released in dispose(), not made anew for every cell.
	private Image fieldSetImage = Activator.getImageDescriptor("/icons/fieldSet.gif").createImage();
	private Image fieldImage = Activator.getImageDescriptor("/icons/field.gif").createImage();

	@Override
	public void addListener(ILabelProviderListener listener) {
		

	}

	@Override
	public void dispose() {
		fieldSetImage.dispose();
		fieldImage.dispose();
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		

	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if(element instanceof DictNode){
			if(columnIndex == 0){
				return fieldSetImage;
			}
		}else if(element instanceof DictField){
			if(columnIndex == 0){
				return fieldImage;
			}
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if(element instanceof DictNode){
			if(columnIndex == 0){
				return ((DictNode)element).getName();
			}else if(columnIndex == 1){
				return ((DictNode)element).getDesc();
			}
		}else if(element instanceof DictField){
			if(columnIndex == 0){
				return ((DictField)element).getName();
			}else if(columnIndex == 1){
				return ((DictField)element).getDesc();
			}else if(columnIndex == 2){
				// Only fields have a third column. For a DictNode, column 2 falls through to the
				// empty string.
				return ((DictField)element).getDefaultValue();
			}
		}
		// Unlike getColumnImage, an unknown element or column here yields an empty string instead
		// of null.
		return "";
	}

}
