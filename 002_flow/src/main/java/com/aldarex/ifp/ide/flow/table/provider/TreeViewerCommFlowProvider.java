package com.aldarex.ifp.ide.flow.table.provider;

import com.aldarex.ifp.ide.flow.model.FlowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Flat content provider over an Ehcache Cache of FlowProcess values. Nothing reports children, so
 * the tree shows one level.
 */
public class TreeViewerCommFlowProvider implements
		IStructuredContentProvider, ITreeContentProvider {
	
	private String filter = "";
	
	
	public TreeViewerCommFlowProvider()
	{
		
	}

	public TreeViewerCommFlowProvider(String filter)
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
		
		Cache cache = (Cache)parentElement;
		
		List list = new ArrayList<FlowProcess>();
		
		List<String> keyList = cache.getKeys();
		
		if(!"".equals(filter))	//如果有过滤条件
		{
			for(String key : keyList)
			{
				// A key whose element is gone by the time get runs is skipped in both branches.
				Element e = cache.get(key);
				if(e == null)
					continue;
				
				FlowProcess fp = (FlowProcess) e.getObjectValue();
				// Case-insensitive: a key matches when only word characters or dots surround the
				// filter, e.g. filter "pay" matches key "com.pay_main"; a name matches when it
				// contains the filter anywhere. The filter is taken as plain text, and a flow
				// without a name is matched by its key alone.
				if(key.toUpperCase().matches("[\\w\\.]*"+Pattern.quote(filter.toUpperCase())+"[\\w\\.]*") 
				 || fp.getName() != null && fp.getName().toUpperCase().matches(".*"+Pattern.quote(filter.toUpperCase())+".*"))
				{
					list.add(e.getObjectValue());
				}
			}
		}
		else
		{
			for(String key : keyList)
			{
				Element e = cache.get(key);
				if(e != null)
					list.add(e.getObjectValue());
			}
		}
		
		return list.toArray();
	}

	@Override
	public Object getParent(Object element) {
		
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		
		return false;
	}
	
	public String getFilter() {
    	return filter;
    }

    public void setFilter(String filter) {
    	this.filter = filter;
    }
}
