/*
 * Holds one editable flow and moves it to and from dom4j XML. The flow has a root FlowBean of
 * activities, any sub-flows stored in the root's child map, a dictionary of referenced parameters,
 * and lists of input and output parameter mappings. LoadFromXMLNode reads the attributes first,
 * then the "flow" activities, each "subFlow", the dictionary, the inputs and the outputs.
 * SaveToXMLNode writes the same layout back, while ExportToXMLNode writes a "bl:"-prefixed layout
 * whose dictionary entries are looked up again in the project dictionary. projectKey must be set
 * before loadDict or ExportToXMLNode runs, because both fetch the project dictionary with it.
 * addChild and removeChild change the current flow's activity list and fire property changes so
 * listeners can react.
 */
package com.aldarex.ifp.ide.flow.model;

import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.ChangeBean;
import com.aldarex.ifp.ide.flow.bean.FlowBean;
import com.aldarex.ifp.ide.flow.dict.AbstractDict;
import com.aldarex.ifp.ide.flow.dict.DictField;
import com.aldarex.ifp.ide.flow.dict.DictNode;
import com.aldarex.ifp.ide.flow.helper.DictionaryHelper;
import com.aldarex.ifp.ide.flow.log.Log;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Element;

/**
 * 会话类
 *
 */
public class FlowProcess extends ModelElement {

	private static final long serialVersionUID = -5478693636480758659L;

	/**
	 *  活动节点增加变化属性
	 */
	public final static String CHILD_ADDED_PROP = "FlowProcess.ChildrenAdded"; //$NON-NLS-1$
	/**
	 * 活动节点删除变化属性
	 */
	public final static String CHILD_REMOVED_PROP = "FlowProcess.ChildrenRemoved"; //$NON-NLS-1$
	/**
	 * 会话节点更新变化属性
	 */
	public final static String CHILD_REFRESH_PROP = "FlowProcess.ChildrenRefresh"; //$NON-NLS-1$

	/**
	 * 主键ID
	 */
	private String id;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 描述
	 */
	private String desc;

	/**
	 * 业务项目路径
	 */
	private String path;
	/**
	 *  业务项目文件路径
	 */
	private String filePath;
	/**
	 *  项目key值
	 */
	private String projectKey;

	/**
	 * 当前所加载的流程信息
	 */
	private FlowBean currentFlow;

	/**
	 * 所有参数的数据字典
	 */
	private DictNode allParamDict;

	/**
	 * 整体输入参数
	 */
	private List<ChangeBean> inParamList;

	/**
	 * 整体输出参数
	 */
	private List<ChangeBean> outParamList;

	/**
	 * 是否共用标志
	 */
	private boolean commonFlag;

	/**
	 * 会话构造函数
	 */
	public FlowProcess() {
		// Everything starts empty rather than null, so the getters work before any load. loadInput
		// and loadOutput append to these lists without clearing them, so loading twice into one
		// instance repeats the parameters.
		currentFlow = new FlowBean();
		allParamDict = new DictNode("logicParams", "逻辑参数集合");
		inParamList = new ArrayList<ChangeBean>();
		outParamList = new ArrayList<ChangeBean>();
		commonFlag = false;
	}

	/**
	 * 添加活动节点
	 * 
	 * @param activity
	 *            活动节点
	 * @return true：添加成功，false：添加失败
	 */
	public boolean addChild(AbstractActivity activity) {
		// The new activity is named from its type id plus a counter kept per type id in the flow's
		// count map. If the map holds "task"→2, the name becomes "task3" and the map is set to 3.
		// A first "task" gets "task0" and the map is set to 0.
		Integer count = 0;
		String key = activity.getActivityBean().getId();
		Map<String, Integer> activitieCount = this.currentFlow
				.getActivitieCount();
		if (activitieCount.containsKey(key)) {
			count = activitieCount.get(key);
			count++;
		}
		activity.getActivityBean().setActionName(activity.getActivityBean().getId() + count);
		// The counter is stored only when the list accepts the activity. A rejected add leaves the
		// counter unchanged, but the action name has already been set.
		if (activity != null && currentFlow.getActivities().add(activity)) {
			activitieCount.put(key, count);
			firePropertyChange(CHILD_ADDED_PROP, null, activity);
			return true;
		}
		return false;
	}

