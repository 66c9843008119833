/*
 * Labels the rows of a communication-flow input/output table, where each row is a two-element
 * array. The first element is a String, shown as is in column 0, and the second is a ChangeBean.
 * Column 1 shows the bean's mapping id with its reference, together with an icon. Column 2 shows
 * the description of the dictionary entry keyed by the bean's id. The dictionary node comes from
 * the constructor, and the two icons are freed in dispose().
 */
package com.aldarex.ifp.ide.flow.table.provider;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.bean.ChangeBean;
import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictNode;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class TableViewerCommFlowInOutLabelProvider implements ITableLabelProvider {

	private DictNode dictNode;
	// Made once here and released in dispose(), not made anew for every cell.
	private Image fieldSetImage = Activator.getImageDescriptor("/icons/fieldSet.gif").createImage();
	private Image fieldImage = Activator.getImageDescriptor("/icons/field.gif").createImage();
	
	public TableViewerCommFlowInOutLabelProvider(DictNode dictNode){
		this.dictNode = dictNode;
	}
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

	//如果dictNode为空  则说明  数据字典丢失   目前位置未考虑到此种情况
	@Override
	public String getColumnText(Object element, int col) {
		Object[] objs = (Object[])element;
		ChangeBean changeBean = (ChangeBean)objs[1];
		if(col == 0){
			return (String)objs[0];
		}if(col == 1){
			return changeBean.getMappingIdAndRefer();
		}else if(col == 2){
			AbstractDict abstractDict = dictNode.get(changeBean.getId());
			// When the lookup yields null, the description cell is left empty.
			if(abstractDict != null){
				return abstractDict.getDesc();
			}
		}
		return null;
	}
	
	@Override
	public Image getColumnImage(Object element, int col) {
		
		Object[] objs = (Object[])element;
		ChangeBean changeBean = (ChangeBean)objs[1];
		
		
		if(col == 1){
			// Only a DictNode result gets the field-set icon. Every other result gets the field
			// icon, so column 1 always shows an icon.
			AbstractDict abstractDict = dictNode.get(changeBean.getId());
			
			if(abstractDict instanceof DictNode){
				return fieldSetImage;
			}else{
				return fieldImage;
			}
		}
		return null;
	}

}
