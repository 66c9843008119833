package com.aldarex.ifp.ide.flow.serializer;

import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;

import java.util.List;

import org.dom4j.Element;

/**
 * 持久化类接口
 */
public interface IXMLPersistent {

	/**
	 * 从指定的XML节点文件中装载针对 模型级别 Activity 的xml 表示
	 * @param root
	 * @param list
	 */
	public void LoadFromXMLNode(Element root,List<ActivitySetBean> list);
	
	
	/**
	 * 将指定的对象模型内容 保存对象的XML表示到指定的节点中
	 * @param root
	 */
	public void SaveToXMLNode(Element root);
	
	
	/**
	 * 将指定的对象模型 持久化为 导入导出类型的 XML文件
	 * @param root
	 */
	public void ExportToXMLNode(Element root);
	
}