	/**
	 * 获取流程活动节点
	 * 
	 * @return 活动节点集合
	 */
	public List getChildren() {
		// Returns the current flow's own list, not a copy, so changes made through it skip the
		// property-change events.
		return this.currentFlow.getActivities();
	}

	/**
	 * 设置流程活动节点
	 * 
	 * @param activities
	 *            活动节点集合
	 */
	public void setChildren(List<AbstractActivity> activities) {
		// Only the list is replaced. The per-type counters in the flow's count map keep their old
		// values.
		this.currentFlow.setActivities(activities);
	}

	/**
	 * 删除相应的活动节点
	 * 
	 * @param activity
	 *            活动节点
	 * @return 删除成功为真，删除失败为假
	 */
	public boolean removeChild(AbstractActivity activity) {
		// The per-type counter is not decreased, so a later addChild does not reuse the removed
		// activity's number.
		if (activity != null && currentFlow.getActivities().remove(activity)) {
			firePropertyChange(CHILD_REMOVED_PROP, null, activity);
			return true;
		}
		return false;
	}

	/**
	 * 从xml节点加载流程信息
	 * 
	 * @param node
	 *            流程xml节点信息
	 * @param activitySetBeanList
	 */
	@Override
	public void LoadFromXMLNode(Element node,
			List<ActivitySetBean> activitySetBeanList) {

		if (node != null) {

			name = node.attributeValue("name");
			// A missing attribute gives false, because Boolean.parseBoolean returns false for
			// null.
			commonFlag = Boolean.parseBoolean(node.attributeValue("commonFlag"));

			// The description is read from the attribute first. If the attribute has no text, the
			// child "desc" element is used instead, which is where SaveToXMLNode puts descriptions
			// that contain line breaks.
			String descValue = node.attributeValue("desc");
			if (!StringUtil.hasText(descValue)) {
				Element descElement = node.element("desc");
				if (descElement != null) {
					String text = descElement.getText();
					if (text != null) {
						descValue = text;
					}
				}
			}
			this.desc = descValue;

			Element flowElement = node.element("flow");

			// Without a "flow" element the root flow keeps no loaded activities, but sub-flows and
			// parameters are still read.
			if (flowElement != null) {
				this.loadActivities(currentFlow, flowElement,
						activitySetBeanList);
			}

			// 处理子流程，取出后直接存储在父流程的map中
			Iterator<Element> subFlowIterator = node
					.elementIterator("subFlow");
			// Each sub-flow gets its own FlowBean and counters and is stored under its "id"
			// attribute, so a repeated id replaces the earlier sub-flow. Setting the parent lets
			// the save and export methods find the root again when a sub-flow is current.
			while (subFlowIterator.hasNext()) {
				Element subFlowElement = subFlowIterator.next();
				FlowBean subFlowBean = new FlowBean();
				this.loadActivities(subFlowBean, subFlowElement,
						activitySetBeanList);
				currentFlow.getChildMap().put(subFlowElement.attributeValue("id"), subFlowBean);
				subFlowBean.setParent(currentFlow);
			}

			this.loadDict(node);
			this.loadInput(node);
			this.loadOutput(node);
		}
	}
	/**
	 * 加载数据字典
	 * @param node
	 */
	public void loadDict(Element node)
	{
		// Each "field" referId is searched for in the top-level nodes of the project dictionary,
		// in the order their values come back, and the first node that has it wins. A referId
		// found nowhere is logged and left out of allParamDict.
		if(node != null){
			// 加载数据字典
			Element dictElement = node.element("dict");
			if (dictElement != null) {
				// 获取项目数据字典
				DictNode dict = DictionaryHelper
						.getCurrentProjectDict(projectKey);
				// The snapshot is taken once and reused for every field.
				Object[] objects = dict.getChildrenMap().values().toArray();
				Iterator<Element> dictIter = dictElement
						.elementIterator("field");
				if (dictIter.hasNext()) {
					while (dictIter.hasNext()) {
						boolean isFound = false;
						Element element = dictIter.next();
						String referId = element.attributeValue("referId");
						for (Object object : objects) {
							DictNode dictNode = (DictNode)object;
							if (dictNode.containsKey(referId)) {
								AbstractDict abstractDict = dictNode.get(referId);
								// 特殊默认值处理
								String defaultValue = element
										.attributeValue("defaultValue");
								// With a defaultValue override, a copy of the field is stored so
								// the project dictionary's own field keeps its default. Without an
								// override, or for a non-field entry, the project's object itself
								// is stored.
								if(defaultValue!=null && abstractDict instanceof DictField){
									DictField dictField = (DictField)abstractDict.copy();
									dictField.setDefaultValue(defaultValue);
									this.allParamDict.put(referId, dictField);
								}else{
									this.allParamDict.put(referId, abstractDict);
								}
								isFound = true;
								break;
							}
						}
						if (!isFound) {
							Log.logError("在数据字典中找不到在本逻辑定义的参数：" + referId);
						}

					}
				}

			}
		}
	}
	/**
	 * 加载输入参数
	 * @param node
	 */
	public void loadInput(Element node)
	{
		// Each input "field" becomes a ChangeBean with its id and, as the reference, the
		// "sourceId" attribute. A missing attribute leaves the reference null.
		if(node != null){
			// 加载输入参数
			Element inputElement = node.element("input");
			if (inputElement != null) {
				Iterator<Element> inputIter = inputElement
						.elementIterator("field");
				if (inputIter.hasNext()) {
					while (inputIter.hasNext()) {
						Element element = inputIter.next();
						ChangeBean changeBean = new ChangeBean();
						changeBean.setId(element.attributeValue("id"));
						changeBean.setRefId(element.attributeValue("sourceId"));
						this.inParamList.add(changeBean);
					}
				}
			}
		}
	}
	/**
	 * 加载输出参数
	 * @param node
	 */
	public void loadOutput(Element node)
	{
		// Works like loadInput, except that the reference comes from the "targetId" attribute.
		if(node != null){
			// 加载输出参数
			Element outputElement = node.element("output");
			if (outputElement != null) {
				Iterator<Element> outputIter = outputElement
						.elementIterator("field");
				if (outputIter.hasNext()) {
					while (outputIter.hasNext()) {
						Element element = outputIter.next();
						ChangeBean changeBean = new ChangeBean();
						changeBean.setId(element.attributeValue("id"));
						changeBean.setRefId(element.attributeValue("targetId"));
						this.outParamList.add(changeBean);
					}
				}
			}
		}
	}

