/*
 * Models one node of a flow diagram: its location and size, its outgoing and incoming Transition
 * lists, and an ActivityBean whose properties map drives the property sheet. The package-private
 * add and remove methods link transitions. They keep each outgoing transition's level equal to its
 * list position, and they name new outgoing ones with numbers from transitionCount. The add,
 * remove, setName, setLocation and setSize methods fire a property change when they change state.
 * LoadFromXMLNode fills the node, its bean and its outgoing transitions from an action element,
 * SaveToXMLNode writes that form back, and ExportToXMLNode writes a bl:action form without
 * geometry.
 */
package com.aldarex.ifp.ide.flow.model;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivityBean;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.PropertyBean;
import com.aldarex.ifp.ide.flow.improve.properties.LogicPropertyDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Activity
 * 
 * 
 */
public class AbstractActivity extends ModelElement {

	private static final long serialVersionUID = 3023802629976246906L;

	public static final String LOCATION_PROP = "Activity.Location";
	public static final String SIZE_PROP = "Activity.Size";
	public static final String NAME_PROP = "Activity.Name";
	public static final String SOURCE_TRANSITIONS_PROP = "Activity.SourceTran";
	public static final String TARGET_TRANSITIONS_PROP = "Activity.TargetTran";
	private final static String WIDTH_PROP = "Activity.Width";
	private final static String HEIGHT_PROP = "Activity.Height";
	private final static String XPOS_PROP = "Activity.xPos";
	private final static String YPOS_PROP = "Activity.yPos";

	private Point location = new Point(0, 0);
	/**
	 * Default node size, also used when the XML lacks valid w and h attributes.
	 */
	private Dimension size = new Dimension(85, 40);
	private List<Transition> sourceTransitions = new ArrayList<Transition>();
	private List<Transition> targetTransitions = new ArrayList<Transition>();
	public static final String TEXT_PROP = "Activity.Text";
	private String name = "";

	private ActivityBean activityBean = null;
	private int objectId;
	/**
	 * Highest transition number given out so far; starting at -1 makes the first one 0, so in
	 * action a1 a transition named transition becomes a1.transition0.
	 */
	private int transitionCount = -1;

	public AbstractActivity() {
		// Fixed at construction to the hashCode of that moment.
		objectId = hashCode();
	}

	/**
	 * 增加任务转换
	 * 
	 * @param tran
	 */
	void addTransition(Transition tran) {
		// Null and self-loops are rejected; a transition whose ends are both other activities
		// falls through both branches and is ignored.
		if (tran == null || tran.getSource() == tran.getTarget()) {
			throw new IllegalArgumentException();
		}
		if (tran.getSource() == this) {

			// Only outgoing transitions are renamed, with the action name as prefix and the next
			// counter value as suffix.
			tran.setName(this.getActivityBean().getActionName() + "."
					+ tran.getName() + (++transitionCount));

			// Appended at the end, so its level is the old list size, matching its index.
			tran.setLevel(sourceTransitions.size());
			sourceTransitions.add(tran);
			firePropertyChange(SOURCE_TRANSITIONS_PROP, null, tran);
		} else if (tran.getTarget() == this) {
			targetTransitions.add(tran);
			firePropertyChange(TARGET_TRANSITIONS_PROP, null, tran);
		}
	}

	void addTransition(Transition tran, int index) {
		if (tran == null || tran.getSource() == tran.getTarget()) {
			throw new IllegalArgumentException();
		}
		if (tran.getSource() == this) {
			tran.setName(this.getActivityBean().getActionName() + "."
					+ tran.getName() + (++transitionCount));
			// Inserting shifts later entries, so all levels are renumbered to stay equal to list
			// positions; an index outside 0..size throws from List.add.
			sourceTransitions.add(index, tran);

			for (int i = 0; i < sourceTransitions.size(); i++) {
				Transition transition = sourceTransitions.get(i);
				transition.setLevel(i);
			}
			firePropertyChange(SOURCE_TRANSITIONS_PROP, null, tran);
		} else if (tran.getTarget() == this) {
			targetTransitions.add(index, tran);
			firePropertyChange(TARGET_TRANSITIONS_PROP, null, tran);
		}
	}

