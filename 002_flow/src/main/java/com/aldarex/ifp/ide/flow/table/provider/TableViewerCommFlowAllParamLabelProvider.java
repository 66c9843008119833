/*
 * Labels a table of data-dictionary entries and tells field sets (DictNode) from single fields
 * (DictField) by their type. Column 0 shows the name with the set or field icon, and column 1
 * shows the description. Any other column, or an element of another type, gets no text and no
 * image. The two icons are created for each provider and released in dispose().
 */
package com.aldarex.ifp.ide.flow.table.provider;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class TableViewerCommFlowAllParamLabelProvider implements ITableLabelProvider {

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
	public String getColumnText(Object element, int col) {

		if(element instanceof DictNode){
			if(col == 0){
				return ((DictNode)element).getName();
			}else if(col == 1){
				return ((DictNode)element).getDesc();
			}
		}else if(element instanceof DictField){
			if(col == 0){
				return ((DictField)element).getName();
			}else if(col == 1){
				return ((DictField)element).getDesc();
			}
		}
		// Both types fill only columns 0 and 1, so every column from 2 upward is empty.
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int col) {
		
		if(element instanceof DictNode){
			if(col == 0){
				return fieldSetImage;
			}
		}else if(element instanceof DictField){
			if(col == 0){
				return fieldImage;
			}
		}
		return null;
	}

}