	/**
	 * 保存xml时调用，主要是将信息转为xml节点
	 * 
	 * @param node
	 */
	@Override
	public void SaveToXMLNode(Element node) {

		node.addAttribute("name", this.name);
		node.addAttribute("commonFlag", String.valueOf(this.commonFlag));
		// A description with a newline goes into a CDATA child element so the line breaks survive.
		// LoadFromXMLNode reads that element when the attribute has no text.
		if (this.desc != null && this.desc.indexOf("\n") >= 0) {// 存在换行时使用CDATA
			Element descElement = node.addElement("desc");
			descElement.addCDATA(this.desc);
		} else {
			node.addAttribute("desc", this.desc);
		}
		// 加入数据字典
		Element dictElement = node.addElement("dict");
		if (this.allParamDict != null) {
			Iterator<Entry<String, AbstractDict>> dictIterator = this.allParamDict.getChildrenMap()
					.entrySet().iterator();
			while (dictIterator.hasNext()) {
				Entry<String, AbstractDict> dictEntry = dictIterator.next();
				Element fieldElement = dictElement.addElement("field");
				fieldElement.addAttribute("referId", dictEntry.getKey());
				if(dictEntry.getValue() instanceof DictField){
					DictField dictField = (DictField)dictEntry.getValue();
					fieldElement.addAttribute("defaultValue", dictField.getDefaultValue());
				}
			}
		}
		// 加入输入参数
		Element inputElement = node.addElement("input");
		if (this.inParamList != null) {
			for (int i = 0; i < this.inParamList.size(); i++) {
				ChangeBean changeBean = this.inParamList.get(i);
				Element fieldElement = inputElement.addElement("field");
				fieldElement.addAttribute("id", changeBean.getId());
				String refId = changeBean.getRefId();
				// No source is written when the reference is null, empty or the same as the id.
				// For example, id "amount" with reference "amount" gives only id="amount", and
				// reloading that entry yields a null reference.
				if(refId==null || "".equals(refId) || refId.equals(changeBean.getId())){
					continue;
				}
				fieldElement.addAttribute("sourceId", changeBean.getRefId());
			}
		}
		// 加入输出参数
		Element outputElement = node.addElement("output");
		if (this.outParamList != null) {
			for (int i = 0; i < this.outParamList.size(); i++) {
				ChangeBean changeBean = this.outParamList.get(i);
				Element fieldElement = outputElement.addElement("field");
				fieldElement.addAttribute("id", changeBean.getId());
				String refId = changeBean.getRefId();
				if(refId==null || "".equals(refId) || refId.equals(changeBean.getId())){
					continue;
				}
				fieldElement.addAttribute("targetId", changeBean.getRefId());
			}
		}
		// 保存节点信息
		Element flowElement = node.addElement("flow");
		// If the current flow is a sub-flow, saving starts from its parent so the whole process is
		// written. Only one parent level is followed.
		FlowBean rootFlow = currentFlow;
		if (currentFlow.getParent() != null) {
			rootFlow = currentFlow.getParent();
		}
		// Root activities go under "flow", then each child-map entry is written as a "subFlow"
		// carrying its map key as the id.
		this.saveActivities(rootFlow, flowElement);
		// 保存子流程信息
		Iterator<Entry<String, FlowBean>> flowBeanIterator = rootFlow
				.getChildMap().entrySet().iterator();
		while (flowBeanIterator.hasNext()) {
			Entry<String, FlowBean> flowBeanEntry = flowBeanIterator.next();
			FlowBean flowBean = flowBeanEntry.getValue();
			Element subFlowElement = node.addElement("subFlow");
			subFlowElement.addAttribute("id", flowBeanEntry.getKey());
			this.saveActivities(flowBean, subFlowElement);
		}
	}

