package com.aldarex.ifp.platform.example;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;

import org.apache.commons.lang3.StringUtils;

import ynet.itifp.commonLib.service.IService;

/**
 * The application's service that the example host injects into ComponentTemplate. Its methods take
 * the flow context and return the data to merge into it.
 */
public class ExampleService implements IService {

	/**
	 * Greets the customer in the "name" field; a blank name fails with "[EX0001]...".
	 */
	public DataMap greet(BlogicContext context) throws ActionException {
		String name = context.getDataMap().getElementValue("name");
		if (StringUtils.isBlank(name)) {
			throw new ActionException(new IllegalArgumentException("[EX0001]name is empty"));
		}
		DataMap result = new DataMap();
		result.put("greeting", "Hello, " + name.trim());
		return result;
	}
}
