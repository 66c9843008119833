/*
 * Supplies the data-dictionary tree, with an optional text filter. When a filter is set and the
 * root is asked for its children, the method builds new catalog nodes that hold copies of only the
 * matching entries. Catalogs with no match are dropped, and the source nodes are not modified by
 * this method. Without a filter, or below the root, a node's own children are returned as they
 * are.
 */
package com.aldarex.ifp.ide.flow.table.provider;

import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictNode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TreeViewerContentProvider implements
		IStructuredContentProvider, ITreeContentProvider {
	
	private String filter = "";

	public TreeViewerContentProvider()
	{
		
	}

	public TreeViewerContentProvider(String filter)
	{
		this.filter = filter;
	}
	
	@Override
	public void dispose() {
		

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		

	}

	@Override
	public Object[] getElements(Object inputElement) {
		
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {

		DictNode dictNode = (DictNode)parentElement;
		
		// A null name marks the root here. A named node, or an empty filter, takes the plain child
		// list in the else branch.
		if( dictNode.getName() == null && !"".equals(filter) ){
			List list = new ArrayList<DictNode>();
			if(dictNode.getChildrenMap().size() > 0){		//遍历各个子节点
				for(AbstractDict abstractDict : dictNode.getChildrenMap().values())
				{
					// Every direct child of the root must be a DictNode, or this cast throws.
					DictNode catalogNode = (DictNode) abstractDict;
					DictNode matchedCatalog = new DictNode();
					matchedCatalog.setName(catalogNode.getName());
					
					
					for(AbstractDict entry : catalogNode.getChildrenMap().values())
					{
						// Example: the filter "amt" becomes "AMT" and matches the name "TXN_AMT",
						// because an underscore counts as a word character. It does not match
						// "TXN.AMT". A description such as "Loan amt total" still matches, because
						// ".*" allows any text around the filter.
						String name = entry.getName()==null ? "":entry.getName().toUpperCase();
						String desc = entry.getDesc()==null ? "":entry.getDesc().toUpperCase();
						// The name must be word characters around the filter, while the
						// description may contain it anywhere; both are compared upper-case, the
						// filter as plain text, and a null counts as empty.
						if(name.matches("[\\w]*"+Pattern.quote(filter.toUpperCase())+"[\\w]*") || desc.matches(".*"+Pattern.quote(filter.toUpperCase())+".*")){
							// Matches are keyed by entry name, so two entries with the same name
							// in one catalog leave only the later copy.
							matchedCatalog.put(entry.getName(), entry.copy());
						}
					}
					
					if(matchedCatalog.getChildrenMap().size() > 0)
					{
						list.add(matchedCatalog);
					}
				}
			}
			return list.toArray();
		}
		else
		{
			return dictNode.getChildrenMap().values().toArray();
		}
	}

	@Override
	public Object getParent(Object element) {
		
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		
		// Only a DictNode with at least one child can be expanded.
		if(element instanceof DictNode){
			if(((DictNode)element).getChildrenMap().size() > 0){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
	public String getFilter() {
    	return filter;
    }

    public void setFilter(String filter) {
    	this.filter = filter;
    }

}
