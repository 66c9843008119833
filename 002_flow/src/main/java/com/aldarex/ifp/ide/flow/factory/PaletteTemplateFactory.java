/*
 * Creation factory behind each palette entry.
 */
package com.aldarex.ifp.ide.flow.factory;

import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.model.AbstractActivity;

import org.eclipse.gef.requests.CreationFactory;

/**
 * activityBean工厂
 */
@SuppressWarnings("rawtypes")
public class PaletteTemplateFactory implements CreationFactory {

	private Class type;
    private ActivityBean activityBean=null;
    
	@SuppressWarnings("unchecked")
	public PaletteTemplateFactory(Class c, ActivityBean activityBean) {
		type = c;
		this.activityBean=activityBean;
	}

	/**
	 * Instantiates the configured class through its no-argument constructor and gives it a fresh
	 * copy of the template bean. Any exception during the copy, the instantiation or the cast
	 * yields null.
	 */
	public Object getNewObject() {
		try {
			ActivityBean instanceActivityBean = this.activityBean.copy();
			AbstractActivity abstractActivity = (AbstractActivity) type.newInstance();
			abstractActivity.setActivityBean(instanceActivityBean);
			return abstractActivity;
		} catch (Exception e) {
			return null;
		}
	}

	public Object getObjectType() {
		return type;
	}

}
