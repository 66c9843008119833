/*
 * Flow step that always returns 0 and reads or changes nothing in the context.
 */
package com.tellelio.component.action.comm;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

public class TransitionAction extends AbstractAction{

	@Override
	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		return 0;
	}

}
