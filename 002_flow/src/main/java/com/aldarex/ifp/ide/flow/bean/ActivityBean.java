/*
 * Holds one flow node's id, icon, reference id and an ordered map of PropertyBean values, and
 * moves them to and from dom4j XML. LoadFromXMLNode rebuilds the map from the definition stored
 * under this bean's id in the activity sets, so id must be set before calling it. SaveToXMLNode
 * writes the editor's own conf element, and ExportToXMLNode writes a bl:actionConfig element with
 * line breaks stripped. Both writers rely on the name entry coming before the desc entry in map
 * order.
 */
package com.aldarex.ifp.ide.flow.bean;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.serializer.IXMLPersistent;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Element;

/**
 * Activity 流程节点对象Bean
 */
public class ActivityBean implements Cloneable, Serializable, IXMLPersistent {
	private static final long serialVersionUID = -1197340723140888394L;
	private String id = "";
	private String name = "";
	private String actionName = "";
	private String referId = "";
	private String icon = "";
	private String desc = "";
	/**
	 * Stays null until it is set or loaded. The save and export methods write nothing while it is
	 * null or empty, but copy iterates it directly and needs it to be non-null.
	 */
	private Map<String, PropertyBean> propertiesMap = null;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActionName() {
		return this.actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getReferId() {
		return this.referId;
	}

	public void setReferId(String referId) {
		this.referId = referId;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Map<String, PropertyBean> getPropertiesMap() {
		return this.propertiesMap;
	}

	public void setPropertiesMap(Map<String, PropertyBean> propertiesMap) {
		this.propertiesMap = propertiesMap;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Object.clone is shallow, so the clone shares this propertiesMap until copy replaces it.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public ActivityBean copy() throws CloneNotSupportedException {
		ActivityBean newObj = (ActivityBean) clone();
		// A LinkedHashMap keeps the source's entry order, so the copy is saved in the same
		// property order. Each PropertyBean is copied through its own copy method.
		newObj.propertiesMap = new LinkedHashMap<String, PropertyBean>();
		Iterator<Entry<String, PropertyBean>> it = propertiesMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, PropertyBean> en = it.next();
			newObj.getPropertiesMap().put(en.getKey(), en.getValue().copy());
		}
		return newObj;
	}

	/**
	 * The set definition supplies icon, referId and the property metadata, and the XML element
	 * supplies only the values. If no set holds this id, the bean is left unchanged.
	 */
	@Override
	public void LoadFromXMLNode(Element element,
			List<ActivitySetBean> activitySetBeanList) {
		ActivityBean srcActivityBean = null;
		for (ActivitySetBean activitySetBean : activitySetBeanList) {
			// Every matching set rebuilds propertiesMap from scratch, so when several sets hold
			// the same id the last one wins.
			if (activitySetBean.getActivityBeanMap().containsKey(id)) {
				// 新的action基础信息
				srcActivityBean = activitySetBean.getActivityBeanMap().get(id);

				// 只初始化icon和referId
				this.icon = srcActivityBean.getIcon();
				this.referId = srcActivityBean.getReferId();

				this.propertiesMap = new LinkedHashMap<String, PropertyBean>();
				PropertyBean newPropertyBean = new PropertyBean();
				newPropertyBean.setId(Constance.PRPPERTIES_NAME);
				newPropertyBean.setName(Constance.PRPPERTIES_NAME_CN);
				newPropertyBean.setDefaultValue(srcActivityBean.getName());
				newPropertyBean.setValue(srcActivityBean.getName());
				this.propertiesMap.put(Constance.PRPPERTIES_NAME,
						newPropertyBean);

				newPropertyBean = new PropertyBean();
				newPropertyBean.setId(Constance.PRPPERTIES_DESC);
				newPropertyBean.setName(Constance.PRPPERTIES_DESC_CN);
				// The description entry is seeded with the definition's name as well. The writers
				// skip it while its value still equals the name value.
				newPropertyBean.setDefaultValue(srcActivityBean.getName());
				newPropertyBean.setValue(srcActivityBean.getName());
				this.propertiesMap.put(Constance.PRPPERTIES_DESC,
						newPropertyBean);

				try {
					if (element != null) {
						// 读取元素的所有属性
						Iterator<Element> properties = element.elementIterator();
						PropertyBean propertyBean = null;
						PropertyBean srcPropertyBean = null;
						Map<String, PropertyBean> srcPropertiesMap = srcActivityBean.getPropertiesMap();
						while (properties.hasNext()) {
							Element property = properties.next();
							// A child element is matched to a definition by its "name" attribute,
							// and the result is stored under the definition's id.
							srcPropertyBean = srcPropertiesMap.get(property.attributeValue("name"));
							if (srcPropertyBean != null) {
								propertyBean = new PropertyBean();
								propertyBean.setId(srcPropertyBean.getId());
								propertyBean.setName(srcPropertyBean.getName());
								propertyBean.setDefaultValue(srcPropertyBean.getDefaultValue());

								String property_value = property.attributeValue("value");
								// The "value" attribute is preferred. When it has no text, the
								// element body is used instead, which is how a multi-line CDATA
								// value written by SaveToXMLNode is read back; for example, a
								// property element holding CDATA "a\nb" yields "a\nb".
								if (!StringUtil.hasText(property_value)) {
									String propertyText = property.getText();
									if (propertyText != null) {
										property_value = propertyText;
									}
								}
								propertyBean.setValue(property_value);
								propertyBean.setDesc(srcPropertyBean.getDesc());
								propertyBean.setEditorClass(srcPropertyBean.getEditorClass());
								propertyBean.setNeed(srcPropertyBean.isNeed());
								propertyBean.setValueList(srcPropertyBean.getValueList());
								// If the XML also carries actionName or actionDesc, this replaces
								// the seeded entry. A LinkedHashMap keeps the entry's first
								// position when a key is reused.
								this.propertiesMap.put(propertyBean.getId(),
										propertyBean);
							} else {
								Log.logError("加载属性配置时出错，在actionSet中找不到属性定义："
										+ actionName + "." + property.attributeValue("name"));
							}
						}
						// Properties defined in the set but missing from the XML are added, each as
						// a copy of the set's PropertyBean.
						Iterator<String> it = srcPropertiesMap.keySet()
								.iterator();
						while (it.hasNext()) {
							String key = it.next();
							if (!this.propertiesMap.containsKey(key)) {
								Log.logError("加载属性配置时出错，发现新增属性定义："
										+ id + "." + key);
								this.propertiesMap.put(key,
										srcPropertiesMap
												.get(key).copy());
								Log.logWarn("添加新增属性定义到组件中，请设置："
										+ actionName + "." + key);
							}
						}
					}
				} catch (Exception e) {
					Log.logError("加载属性配置时出错：" + actionName);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The conf element is created only when the first property is written, so nothing is appended
	 * if every entry is skipped. The name entry is never written. Desc is written only when it
	 * differs from the name seen earlier in iteration: name "Check" with desc "Check" writes
	 * nothing for desc, while desc "Verify" writes a property with name actionDesc and value
	 * "Verify".
	 */
	@Override
	public void SaveToXMLNode(Element element) {
		Element e_conf = null;
		if ((this.propertiesMap != null) && (this.propertiesMap.size() > 0)) {
			Iterator<Entry<String, PropertyBean>> it = this.propertiesMap
					.entrySet().iterator();
			String desc = "";
			while (it.hasNext()) {
				Entry<String, PropertyBean> en = it.next();
				PropertyBean pb = en.getValue();
				if (pb.getId().equals(Constance.PRPPERTIES_NAME)) {
					desc = pb.getValue();
				} else if (!pb.getId().equals(Constance.PRPPERTIES_DESC)
						|| !pb.getValue().equals(desc)) {
					if (e_conf == null) {
						e_conf = element.addElement("conf");
					}
					Element e_property = e_conf.addElement("property");
					e_property.addAttribute("name", pb.getId());
					// 如果值包括换行符，把值放到CDATA中保存
					String v = pb.getValue();
					// A value with a line break goes into CDATA body text rather than an
					// attribute, which LoadFromXMLNode reads back through getText.
					if (v.indexOf("\n") >= 0) {
						e_property.addCDATA(pb.getValue());
					} else {
						e_property.addAttribute("value", pb.getValue());
					}
				}
			}
		}
	}

	/**
	 * Uses the same name and desc filtering as SaveToXMLNode, with bl-prefixed element names.
	 */
	@Override
	public void ExportToXMLNode(Element element) {
		Element e_conf = null;
		if ((this.propertiesMap != null) && (this.propertiesMap.size() > 0)) {
			Iterator<Entry<String, PropertyBean>> it = this.propertiesMap
					.entrySet().iterator();
			String desc = "";
			while (it.hasNext()) {
				Entry<String, PropertyBean> en = it.next();
				PropertyBean pb = en.getValue();
				if (pb.getId().equals(Constance.PRPPERTIES_NAME)) {
					desc = pb.getValue();
				} else if (!pb.getId().equals(Constance.PRPPERTIES_DESC)
						|| !pb.getValue().equals(desc)) {
					if (e_conf == null) {
						e_conf = element.addElement("bl:actionConfig");
					}
					Element e_property = e_conf.addElement("bl:property");
					e_property.addAttribute("name", pb.getId());
					String value = pb.getValue();
					// The value is always written as an attribute, so CRLF pairs are removed first
					// and then lone LFs: "a\r\nb\nc" becomes "abc". A lone CR is kept.
					value = value.replaceAll("\r\n", "");
					value = value.replaceAll("\n", "");
					e_property.addAttribute("value", value);
				}
			}
		}
	}
}
