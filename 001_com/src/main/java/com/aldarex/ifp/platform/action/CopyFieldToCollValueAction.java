/*
 * Appends rows to a DataList held in the data map, one row per record in the collValue
 * configuration. Each row's columns are filled from data map fields named in that record, and the
 * rest are set to blank.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.flow.action.AbstractAction;

import java.util.Iterator;

import org.springframework.util.StringUtils;

/**
 * 数据传递到集合值
 */
public class CopyFieldToCollValueAction extends AbstractAction {
	
	public int execute(BlogicContext context, DataMap confMap)
			throws ActionException {
		DataMap dataMap = context.getDataMap();
		String collName = confMap.getElementValue("collName");
		// All three configuration values are required, and a blank one stops the action before the
		// collection is looked up.
		if (!StringUtils.hasText(collName)) {
			throw new ActionException("数据集合名称为null");
		}
		String fieldName = confMap.getElementValue("fieldName");
		if (!StringUtils.hasText(fieldName)) {
			throw new ActionException("字段名称为null");
		}
		String collValue = confMap.getElementValue("collValue");
		if (!StringUtils.hasText(collValue)) {
			throw new ActionException("数据集合值为null");
		}
		
		// 获取集合
		if (!dataMap.containsKey(collName)) {
			throw new ActionException("数据集合不存在: " + collName);
		} else {
			DataElement dataElement = dataMap.get(collName);
			if (dataElement instanceof DataList) {
				try {
					DataList dataList = (DataList) dataElement;
					
					//格式：用户ID#用户名称.路径#路径
					String[] records = collValue.split(getFieldSeperatorRegex());
					//格式：用户ID,用户名称,路径
					String[] fNames = fieldName.split(getFieldSeperatorRegex());
					
					// Each record is split on "#", and its i-th part names the data map field for
					// the i-th configured name. With names id and name, record uid#uname fills id
					// from field uid and name from uname.
					for (String record : records) {
						String[] fields = record.split("#");
						DataMap dMap = dataList.createSubDataMap();
						DataMap defineMap = dMap.getDefineMap();
						// The new row's define map supplies its columns. A column matching a
						// configured name, ignoring case, is filled, and the labelled continue
						// skips the blank default below.
						loop:for (Iterator<String> iterator = defineMap.keySet().iterator(); iterator.hasNext();) {
							String key = iterator.next();
							for (int i=0; i<fNames.length; i++){
								String fName = fNames[i];
								if (key.equalsIgnoreCase(fName)) {
									// The value is stored under the configured spelling of the
									// name. A record with fewer parts than names fails here and
									// surfaces as an ActionException.
									dMap.put(fName, new DataField(fName, dataMap.getElementValue(fields[i])));
									continue loop;
								}
							}
							dMap.put(key, new DataField(key, ""));
						}
						dataList.add(dMap);
					}
					return 0;
				} catch (Exception e) {
					throw new ActionException(e);
				}

			} else {
				throw new ActionException("非集合类型: " + collName);
			}
		}
	}	
}