	/**
	 * 导出，将信息转为xml节点
	 * 
	 * @param node
	 */
	@Override
	public void ExportToXMLNode(Element node) {

		// Unlike the save format, the id is built from path and id, the flag attribute is
		// "common", and no description is written.
		node.addAttribute("id", StringUtil.getKey(this.path, this.id));
		node.addAttribute("name", this.name);
		node.addAttribute("common", String.valueOf(this.commonFlag));
		// 加入数据字典
		Element dictElement = node.addElement("bl:dataDictionary");
		if (this.allParamDict != null) {
			// The stored entries are not written directly. Each key is looked up again in the
			// project dictionary, first matching node wins, and a key found in no node produces no
			// output and no log.
			DictNode dict = DictionaryHelper
					.getCurrentProjectDict(projectKey);
			Object[] objects = dict.getChildrenMap().values().toArray();
			//结构树中对应的field
			DictField dataField = null;

			Iterator<Entry<String, AbstractDict>> dictIterator = this.allParamDict
					.getChildrenMap().entrySet().iterator();
			while (dictIterator.hasNext()) {
				Entry<String, AbstractDict> dictEntry = dictIterator.next();
				String key = dictEntry.getKey();
				for (Object object : objects) {
					DictNode allNode = (DictNode)object;
					if (!allNode.containsKey(key)) {
						continue;
					}
					AbstractDict abstractDict = allNode.get(key);
					// A matched node is exported whole, children included, through exportDictList.
					if(abstractDict instanceof DictNode){
						//导出数据字典节点
						exportDictList(dictElement,(DictNode) abstractDict);
					}else if(abstractDict instanceof DictField){
						dataField = (DictField) abstractDict;
						Element fieldElement = dictElement.addElement("bl:dataField");
						fieldElement.addAttribute("name", dictEntry.getKey());
						fieldElement.addAttribute("desc", dataField.getDesc());
						// When the project entry is a field, the stored entry is cast to a field
						// as well. Its default is used if it has text, otherwise the project
						// field's default: stored "0" with project "" exports "0", and a stored
						// empty value exports the project's default.
						DictField dictField = (DictField) dictEntry
								.getValue();
						// 特殊属性默认值处理
						if (StringUtil.hasText(dictField
								.getDefaultValue())) {
							fieldElement.addAttribute(
									"defaultValue",
									dictField.getDefaultValue());
						} else {
							fieldElement.addAttribute(
									"defaultValue",
									dataField.getDefaultValue());
						}
					}
					// Stops at the first node containing the key, matching how loadDict resolves
					// keys.
					break;
				}
			}
		}
		// 加入输入参数
		Element inputElement = node.addElement("bl:input");
		if (this.inParamList != null) {
			for (int i = 0; i < this.inParamList.size(); i++) {
				ChangeBean changeBean = this.inParamList.get(i);
				Element fieldElement = inputElement.addElement("bl:inField");
				fieldElement.addAttribute("name", changeBean.getId());
				String refId = changeBean.getRefId();
				if(refId==null || "".equals(refId) || refId.equals(changeBean.getId())){
					continue;
				}
				fieldElement.addAttribute("sourceName", changeBean.getRefId());
			}
		}
		// 加入输出参数
		Element outputElement = node.addElement("bl:output");
		if (this.outParamList != null) {
			for (int i = 0; i < this.outParamList.size(); i++) {
				ChangeBean changeBean = this.outParamList.get(i);
				Element fieldElement = outputElement.addElement("bl:outField");
				fieldElement.addAttribute("name", changeBean.getId());
				String refId = changeBean.getRefId();
				if(refId==null || "".equals(refId) || refId.equals(changeBean.getId())){
					continue;
				}
				fieldElement.addAttribute("targetName", changeBean.getRefId());
			}
		}
		// 保存节点信息
		Element flowElement = node.addElement("bl:flow");
		// The root is resolved the same way as in SaveToXMLNode, so the export covers the whole
		// process even when a sub-flow is current.
		FlowBean rootFlow = currentFlow;
		if (currentFlow.getParent() != null) {
			rootFlow = currentFlow.getParent();
		}
		this.exportActivities(rootFlow, flowElement);
		// 保存子流程信息
		Iterator<Entry<String, FlowBean>> flowBeanIterator = rootFlow
				.getChildMap().entrySet().iterator();
		while (flowBeanIterator.hasNext()) {
			Entry<String, FlowBean> flowBeanEntry = flowBeanIterator.next();
			FlowBean flowBean = flowBeanEntry.getValue();
			Element subFlowElement = node.addElement("bl:subFlow");
			subFlowElement.addAttribute("id", flowBeanEntry.getKey());
			this.exportActivities(flowBean, subFlowElement);
		}
	
	
	}

