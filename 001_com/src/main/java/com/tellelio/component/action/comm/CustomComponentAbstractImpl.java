/*
 * Abstract base declaring exec(BlogicContext, DataMap), which CustomComponentAction finds by class
 * name and calls reflectively.
 */
package com.tellelio.component.action.comm;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;

public abstract class CustomComponentAbstractImpl {

	/**
	 * @return int 0 正常流程 1 异常流程
	 */
	public abstract  int  exec(BlogicContext blogicCtx, DataMap params);
}
