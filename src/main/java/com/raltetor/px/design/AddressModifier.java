package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxPort;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListModel;

/**
 * The data model for the address modifier table cells.
 * 
 *  @see PxPort
 */
public class AddressModifier implements Cloneable {
	/**
	 * The bus interface that owns these address modifiers.
	 */
	private PxBusInterface owner;

	/**
	 * The model that stores the data for the address modifiers table.
	 */
	private AddressModifierTableModel tableModel;

	/**
	 * This constructor will accept a PxProperty as seen from the  protocol and translate it to 
	 * a list of address modifiers.
	 * @throws PropertyStructureException if the property is malformed
	 */
	public AddressModifier(PxBusInterface bus, PxProperty property) 
	throws PropertyStructureException {
		owner = bus;
		tableModel = new AddressModifierTableModel(this, property);
	}

	/**
	 * This constructor will create an empty list of address modifiers.  
	 * @throws PropertyStructureException
	 */
	public AddressModifier(PxBusInterface bus) 
	throws PropertyStructureException {
		owner = bus;
		tableModel = new AddressModifierTableModel(this);
	}

	/**
	 * Accessor for the address modifier table data model.
	 * 
	 *  @return The data model that manages the address modifiers for the bus interface.
	 */
	public AddressModifierTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * Mutator for the address modifier table data model.
	 * 
	 * @param tableModel The data model that manages the address modifiers for the 
	 *                   bus interface.
	 */
	private void setTableModel(AddressModifierTableModel tableModel) {
		this.tableModel = tableModel;
	}

	/**
	 * Accessor for the owning bus interface.
	 * 
	 * @return The owner of the address modifiers (i.e., the bus interface they apply to).
	 */
	public PxBusInterface getOwner() {
		return owner;
	}

	/**
	 * Creates and returns a copy of this object.  The table model is cloned; the
	 * owner is shared with the original.
	 */
	@Override
	public Object clone() {
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException ex) {
			PxLog.exception(this, ex);
		}
		AddressModifier clone = (AddressModifier) object;
		clone.setTableModel((AddressModifierTableModel) this.getTableModel().clone());
		return clone;
	}
	
	/**
	 * This method checks the physical pins in the list of address modifiers
	 * against the subcomponents of the root design.
	 *  
	 *  @return <code>true</code> if at least one pin belongs to a subcomponent of the
	 *          root design; <code>false</code> otherwise, also for an empty list.
	 */
	@SuppressWarnings("unchecked")
	public boolean isValid() {
		DefaultListModel listModel = getTableModel().getListModel();
		PxDesign design = owner.getRootDesign();
		Enumeration e;

		PxComponent subcomponents[] = design.getSubcomponents();

		for (e = listModel.elements(); e.hasMoreElements();) {
			PxPort pin = (PxPort) e.nextElement();
			PxComponent comp1 = pin.getOwner();
			for (int i = 0, n = subcomponents.length; i < n; ++i) {
				PxComponent comp2 = subcomponents[i];
				if (comp1 == comp2) {
					return true;
				}
			}
		}
		return false;
	}	
	
	/**
	 * Returns all the pins for all the address modifiers.
	 * For each address modifier, take only the pin and return in an array.
	 * @return  all the pins for all the address modifiers.
	 */
	public PxPort[] getRemapPins(){
		ArrayList list = new ArrayList();
		DefaultListModel listModel = getTableModel().getListModel();
		for (int i = 0, n = listModel.size(); i < n; ++i) {
			list.add(listModel.get(i));
		}
		return (PxPort[]) list.toArray(new PxPort[list.size()]);
	}

}