	/**
	 * 导出数据字典节点信息
	 * @param dictElement
	 * @param dictNode
	 */
	private void exportDictList(Element dictElement,DictNode dictNode)
	{
		// Writes a node as "bl:dataList" and recurses into nested nodes. Child fields become
		// "bl:columnField" entries named by their map key, with no default value.
		Element fieldElement = dictElement.addElement("bl:dataList");
		fieldElement.addAttribute("name", dictNode.getName());
		fieldElement.addAttribute("desc", dictNode.getDesc());
		Map<String, AbstractDict> childDictMap = dictNode.getChildrenMap();
		Iterator<String> keyIterator = childDictMap.keySet().iterator();
		while(keyIterator.hasNext()){
			String childKey = keyIterator.next();
			AbstractDict aDict = childDictMap.get(childKey);
			if(aDict instanceof DictNode){
				exportDictList(fieldElement, (DictNode)aDict);
			}else if(aDict instanceof DictField){
				Element columnElement = fieldElement.addElement("bl:columnField");
				columnElement.addAttribute("name", childKey);
				columnElement.addAttribute("desc", aDict.getDesc());
			}
		}
	}
	
	/**
	 * 加载每个节点的数据
	 * 
	 * @param flowBean
	 *            流程对象
	 * @param flowElement
	 *            流程节点
	 * @param activitySetBeanList
	 *            活动节点基本信息
	 **/
	private void loadActivities(FlowBean flowBean, Element flowElement,
			List<ActivitySetBean> activitySetBeanList)

