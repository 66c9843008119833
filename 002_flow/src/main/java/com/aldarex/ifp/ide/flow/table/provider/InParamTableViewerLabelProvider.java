/*
 * Labels the rows of an input-parameter table, where each row is a ChangeBean checked against an
 * optional data-dictionary node. Column 0 shows the bean's id. It adds a marker suffix and the
 * error icon when no dictionary was given or the id is not one of its keys. Otherwise the icon
 * shows whether the entry is a field set (DictNode) or a single field (DictField). Column 1 shows
 * the reference id. The three images are created together with the provider and are released only
 * in dispose().
 */
package com.aldarex.ifp.ide.flow.table.provider;

import com.aldarex.ifp.ide.flow.Activator;
import com.aldarex.ifp.ide.flow.bean.ChangeBean;
import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class InParamTableViewerLabelProvider implements ITableLabelProvider {

	private DictNode dictNode;
	// Made once here and released in dispose(), not made anew for every cell.
	private Image errorImage = Activator.getImageDescriptor("/icons/error.gif").createImage();
	private Image fieldSetImage = Activator.getImageDescriptor("/icons/fieldSet.gif").createImage();
	private Image fieldImage = Activator.getImageDescriptor("/icons/field.gif").createImage();
	
	/**
	 * With this constructor dictNode stays null, so every row is marked with the
	 * missing-dictionary suffix and the error icon.
	 */
	public InParamTableViewerLabelProvider(){
		
	}
	
	public InParamTableViewerLabelProvider(DictNode dictNode){
		this.dictNode = dictNode;
	}
	
	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {
		errorImage.dispose();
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
		ChangeBean changeBean = (ChangeBean)element;
		if(col == 0){
			if(dictNode == null){
				//数据字典丢失时
				return changeBean.getId() + "[数据字典丢失]";
			}else{
				if(dictNode.containsKey(changeBean.getId())){
					return changeBean.getId();
				}else{
					return changeBean.getId() + "[不在数据字典中]"; 
				}
			}
		}else if(col == 1){
			return changeBean.getRefId();
		}
		// Any column past 1 gets no text.
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int col) {
		ChangeBean changeBean = (ChangeBean)element;
		
		if(col == 0){
			if(dictNode == null){
				//数据字典丢失时
				return errorImage;
			}else{
				if(!dictNode.containsKey(changeBean.getId())){
					return errorImage;
				}else{
					// The key was found above. An entry that is neither a DictNode nor a DictField
					// falls through to no icon.
					AbstractDict abstractDict = dictNode.get(changeBean.getId());
					if(abstractDict instanceof DictNode){
						return fieldSetImage;
					}else if(abstractDict instanceof DictField){
						return fieldImage;
					}
				}
			}
		}
		
		return null;
	}

}