	public Point getLocation() {
		// A copy, so callers can't move the node without going through setLocation and its event.
		return location.getCopy();
	}

	public Dimension getSize() {
		return size.getCopy();
	}

	public List<Transition> getSourceTransitions() {
		return sourceTransitions;
	}

	public List<Transition> getTargetTransitions() {
		return targetTransitions;
	}

	void removeTransition(Transition tran) {
		if (tran == null) {
			throw new IllegalArgumentException();
		}
		if (tran.getSource() == this) {
			// Resets the name so that a later re-add builds a fresh a1.transitionN name instead of
			// prefixing the already numbered one again.
			tran.setName("transition");

			sourceTransitions.remove(tran);

			// Removal shifts later entries down, so levels are renumbered from 0.
			for (int i = 0; i < sourceTransitions.size(); i++) {
				Transition transition = sourceTransitions.get(i);
				transition.setLevel(i);
			}

			firePropertyChange(SOURCE_TRANSITIONS_PROP, null, tran);
		} else if (tran.getTarget() == this) {
			targetTransitions.remove(tran);
			firePropertyChange(TARGET_TRANSITIONS_PROP, null, tran);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		if (newName == null) {
			throw new IllegalArgumentException();
		}
		name = newName;
		firePropertyChange(TEXT_PROP, null, name);
	}

	public void setLocation(Point newLocation) {
		if (newLocation == null) {
			throw new IllegalArgumentException();
		}
		// Copies the coordinates into the held Point rather than keeping the caller's object.
		location.setLocation(newLocation);
		firePropertyChange(LOCATION_PROP, null, location);
	}

	public void setSize(Dimension newSize) {
		if (newSize == null) {
			// Null is ignored silently, unlike setLocation, which throws.
			return;
		}
		size.setSize(newSize);
		firePropertyChange(SIZE_PROP, null, size);
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		// One descriptor per entry of the bean's property map, in the map's iteration order.
		Map<String, PropertyBean> propertiesMap = activityBean
				.getPropertiesMap();
		IPropertyDescriptor[] descriptors = new IPropertyDescriptor[propertiesMap
				.size()];
		Iterator<Entry<String, PropertyBean>> propertiesIterator = propertiesMap
				.entrySet().iterator();
		int n = 0;
		while (propertiesIterator.hasNext()) {
			Entry<String, PropertyBean> propertiesEntry = propertiesIterator
					.next();
			String id = propertiesEntry.getKey();
			PropertyBean propertyBean = propertiesEntry.getValue();
			IPropertyDescriptor descriptor;

			// The name property gets a plain PropertyDescriptor, which has no cell editor, so it
			// shows read-only; the description is editable text.
			if (id.equals(Constance.PRPPERTIES_NAME)) {
				descriptor = new PropertyDescriptor(id, "* "
						+ propertyBean.getName());
			} else if (id.equals(Constance.PRPPERTIES_DESC)) {
				descriptor = new TextPropertyDescriptor(id, "* "
						+ propertyBean.getName());
			} else {
				List<String[]> valueList = propertyBean.getValueList();
				String editorClass = propertyBean.getEditorClass();
				// For example, a property timeout named Timeout shows as "* Timeout(timeout)" when
				// required and with two leading spaces otherwise.
				String showTitle = propertyBean.getName() + "(" + id + ")";
				if (propertyBean.isNeed()) {
					showTitle = "* " + showTitle;
				} else {
					showTitle = "  " + showTitle;
				}
				// A non-empty value list gives a combo box labelled with each entry's second
				// element; the stored value is the first element.
				if (valueList != null && valueList.size() > 0) {
					// 下拉选择框属性
					String[] values = new String[valueList.size()];
					for (int i = 0; i < valueList.size(); i++) {
						String[] v = valueList.get(i);
						values[i] = v[1];
					}
					descriptor = new ComboBoxPropertyDescriptor(id, showTitle,
							values);
				} else if (editorClass != null && !"".equals(editorClass)) {
					descriptor = new LogicPropertyDescriptor(id, showTitle,
							editorClass, this);
				} else {

					if ((Constance.FLOW_SUB_ACTION.equals(activityBean.getId()) && id
							.equals("subFlowId")) // 子流程任务的名称变成只读的
							|| (Constance.FLOW_ASYN_ACTION.equals(activityBean
									.getId()) && id.equals("asynFlowId"))
					) {
						// 只读框属性
						descriptor = new PropertyDescriptor(id, showTitle);
					} else {
						// 普通属性框
						descriptor = new TextPropertyDescriptor(id, showTitle);
					}
				}
			}

			descriptors[n] = descriptor;
			n++;
		}
		return descriptors;
	}

	public Object getPropertyValue(Object propertyId) {
		if (propertyId != null) {
			Map<String, PropertyBean> propertiesMap = activityBean
					.getPropertiesMap();
			Iterator<Entry<String, PropertyBean>> propertiesIterator = propertiesMap
					.entrySet().iterator();
			while (propertiesIterator.hasNext()) {
				Entry<String, PropertyBean> propertiesEntry = propertiesIterator
						.next();
				String id = propertiesEntry.getKey();
				if (id.equals(propertyId)) {
					PropertyBean propertyBean = propertiesEntry.getValue();

					List<String[]> valueList = propertyBean.getValueList();
					// Combo properties return the index whose code matches the stored value, so
					// list [[Y,Yes],[N,No]] with value N gives 1; if no code matches, the search
					// goes on and ends in the superclass.
					if (valueList != null && valueList.size() > 0) {
						for (int i = 0; i < valueList.size(); i++) {
							String[] v = valueList.get(i);
							if (v[0].equals(propertyBean.getValue())) {
								return new Integer(i);
							}
						}
					} else {
						String value = propertyBean.getValue();
						// A missing value is shown as an empty string.
						return value == null ? "" : value;
					}

				}
			}
		}
		return super.getPropertyValue(propertyId);
	}

	public void setPropertyValue(Object propertyId, Object value) {
		boolean setFlag = false;
		if (propertyId != null) {
			Map<String, PropertyBean> propertiesMap = activityBean
					.getPropertiesMap();
			Iterator<Entry<String, PropertyBean>> propertiesIterator = propertiesMap
					.entrySet().iterator();
			while (propertiesIterator.hasNext()) {
				Entry<String, PropertyBean> propertiesEntry = propertiesIterator
						.next();
				String id = propertiesEntry.getKey();
				if (!id.equals(propertyId)) {
					continue;
				}
				PropertyBean propertyBean = propertiesEntry.getValue();
				List<String[]> valueList = propertyBean.getValueList();
				if (valueList != null && valueList.size() > 0) {

					// The combo editor returns an index, which is mapped to that entry's code, so
					// index 1 in the example above stores N.
					String[] v = valueList.get((Integer) value);
					propertyBean.setValue(v[0]);
				} else {
					propertyBean.setValue(String.valueOf(value));
				}
				setFlag = true;
				break;
			}
			// Editing the description also renames the node and fires TEXT_PROP, in addition to
			// storing the value above.
			if (propertyId.equals(Constance.PRPPERTIES_DESC)) {
				setName((String) value);
			}
		}
		// Ids that are not in the bean's map are handled by the superclass.
		if (!setFlag) {
			super.setPropertyValue(propertyId, value);
		}
	}

	@SuppressWarnings("unchecked")
	public void LoadFromXMLNode(Element node,
			Map<String, List<Transition>> transitionMap,
			List<ActivitySetBean> activitySetBeanList) {
		name = node.attributeValue("name");
		// A missing or non-numeric x or y makes Integer.valueOf throw, and the node falls back to
		// 0,0.
		try {
			location = new Point(Integer.valueOf(node.attributeValue("x")),
					Integer.valueOf(node.attributeValue("y")));
		} catch (Exception ex) {
			location = new Point(0, 0);
		}

		try {
			size = new Dimension(Integer.valueOf(node.attributeValue("w")),
					Integer.valueOf(node.attributeValue("h")));
		} catch (Exception ex) {
			size = new Dimension(85, 40);
		}

		// A fresh bean: the element's id becomes the action name and its type the bean id, and the
		// conf child then fills it.
		activityBean = new ActivityBean();
		activityBean.setActionName(node.attributeValue("id"));

		activityBean.setId(node.attributeValue("type"));

		activityBean.LoadFromXMLNode(node.element("conf"), activitySetBeanList);

		Iterator<Element> elementIterator = node.elementIterator("transition");
		int i = 0;
		while (elementIterator.hasNext()) {
			Element e = elementIterator.next();
			Transition transition = new Transition();
			transition.LoadFromXMLNode(e, activitySetBeanList);
			transition.setSource(this);
			// Levels follow document order, so saving writes transitions back in the order they
			// were loaded.
			transition.setLevel(i++);
			sourceTransitions.add(transition);

			// 计算出最大的transition默认名称序号
			int count = Integer.parseInt(transition
					.getName()
					.replace(activityBean.getActionName() + ".transition", ""));
			if (count > transitionCount) {
				transitionCount = count;
			}

			// Transitions are collected in transitionMap under their getValue() key, and the list
			// is created on first use; only the source end is set here.
			String key = transition.getValue();
			if (transitionMap.containsKey(key)) {
				List<Transition> tranList = transitionMap.get(key);
				tranList.add(transition);
			} else {
				List<Transition> tranList = new ArrayList<Transition>();
				tranList.add(transition);
				transitionMap.put(key, tranList);
			}

		}

	}

	/**
	 * This two-argument form does nothing; loading needs the three-argument overload above.
	 */
	@Override
	public void LoadFromXMLNode(Element e, List<ActivitySetBean> activitySetBeanList) {
	}

	public void SaveToXMLNode(Element node) {
		Element activityNode = node.addElement("action");
		activityNode.addAttribute("id", activityBean.getActionName());
		activityNode.addAttribute("type", activityBean.getId());
		// Geometry is saved so that the diagram layout survives a reload.
		activityNode.addAttribute("x", String.valueOf(location.x));
		activityNode.addAttribute("y", String.valueOf(location.y));
		activityNode.addAttribute("w", String.valueOf(size.width));
		activityNode.addAttribute("h", String.valueOf(size.height));

		activityBean.SaveToXMLNode(activityNode);

		for (int i = 0; i < sourceTransitions.size(); i++) {
			Transition transition = sourceTransitions.get(i);
			transition.SaveToXMLNode(activityNode);
		}
	}

	public void ExportToXMLNode(Element node) {
		Element activityNode = node.addElement("bl:action");
		activityNode.addAttribute("id", activityBean.getActionName());

		// Export uses the bean's refer id as the type and writes no geometry, unlike
		// SaveToXMLNode.
		activityNode.addAttribute("type", activityBean.getReferId());

		activityBean.ExportToXMLNode(activityNode);

		for (int i = 0; i < sourceTransitions.size(); i++) {
			Transition transition = sourceTransitions.get(i);
			transition.ExportToXMLNode(activityNode);
		}
	}

	public ActivityBean getActivityBean() {
		return activityBean;
	}

	public void setActivityBean(ActivityBean activityBean) {
		this.activityBean = activityBean;
	}

	public int getObjectId() {
		return objectId;
	}

}