	{

		// The whole method runs in two passes. Each activity's LoadFromXMLNode adds its
		// transitions to the shared transitionMap under the id of the target activity. Targets are
		// linked only after every action exists, so a transition can point to an action that
		// appears later in the XML.
		Iterator<Element> iterator = flowElement.elementIterator("action");

		Map<String, AbstractActivity> activityMap = new HashMap<String, AbstractActivity>();

		Map<String, List<Transition>> transitionMap = new HashMap<String, List<Transition>>();

		Map<String, Integer> activitieCount = flowBean.getActivitieCount();

		while (iterator.hasNext()) {
			Element partElement = iterator.next();
			AbstractActivity abstractActivity = new AbstractActivity();
			abstractActivity.LoadFromXMLNode(partElement, transitionMap,
					activitySetBeanList);
			// The parent is this FlowProcess for sub-flow activities too, not the sub-flow's bean.
			abstractActivity.setParent(this);
			flowBean.getActivities().add(abstractActivity);

			// 记录每类节点的最大编号
			String key = abstractActivity.getActivityBean().getId();
			String name = abstractActivity.getActivityBean().getActionName();
			Integer count = Integer.valueOf(name.replace(key, ""));
			if (activitieCount.containsKey(key)) {
				Integer cnt = activitieCount.get(key);
				if (cnt.compareTo(count) < 0) {
					activitieCount.put(key, count);
				}
			} else {
				activitieCount.put(key, count);
			}
			// Actions are indexed by their XML "id" attribute, and a repeated id keeps only the
			// last action for linking.
			activityMap.put(partElement.attributeValue("id"), abstractActivity);
		}
		// 给节点加上目标转换
		Iterator<Entry<String, List<Transition>>> transitionIterator = transitionMap
				.entrySet().iterator();
		while (transitionIterator.hasNext()) {
			Entry<String, List<Transition>> transitionEntry = transitionIterator
					.next();
			String key = transitionEntry.getKey();
			List<Transition> transitionList = transitionEntry.getValue();
			AbstractActivity abstractActivity = activityMap.get(key);
			// Transitions whose target id matches no action are logged and left without a target.
			if (abstractActivity != null) {
				for (Transition transition : transitionList) {
					abstractActivity.getTargetTransitions().add(transition);
					transition.setTarget(abstractActivity);
				}
			} else {
				Log.logError("找不到对应的节点==>objectId=" + key);
			}
		}
	}

	/**
	 * 保存flow节点
	 * 
	 * @param flowBean
	 *            流程bean
	 * @param element
	 *            节点
	 */
	private void saveActivities(FlowBean flowBean, Element element) {

		// Each activity appends its own XML to the same element, in list order.
		List<AbstractActivity> activities = flowBean.getActivities();
		for (int i = 0; i < activities.size(); i++) {
			AbstractActivity activity = activities.get(i);
			activity.SaveToXMLNode(element);
		}

	}

	/**
	 * 导出flow节点
	 * 
	 * @param flowBean
	 *            流程bean
	 * @param element
	 *            节点
	 */
	private void exportActivities(FlowBean flowBean, Element element) {
		// Same as saveActivities, but uses each activity's export format.
		List<AbstractActivity> activities = flowBean.getActivities();
		for (int i = 0; i < activities.size(); i++) {
			AbstractActivity activity = activities.get(i);
			activity.ExportToXMLNode(element);
		}
	}

