/*
 * Runs a flow step that loads the class named by the classFullPathName config entry, builds it
 * with its public no-arg constructor and reflectively calls its public exec(BlogicContext,
 * DataMap). The exec result becomes the action result by turning it into text and then an Integer.
 * Each reflection failure stores its own errorCode and errorMsg in the context data map, and the
 * action then returns 1.
 */
package com.tellelio.component.action.comm;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;

public class CustomComponentAction extends AbstractAction{
	private final String  METHOD_NAME="exec";
	@Override
	public int execute(BlogicContext cxt, DataMap confMap) throws BaseException {

		String classFullPathName=confMap.getElementValue("classFullPathName");
		DataMap dm=cxt.getDataMap();
		String errorCode=null;
		String errorMsg=null;
		try {
			Class componentClass=Class.forName(classFullPathName);
			Object component=componentClass.newInstance();
			Method m=componentClass.getMethod(METHOD_NAME, BlogicContext.class,DataMap.class);
			// The action's config map, not the context data map, goes in as params; a result whose
			// text is not an integer throws NumberFormatException, a subclass of
			// IllegalArgumentException, so it lands in the BSZ00004 branch.
			return new Integer(m.invoke(component, cxt,confMap).toString());

		} catch (ClassNotFoundException e) {
			errorCode="BSZ00001";
			errorMsg=String.format("[%s] ClassNotFoundException",classFullPathName);
			e.printStackTrace();
		} catch (InstantiationException e) {
			errorCode="BSZ00002";
			errorMsg=String.format("[%s] InstantiationException",classFullPathName);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			errorCode="BSZ00003";
			errorMsg=String.format("[%s] IllegalAccessException",classFullPathName);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			errorCode="BSZ00004";
			errorMsg=String.format("[%s] IllegalArgumentException",classFullPathName);
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			errorCode="BSZ00005";
			errorMsg=String.format("[%s] InvocationTargetException",classFullPathName);
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			errorCode="BSZ00006";
			errorMsg=String.format("[%s] NoSuchMethodException", classFullPathName);
			e.printStackTrace();
		} catch (SecurityException e) {
			errorCode="BSZ00007";
			errorMsg=String.format("[%s] SecurityException",classFullPathName);
			e.printStackTrace();
		}finally{
			// errorCode is set only inside a catch, so after a successful invoke this finally runs
			// but writes nothing.
			if (StringUtils.isNotBlank(errorCode)) {
				dm.put("errorCode", errorCode);
				dm.put("errorMsg", errorMsg);
			}
		}
		// Reached only after one of the catches above has handled an exception.
		return 1;
	}

}
