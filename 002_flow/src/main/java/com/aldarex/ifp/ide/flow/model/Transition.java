/*
 * Models a directed connection between two flow activities and keeps both endpoints' transition
 * lists in step with its own connected flag. Changes go through disconnect and the reconnect
 * variants, which remove this transition from source and target or add it to them. The level field
 * mirrors its position in the source's outgoing list; setting the level property reorders that
 * list and renumbers every entry. Bend points and label offsets hold layout, and bend-point or
 * description changes fire property-change events. Load, save and export map the same fields to
 * and from dom4j XML elements.
 */
package com.aldarex.ifp.ide.flow.model;

import com.aldarex.ifp.ide.flow.base.Constance;
import com.aldarex.ifp.ide.flow.bean.ActivitySetBean;
import com.aldarex.ifp.ide.flow.bean.LabelPointBean;
import com.aldarex.ifp.ide.flow.improve.properties.LogicPropertyDescriptor;
import com.aldarex.ifp.ide.flow.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class Transition extends ModelElement {

	private static final long serialVersionUID = 516473924757575767L;

	/**
	 * True while this transition is registered in its source and target lists; it guards
	 * disconnect and reconnect against removing or adding twice.
	 */
	private boolean isConnected;

	private String name = "transition";
	
	private String desc = "";
	
	private String condition = "";
	
	/**
	 * Index of this transition among its source's outgoing transitions; setPropertyValue renumbers
	 * it, and reconnectTarget uses it as the insert position.
	 */
	private int level = 0;
	
	private String value= "";

	private AbstractActivity source;

	private AbstractActivity target;

	/**
	 * Intermediate routing points in order; getBendPoints returns a copy, so the route changes
	 * only through addBendPoint and removeBendPoint.
	 */
	private List<Point> bendPoints = new ArrayList<Point>();
	
	private LabelPointBean  labelPoints = new LabelPointBean();
	public static final String BENDPOINT_PROP = "Transition.BendPoint"; //$NON-NLS-1$
	public static final String DESC_PROP = "Transition.Desc";//$NON-NLS-1$
	public static final String POINT_PROP = "Transition.Point";//$NON-NLS-1$

	public Transition() {

	}

	/**
	 * Validates the pair and registers this transition with both ends through reconnect(source,
	 * target).
	 */
	public Transition(AbstractActivity source, AbstractActivity target) {
		reconnect(source, target);
	}

	/**
	 * Removes this transition from both activities only while connected, so a second call does
	 * nothing; source and target are kept so reconnect can restore it.
	 */
	public void disconnect() {
		if (isConnected) {
			source.removeTransition(this);
			target.removeTransition(this);			
			isConnected = false;
		}
	}


	public AbstractActivity getSource() {
		return source;
	}
		
	public AbstractActivity getTarget() {
		return target;
	}


	/**
	 * Needs source and target already set; adds this transition to both and marks it connected,
	 * and does nothing if it is already connected.
	 */
	public void reconnect() {
		if (!isConnected) {
			source.addTransition(this);
			target.addTransition(this);	
			isConnected = true;
		}
	}

	/**
	 * Like reconnect() but places this transition at the given position in the source's list,
	 * while the target is added without a position.
	 */
	public void reconnect(int index) {
		if (!isConnected) {
			source.addTransition(this,index);
			target.addTransition(this);	
			isConnected = true;
		}
	}
	/**
	 * Rejects null endpoints and self-loops, then detaches from the old ends before attaching to
	 * the new pair; disconnect must run first, while source and target still name the old
	 * activities.
	 */
	public void reconnect(AbstractActivity newSource, AbstractActivity newTarget) {
		if (newSource == null || newTarget == null || newSource == newTarget) {
			throw new IllegalArgumentException();
		}
		disconnect();
		source = newSource;
		target = newTarget;
		reconnect();
	}

	/**
	 * Same checks and steps as reconnect(newSource, newTarget).
	 */
	public void reconnectSource(AbstractActivity newSource , AbstractActivity newTarget ) {
		if (newSource == null || newTarget == null || newSource == newTarget) {
			throw new IllegalArgumentException();
		}
		disconnect();
		source = newSource;
		target = newTarget;
		reconnect();
	}
	
	/**
	 * Same checks as reconnect, but inserts into the new source's list at the current level, so
	 * the transition keeps its stored position in that list.
	 */
	public void reconnectTarget(AbstractActivity newSource , AbstractActivity newTarget) {
		if (newSource == null || newTarget == null || newSource == newTarget) {
			throw new IllegalArgumentException();
		}
	
		disconnect();
		source = newSource;
		target = newTarget;
		
		if (!isConnected) {
			source.addTransition(this,level);
			target.addTransition(this);	
			isConnected = true;
		}
		
	}
	
	/**
	 * Inserts at index and shifts later points back; a null location is refused, and an index
	 * outside 0..size makes the list throw IndexOutOfBoundsException.
	 */
	public void addBendPoint(int index, Point location) {
		if (location == null) {
			throw new IllegalArgumentException();
		}
		bendPoints.add(index, location);
		firePropertyChange(BENDPOINT_PROP, null, location);
	}

	/**
	 * Negative indexes are refused here, and the list itself rejects an index at or past size; the
	 * event carries no value and only signals that the route changed.
	 */
	public void removeBendPoint(int index) {
		if (index < 0) {
			throw new IllegalArgumentException();
		}
		bendPoints.remove(index);
		firePropertyChange(BENDPOINT_PROP, null, null);
	}

	public List<Point> getBendPoints() {
		return new ArrayList<Point>(bendPoints);
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getDesc() {
		return desc;
	}

	/**
	 * Null is refused so saving and the condition comparison in setPropertyValue always get a
	 * string.
	 */
	public void setDesc(String desc) {
		if (desc == null) {
			throw new IllegalArgumentException();
		}
		this.desc = desc;
		firePropertyChange(DESC_PROP, null, desc);
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		if (condition == null) {
			throw new IllegalArgumentException();
		}
		this.condition = condition;
	}

	public LabelPointBean getLabelPoints() {
		return labelPoints;
	}

	public void setLabelPoints(LabelPointBean labelPoints) {
		this.labelPoints = labelPoints;
	}
	
	
	/**
	 * Offers one level choice per outgoing transition of the source: with three outgoing
	 * transitions the combo lists 0, 1 and 2, and the selected index is the level.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {	
		int size = source.getSourceTransitions().size();
		String[]levels = new String[size];
		for (int i = 0 ; i<size ; i++){
			levels[i] = String.valueOf(i);
		}
	
		IPropertyDescriptor[] descriptors = {
				
				new TextPropertyDescriptor(Constance.PRPPERTIES_TRAN_DESC, Constance.PRPPERTIES_TRAN_DESC_CN),
				new LogicPropertyDescriptor(Constance.PRPPERTIES_TRAN_CONDITION, Constance.PRPPERTIES_TRAN_CONDITION_CN, "com.aldarex.ifp.ide.flow.improve.properties.editor.TextPropertyEditor", null),
				new ComboBoxPropertyDescriptor(Constance.PRPPERTIES_TRAN_LEVEL, Constance.PRPPERTIES_TRAN_LEVEL_CN, levels)};
		return descriptors;
	}
	
	/**
	 * Level is returned as an Integer, which the combo box descriptor reads as the selected item
	 * index; unknown ids fall through to the superclass.
	 */
	public Object getPropertyValue( Object propertyId){
		
		if (propertyId != null){
			if (Constance.PRPPERTIES_TRAN_DESC.equals(propertyId)){
				return desc;
			}else if (Constance.PRPPERTIES_TRAN_CONDITION.equals(propertyId)){
				return condition;
			}else if (Constance.PRPPERTIES_TRAN_LEVEL.equals(propertyId)){
				return level;
			}
		}
		return super.getPropertyValue(propertyId);
		
	}
	
	/**
	 * Each id is tested separately rather than in an else chain, and the superclass is then called
	 * with the same id and value in every case.
	 */
	public void setPropertyValue(Object propertyId,Object value){
		
		boolean setFlag = false;
		
		if (propertyId != null){
			if (Constance.PRPPERTIES_TRAN_DESC.equals(propertyId)){
				setDesc((String)value);
			}
			if (Constance.PRPPERTIES_TRAN_CONDITION.equals(propertyId)){
				String oldCondition = getCondition();
				// The description follows the condition while it is empty or still equal to the
				// old condition, and stops being overwritten once edited to something else.
				// Example: desc and condition both "a>1", new condition "a>2" updates both.
				if ((desc == null) || ("".equals(desc)) ||(desc.equals(oldCondition))){
					setDesc((String)value);//modify description by condition
				}
				setCondition((String)value);
			}
			if (Constance.PRPPERTIES_TRAN_LEVEL.equals(propertyId)){
				// Moves this transition within the source's live list, then renumbers every entry
				// by position. Example: [A,B,C] with C set to level 0 becomes [C,A,B], giving C=0,
				// A=1, B=2.
				List<Transition> transitionList = source.getSourceTransitions();
				int oldLevel = this.level;
				int newLevel = (Integer)value;
				if (oldLevel != newLevel){
					transitionList.remove(this);
					transitionList.add(newLevel,this);
					for (int i=0;i<transitionList.size(); i++){
						Transition transition = transitionList.get(i);
						transition.setLevel(i);
					}
				}
			}
		}
		if (!setFlag){
			super.setPropertyValue(propertyId, value);
		}
		
	}

	
	@Override
	public void LoadFromXMLNode(Element transitionNode,List<ActivitySetBean> activitySetBeanList) {
				// Missing attributes become non-null strings through StringUtil; the transition is
				// marked connected without touching source or target here.
				this.name = StringUtil.getNotNullString(transitionNode.attributeValue("name"));
				this.isConnected = true;
				this.desc = StringUtil.getNotNullString(transitionNode.attributeValue("desc"));
				this.value = StringUtil.getNotNullString(transitionNode.attributeValue("value"));	
				this.condition = StringUtil.getNotNullString(transitionNode.attributeValue("condition"));
				
				// Label offsets and anchors that are absent or empty keep the bean's defaults; a
				// non-numeric value makes Integer.valueOf throw NumberFormatException out of this
				// method.
				LabelPointBean labelPointBean = new LabelPointBean();
		       	String tempStr = transitionNode.attributeValue("dx");
		       	if ((tempStr != null) && (!"".equals(tempStr))){
		       		labelPointBean.setDx(Integer.valueOf(tempStr));
		       	}
		     	tempStr = transitionNode.attributeValue("dy");
		       	if ((tempStr != null) && (!"".equals(tempStr))){
		       		labelPointBean.setDy(Integer.valueOf(tempStr));
		       	}
		     	tempStr = transitionNode.attributeValue("anchorX");
		       	if ((tempStr != null) && (!"".equals(tempStr))){
		       		labelPointBean.setAnchorX(Integer.valueOf(tempStr));
		       	}
		     	tempStr = transitionNode.attributeValue("anchorY");
		       	if ((tempStr != null) && (!"".equals(tempStr))){
		       		labelPointBean.setAnchorY(Integer.valueOf(tempStr));
		       	}
			   this.setLabelPoints(labelPointBean);
			   
				// Each points child becomes one bend point in document order; a missing or
				// non-numeric coordinate yields (0,0) instead of failing, so the point count is
				// preserved.
				Iterator<Element> pointsIterator = transitionNode
						.elementIterator("points");
				while(pointsIterator.hasNext()){
					Element pointElement = pointsIterator.next();
	
					try {
						Point point = new Point(Integer.valueOf(pointElement.attributeValue("x")),
								Integer.valueOf(pointElement.attributeValue("y")));
						this.bendPoints.add(point);
					} catch (Exception e) {
						this.bendPoints.add(new Point(0,0));
					}
				}		

	}
	@Override
	public void SaveToXMLNode(Element activityNode) {
		// Writes a transition child with the name always, desc and condition only when non-empty,
		// and label offsets only when non-zero, so zero values are left out of the file.
		Element transitionNode = activityNode.addElement("transition");
		transitionNode.addAttribute("name", this.name);
		
		if ((desc != null) && (!"".equals(desc))){
			transitionNode.addAttribute("desc", this.desc);
		}
		
		if ((condition != null) && (!"".equals(condition))){
			transitionNode.addAttribute("condition",this.condition);
		}
		
		// The value attribute comes from the target activity's action name, not from the value
		// field, so target must be set before saving.
		transitionNode.addAttribute("value",String.valueOf(this.target.getActivityBean().getActionName()));
		
		if (labelPoints.getDx() != 0){
			transitionNode.addAttribute("dx", String.valueOf(this.labelPoints.getDx()));
		}
		if (labelPoints.getDy() != 0){
			transitionNode.addAttribute("dy", String.valueOf(this.labelPoints.getDy()));
		}
		
		if (labelPoints.getAnchorX() != 0){
			transitionNode.addAttribute("anchorX", String.valueOf(this.labelPoints.getAnchorX()));
		}
		
		if (labelPoints.getAnchorY() != 0){
			transitionNode.addAttribute("anchorY", String.valueOf(this.labelPoints.getAnchorY()));
		}		
		
		
		// Bend points are written as repeated points children in list order, the layout
		// LoadFromXMLNode reads back.
		if((bendPoints != null) && (bendPoints.size()>0) ){
			for (int i =0 ; i<bendPoints.size(); i++ ){
				Element pointElement = transitionNode.addElement("points");
				Point point = bendPoints.get(i);
				pointElement.addAttribute("x", String.valueOf(point.x));
				pointElement.addAttribute("y", String.valueOf(point.y));
			}
		}

	}
	@Override
	public void ExportToXMLNode(Element activityNode) {
		// Produces the runtime form: a bl:target element with the name as id, the condition when
		// non-empty, and the target's action name as value; layout data is left out.
		Element transitionNode = activityNode.addElement("bl:target");
		
		
		transitionNode.addAttribute("id", this.name);
		if ((condition != null) && (!"".equals(condition))){
			transitionNode.addAttribute("condition",this.condition);
		}
		transitionNode.addAttribute("value",String.valueOf(this.target.getActivityBean().getActionName()));

	}

	public void setSource(AbstractActivity source) {
		this.source = source;
	}

	public void setTarget(AbstractActivity target) {
		this.target = target;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	
}