	/**
	 * 获取主键id
	 * 
	 * @return id
	 */
	public String getId() {

		// The getters turn null into "", but save and export read the fields directly and still
		// see null.
		if (this.id == null) {
			return "";
		}
		return id;
	}

	/**
	 * 设置主键id
	 * 
	 * @param id
	 *            主键id
	 */
	public void setId(String id) {

		this.id = id;
	}

	/**
	 * 获取名称
	 * 
	 * @return 名称
	 */
	public String getName() {

		if (this.name == null) {
			return "";
		}
		return name;
	}

	/**
	 * 设置名称
	 * 
	 * @param name
	 *            名称
	 */
	public void setName(String name) {

		this.name = name;
	}

	/**
	 * 获取描述
	 * 
	 * @return 描述
	 */
	public String getDesc() {

		if (this.desc == null) {
			return "";
		}
		return desc;
	}

	/**
	 * 设置描述
	 * 
	 * @param desc
	 *            描述
	 */
	public void setDesc(String desc) {

		this.desc = desc;
	}

	/**
	 * 获取是否共用标识
	 * 
	 * @return 共用标识
	 */
	public boolean isCommonFlag() {

		return commonFlag;
	}

	/**
	 * 设置共用标识
	 * 
	 * @param commonFlag
	 *            共用标识
	 */
	public void setCommonFlag(boolean commonFlag) {

		this.commonFlag = commonFlag;
	}

	/**
	 * 获取数据字典集合
	 * 
	 * @return 字典集合
	 */
	public DictNode getAllParamDict() {

		return allParamDict;
	}

	/**
	 * 设置数据字典集合
	 * 
	 * @param allParamDict
	 *            字典集合
	 */
	public void setAllParamDict(DictNode allParamDict) {

		this.allParamDict = allParamDict;
	}

	/**
	 * 获取输入参数集合
	 * 
	 * @return 输入参数集合
	 */
	public List<ChangeBean> getInParamList() {

		return inParamList;
	}

	/**
	 * 设置输入参数集合
	 * 
	 * @param inParamList
	 *            输入参数集合
	 */
	public void setInParamList(List<ChangeBean> inParamList) {

		// A null list is skipped by save and export, but an empty "input" element is still
		// written.
		this.inParamList = inParamList;
	}

	/**
	 * 获取输出参数集合
	 * 
	 * @return 输出参数集合
	 */
	public List<ChangeBean> getOutParamList() {

		return outParamList;
	}

	/**
	 * 设置输出参数集合
	 * 
	 * @param outParamList
	 *            输出参数
	 */
	public void setOutParamList(List<ChangeBean> outParamList) {

		// Behaves like setInParamList for the "output" and "bl:output" elements.
		this.outParamList = outParamList;
	}

	/**
	 * 获取当前流程信息
	 * 
	 * @return 流程信息
	 */
	public FlowBean getCurrentFlow() {

		return currentFlow;
	}

	/**
	 * 设置当前流程信息
	 * 
	 * @param currentFlow
	 *            流程信息
	 */
	public void setCurrentFlow(FlowBean currentFlow) {
		// A bean with a parent is treated as a sub-flow, so save and export start from that
		// parent.
		this.currentFlow = currentFlow;
	}

	/**
	 * 获取业务项目路径
	 * 
	 * @return 路径
	 */
	public String getPath() {

		return path;
	}

	/**
	 * 设置业务项目路径
	 * 
	 * @param path
	 *            路径
	 */
	public void setPath(String path) {

		this.path = path;
	}

	
	public String getFilePath() {

		return filePath;
	}

	public void setFilePath(String filePath) {
	
		this.filePath = filePath;
	}

	public String getProjectKey() {

		return projectKey;
	}

	/**
	 * loadDict and ExportToXMLNode pass this key to DictionaryHelper to get the project
	 * dictionary, so it needs to be set before either runs.
	 */
	public void setProjectKey(String projectKey) {
	
		this.projectKey = projectKey;
	}

	
}
