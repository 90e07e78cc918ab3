/*
 * Wires editable Swing combo boxes to repository lookups and to the entity editor forms. Each
 * combo reloads its list from retrieveItems just before its popup opens, while a ComboListener
 * handles type-ahead. Several chosen entities are packed into one ComboItem: its value joins the
 * ids with "@" and its label joins the labels with ";". The getter, size and split methods undo
 * that packing. The edit methods read the selected id, ask selectEvent.ehand for its context and
 * open one form, or one form per distinct context when the repository returns several records. A
 * selection that is still typed text rather than a ComboItem raises ClassCastException, which is
 * treated as no usable selection.
 */
package Combos;

import Forms.createBuilding;
import Forms.createCoordinates;
import Forms.createDigitalDevice;
import Forms.createLegalBody;
import Forms.createPerson;
import Forms.createPhysicalObject;
import Forms.createPlace;
import Forms.createSoftware;

import GUI.retrieveRIEntities;
import GUI.selectEvent;

import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Holds no per-combo state beyond the delimiter fields and the helper, so one instance can serve
 * many combos.
 */
public class InitCombos {

	/**
	 * Separates ids inside a packed item. Its presence in a value is the only test for a multiple
	 * selection in isMultiple, getComboSize and the value getters.
	 */
	public String multi_combo_id_delimeter = "@";
	/**
	 * Separates the labels of a packed item. It differs from the id separator, so ids and labels
	 * are split independently in getMultipleComboItems.
	 */
	public String multi_combo_values_delimeter = ";";
	/**
	 * Shared splitter and counter for packed strings, used by every method that unpacks or sizes a
	 * packed item.
	 */
	ArrayUtils arut = new ArrayUtils();
	
	/**
	 * Message text exposed to callers; no method in this class shows it.
	 */
	public String disabled_edit_msg = "Use the next +/- button to edit multiple values";
	
	//loads the initial items when the editor is empty
	public void loadCombo(JComboBox forload_combo, String itemsType) {
		// Reads the editor text rather than the selection, so text the user has typed but not
		// confirmed blocks the reload below.
		String combo_text = ((JTextField)forload_combo.getEditor().getEditorComponent()).getText();
		// Only an empty editor triggers a reload, so a popup opened while the user is typing keeps
		// whatever list the model already holds.
		if (combo_text.equals("")) {
			// An empty substring makes retrieveItems use the initial, unfiltered query for this
			// type.
			ComboItem[] citems = retrieveItems(itemsType, "");
			forload_combo.setModel(new DefaultComboBoxModel(citems));
			forload_combo.showPopup();
			// Selecting a blank item afterwards keeps the editor empty instead of showing the
			// first entry of the new model. The blank item need not be in the list.
			forload_combo.setSelectedItem(new ComboItem("", ""));
		}
	}
	
	public void createCombo(JComboBox mycombo, String itemsType) {
		
		mycombo.setEditable(true);
		// A fixed prototype makes the combo's width independent of its contents, so reloading the
		// model does not resize the layout.
		mycombo.setPrototypeDisplayValue("||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||");
		// One ComboListener per combo supplies both the action and the key listener, so the
		// type-ahead state for this combo lives in that object.
		ComboListener clis = new ComboListener(mycombo, itemsType);
		mycombo.addActionListener(clis.Type_ahead_ActionListener);
	    mycombo.getEditor().getEditorComponent().addKeyListener(clis.Type_ahead_keylistener);
	    
	    //load combo when clicked and before drop-down list is shown
	    mycombo.addPopupMenuListener(new PopupMenuListener() {

        	public void popupMenuCanceled(PopupMenuEvent evt) {}

        	public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {}

        	// Runs before the list becomes visible, so on the first click the user sees the list
        	// that loadCombo just loaded.
        	public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
					loadCombo(mycombo, itemsType);       				
        	}
    	});
	    
	}

	/**
	 * Same as getMultiComboValue, except that the error dialog is suppressed when IsProcessEvent
	 * is true. The dialog is also suppressed when the editor is empty.
	 */
	public String[] getMultiComboValueP(JComboBox mcbox, String itemsType, boolean IsProcessEvent) {
		String[] oneItemArray = new String[1];
		String combo_text = "";
		try {
			String combo_value = "";
			combo_text = ((JTextField) mcbox.getEditor().getEditorComponent()).getText();
			// When the user typed text without picking an entry, the selected item is a String.
			// This cast then throws, and the catch turns that into a dialog and a null result.
			ComboItem citem = (ComboItem) mcbox.getSelectedItem();
			// No selection gives null rather than an empty array.
			if (citem == null) return null;
			combo_value = citem.getValue();
			
			// Example: the value "p1@p2" splits into {"p1","p2"}, while "p1" is returned as a
			// one-element array.
			if (combo_value.indexOf(multi_combo_id_delimeter) != -1) {
				return arut.fromVectorStringToStringArray(combo_value, multi_combo_id_delimeter);
			}
			else {
				oneItemArray[0] = combo_value;
				return oneItemArray;
			}
			
		}
		catch (ClassCastException cce) {
			// The dialog names the typed text. An empty editor means nothing was entered, so null
			// is returned silently.
			if (!combo_text.equals("") && !IsProcessEvent)
			JOptionPane.showMessageDialog(null, "The selected value " + combo_text + " for " + itemsType + 
					" is not correct.\nPlease (re)select a value from the drop-down list.");
			return null;
		}
	}
	
	/**
	 * Returns the selected ids of a combo: one element for a single item, several for a packed
	 * item, and null for no selection or for typed text that matches no item.
	 */
	public String[] getMultiComboValue(JComboBox mcbox, String itemsType) {
		String[] oneItemArray = new String[1];
		String combo_text = "";
		try {
			String combo_value = "";
			combo_text = ((JTextField) mcbox.getEditor().getEditorComponent()).getText();
			ComboItem citem = (ComboItem) mcbox.getSelectedItem();
			if (citem == null) return null;
			combo_value = citem.getValue();
			
			if (combo_value.indexOf(multi_combo_id_delimeter) != -1) {
				return arut.fromVectorStringToStringArray(combo_value, multi_combo_id_delimeter);
			}
			else {
				oneItemArray[0] = combo_value;
				return oneItemArray;
			}
			
		}
		catch (ClassCastException cce) {
			if (!combo_text.equals(""))
			JOptionPane.showMessageDialog(null, "The selected value " + combo_text + " for " + itemsType + 
					" is not correct.\nPlease (re)select a value from the drop-down list.");
			return null;
		}
	}
	
	/**
	 * Unpacks an item the caller already holds. It splits the same way as the combo-based
	 * overload, but has no editor text to report.
	 */
	public String[] getMultiComboValue(ComboItem multyItem, String itemsType) {
		String[] oneItemArray = new String[1];
		try {
			String combo_value = "";
			if (multyItem == null) return null;
			combo_value = multyItem.getValue();
			
			if (combo_value.indexOf(multi_combo_id_delimeter) != -1) {
				return arut.fromVectorStringToStringArray(combo_value, multi_combo_id_delimeter);
			}
			else {
				oneItemArray[0] = combo_value;
				return oneItemArray;
			}
			
		}
		catch (ClassCastException cce) {
			JOptionPane.showMessageDialog(null, "The selected value for " + itemsType + 
					" is not correct.\nPlease (re)select a value from the drop-down list.");
			return null;
		}
	}
	
	/**
	 * Reverses createMultipleComboItem by pairing the i-th id with the i-th label. The selection
	 * must be a ComboItem, and its label must split into at least as many parts as its value, or
	 * the cast or the array indexing fails.
	 */
	public ComboItem[] getMultipleComboItems(JComboBox mcbox) {
		ComboItem citem = (ComboItem) mcbox.getSelectedItem();
		String combo_values_str = citem.getValue();
		String combo_labels_str = citem.getLabel();
		String[] ids = arut.fromVectorStringToStringArray(combo_values_str, multi_combo_id_delimeter);
		String[] labels = arut.fromVectorStringToStringArray(combo_labels_str, multi_combo_values_delimeter);
		ComboItem[] all_items = new ComboItem[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// Example: the value "a@b" with the label "Ann;Bob" yields (a,Ann) and (b,Bob).
			all_items[i] = new ComboItem(ids[i], labels[i]);
		}
		return all_items;
	}
	
	/**
	 * Replaces the selection with one packed item rather than adding the items to the model, so
	 * the list entries stay as they were loaded.
	 */
	public void setMultiComboItems(JComboBox cbox, ComboItem[] items) {
		
		ComboItem multiple_item = createMultipleComboItem(items);
		cbox.setSelectedItem(multiple_item);
	}
	
	public ComboItem createMultipleComboItem(ComboItem[] items) {
		String all_ids_str  = "";
		String all_labels_str = "";
		String cur_label = "";
		String cur_id = "";
		for (int i = 0; i < items.length; i++) {
			cur_id = items[i].getValue();
			cur_label = items[i].getLabel();
			// Each pass prepends a separator, which leaves one leading separator for the steps
			// below to strip.
			all_ids_str += multi_combo_id_delimeter + cur_id;
			all_labels_str += multi_combo_values_delimeter + cur_label;
		}
		
		// Cutting just past the first separator removes only the leading one. Example: ids a,b
		// build "@a@b", which becomes "a@b"; labels A,B build ";A;B", which becomes "A;B". An
		// empty array leaves both strings empty.
		if (all_ids_str != null && !all_ids_str.equals(""))
		all_ids_str = all_ids_str.substring(all_ids_str.indexOf(multi_combo_id_delimeter) + multi_combo_id_delimeter.length());
		
		if (all_labels_str != null && !all_labels_str.equals(""))
		all_labels_str = all_labels_str.substring(all_labels_str.indexOf(multi_combo_values_delimeter) + multi_combo_values_delimeter.length());
		
		return new ComboItem(all_ids_str, all_labels_str);
	}
	
	public boolean isMultiple(JComboBox cbox) {
		//check if the item consists of many ids delimeted by character multi_combo_delimeter
		try {
			// Typed text makes getSelectedItem return a String, so the cast fails and the combo
			// counts as not multiple.
			ComboItem citem = (ComboItem) cbox.getSelectedItem();
			if (citem != null && citem.getValue().indexOf(multi_combo_id_delimeter) != -1) {
				//is multiple selection
			return true;
			}
			else {
				//not multiple selection
			return false;
			}
		}
		catch (ClassCastException cce) {
			return false;
		}
	}
	
	public int getComboSize(JComboBox cbox) {
		// A combo that is not multiple counts as one, including an empty combo and one holding
		// typed text.
		if (!isMultiple(cbox)) return 1;
		ComboItem mitem = (ComboItem) cbox.getSelectedItem();
		String all_ids = mitem.getValue();
		// The size is the separator count plus one: "a@b@c" has two "@" and so gives 3.
		return (arut.findSubStringOccurences(all_ids, multi_combo_id_delimeter) + 1);
	}
	
	
	/**
	 * Opens a blank creation form: with edit false the id stays empty, so every context lookup
	 * below is made with an empty id.
	 */
	public void newComboValue(JComboBox mycombo, String itemsType) {
			editComboValue(mycombo, itemsType, false);
	}
	
	/**
	 * With edit true, the selected item's id is looked up and an editing form opens for it.
	 * Nothing opens when that id is empty.
	 */
	public void editComboValue(JComboBox mycombo, String itemsType, boolean edit) {
		String id = "";
		 try{
			 if (edit) {
				 // Typed text instead of a ComboItem throws here. The empty catch at the end then
				 // means that no form opens.
				 ComboItem cid = (ComboItem) mycombo.getSelectedItem();
				 id = (cid == null) ? "" : cid.getValue();
			 }
			//selected from the combo-box
		 if (!edit || (id != null && !id.equals(""))) {
			 				 
				 if (itemsType.equals("Person")) {
						// The context uuid is fetched before the form is built and passed to its
						// constructor with false as the last argument. The per-context forms of
						// generateDubForms pass true there instead.
						String one_context_uuid = selectEvent.ehand.getPersonContext(id);
						
						  createPerson lb = new createPerson(id, edit, mycombo, one_context_uuid, false);
						  lb.setVisible(true);
						  lb.setAlwaysOnTop(true);
				 }
				 else
					 if (itemsType.equals("LegalBody")) {
							String one_context_uuid = selectEvent.ehand.getLegalBodyContext(id);
							
							   createLegalBody lb = new createLegalBody(id, edit, mycombo, one_context_uuid, false);
							   lb.setVisible(true);
							   lb.setAlwaysOnTop(true);
					 }
					 else
	        if (itemsType.equals("Location")) {
	        	// Locations take one of three paths by their stored location type: "building",
	        	// "coordinates", or any other value, which opens a plain place form.
	        	String location_type = selectEvent.ehand.checkLocationType(id);
	        	 
	        	 if (location_type.equals("building")) {
	        		 // Only the building path passes true to getPlaceContext; coordinates and
	        		 // places pass false.
	        		 String one_context_uuid = selectEvent.ehand.getPlaceContext(id, true);
	        		 								  
					       createBuilding cb = new createBuilding(id, edit, mycombo, one_context_uuid, false);
						   cb.setVisible(true);	
						   cb.setAlwaysOnTop(true);  
	        	 }
	        	 else if (location_type.equals("coordinates")) {
	        		 String one_context_uuid = selectEvent.ehand.getPlaceContext(id, false);
	        		 						   
					   createCoordinates cc = new createCoordinates(id, edit, mycombo, one_context_uuid, false);
					   cc.setVisible(true);
					   cc.setAlwaysOnTop(true);
	        	 }
	        	 else {
	        		 String one_context_uuid = selectEvent.ehand.getPlaceContext(id, false);
	        		          
					 	 createPlace cp = new createPlace(id, edit, mycombo, one_context_uuid, false);
						 cp.setVisible(true);	 
						 cp.setAlwaysOnTop(true); 
	        	 }
	         				         
	               
	         }
	        else if (itemsType.equals("PhysicalObject")) {
	         	String one_context_uuid = selectEvent.ehand.getPhysicalObjectContext(id);
	         			
	         			// Unlike the paths above, the PhysicalObject, DigitalDevice and Software
	         			// forms are not set always-on-top.
	         			new createPhysicalObject(id, edit, mycombo, one_context_uuid, false).setVisible(true);
	        	}
	        else if (itemsType.equals("DigitalDevice")) {
	         	String one_context_uuid = selectEvent.ehand.getDigitalDeviceContext(id);
	        	new createDigitalDevice(id, edit, mycombo, one_context_uuid, false).setVisible(true);
	        	
	         } 
	        else if (itemsType.equals("Software")) {
         	String one_context_uuid = selectEvent.ehand.getSoftwareContext(id);
         	new createSoftware(id, edit, mycombo, one_context_uuid, false).setVisible(true);
         	
         } 
		 }	 
		 }catch(ClassCastException cce) {}

	}
	
	//////////////////  EDIT COMBO MULTIPLE VALUES /////////////
	public void editComboValues(JComboBox mycombo, String itemsType) {
		// Opens editing forms for the selected id. The repository record is fetched first. With at
		// most one result row, a single form opens with the stored context; otherwise
		// generateDubForms opens one form per distinct context.
		String id = "";
		String context_id = "";
		SimpleIngestionResult sir = null;
		int card = 0;
		JFrame eform = null;
		 try{
			 ComboItem cid = (ComboItem) mycombo.getSelectedItem();
			 // Typed text raises ClassCastException on the cast above. The empty catch swallows
			 // it, so nothing opens; with no selection the id stays empty and nothing opens either.
			 id = (cid == null) ? "" : cid.getValue();
				 
		 if (id != null && !id.equals("")) {
			 				 
				 if (itemsType.equals("Person")) {
					 sir = selectEvent.ehand.getPerson(id, "");
					 // getResultsCard gives the number of result rows. A count of 0 or 1 takes the
					 // single-form path.
					 card = sir.getResultsCard();
					 if (card <= 1) {
						 context_id = selectEvent.ehand.getPersonContext(id);
						   eform = new createPerson(id, true, mycombo, context_id, false);
						   eform.setVisible(true);
						   eform.setAlwaysOnTop(true);
					 }
					 else if (card > 1) {
						 generateDubForms(id, mycombo, sir, "Person");
					 }
				 }
				 else
					 if (itemsType.equals("LegalBody")) {
						 sir = selectEvent.ehand.getLegalBody(id, "");
						 card = sir.getResultsCard();
						 if (card <= 1) {
						 context_id = selectEvent.ehand.getLegalBodyContext(id);
								 
						   eform = new createLegalBody(id, true, mycombo, context_id, false);
						   eform.setVisible(true);
						   eform.setAlwaysOnTop(true);
						 }
						 else if (card > 1) {
							 generateDubForms(id, mycombo, sir, "LegalBody");
						 }
					 }
					 else if (itemsType.equals("PhysicalObject")) {
						 sir = selectEvent.ehand.getPhysicalObject(id, "");
						 card = sir.getResultsCard();
						 if (card <= 1) {
						 context_id = selectEvent.ehand.getPhysicalObjectContext(id);
								 		
							eform = new createPhysicalObject(id, true, mycombo, context_id, false);
							eform.setVisible(true);
							eform.setAlwaysOnTop(true);
						 }
						 else if (card > 1) {
							 generateDubForms(id, mycombo, sir, "PhysicalObject");
						 }
					 }
					 else if (itemsType.equals("DigitalDevice")) {
						 sir = selectEvent.ehand.getDigitalDevice(id, "");
						 card = sir.getResultsCard();
						 if (card <= 1) {
						 	context_id = selectEvent.ehand.getDigitalDeviceContext(id);
								 		
								eform = new createDigitalDevice(id, true, mycombo, context_id, false);
								eform.setVisible(true);
								eform.setAlwaysOnTop(true);
						 }
						 else if (card > 1) {
							 generateDubForms(id, mycombo, sir, "DigitalDevice");
						 }
					 }
					 else if (itemsType.equals("Software")) {
						 sir = selectEvent.ehand.getSoftware(id, "");
						 card = sir.getResultsCard();
						 if (card <= 1) {
						 	context_id = selectEvent.ehand.getSoftwareContext(id);
								 		
								eform = new createSoftware(id, true, mycombo, context_id, false);
								eform.setVisible(true);
								eform.setAlwaysOnTop(true);
						 }
						 else if (card > 1) {
							 generateDubForms(id, mycombo, sir, "Software");
						 }
					 }
        else if (itemsType.equals("Location")) {
        	// Each location kind queries its own record set (building, coordinates or place)
        	// before the rows are counted.
        	String location_type = selectEvent.ehand.checkLocationType(id);

       	 if (location_type.equals("building")) {
					 sir = selectEvent.ehand.getBuilding(id, "");
					 card = sir.getResultsCard();
					 if (card <= 1) {
						 context_id = selectEvent.ehand.getPlaceContext(id, true);
						   eform = new createBuilding(id, true, mycombo, context_id, false);
						eform.setVisible(true);
						eform.setAlwaysOnTop(true);
					 }
					 else if (card > 1) {
						 // All three location kinds pass "Location" to generateDubForms, which
						 // looks up the location type again there.
						 generateDubForms(id, mycombo, sir, "Location");
					 }
				
        }
        	 else if (location_type.equals("coordinates")) {
					 sir = selectEvent.ehand.getCoordinates(id, "");
					 card = sir.getResultsCard();
					 // Coordinates use a threshold of two: up to two results open one form, and
					 // only three or more go to generateDubForms. Example: a count of 2 opens a
					 // single createCoordinates form.
					 if (card <= 2) {
						 context_id = selectEvent.ehand.getPlaceContext(id, false);
						   eform = new createCoordinates(id, true, mycombo, context_id, false);
						eform.setVisible(true);
						eform.setAlwaysOnTop(true);
					 }
					 else if (card > 2) {
						 generateDubForms(id, mycombo, sir, "Location");
					 }
        	 }
        	 else {
					 sir = selectEvent.ehand.getPlace(id, "");
					 card = sir.getResultsCard();
					 if (card <= 1) {
						 context_id = selectEvent.ehand.getPlaceContext(id, false);
						   eform = new createPlace(id, true, mycombo, context_id, false);
						eform.setVisible(true);
						eform.setAlwaysOnTop(true);
					 }
					 else if (card > 1) {
						 generateDubForms(id, mycombo, sir, "Location");
					 }
        	 }

         }

		 }
		 
		 }catch(ClassCastException cce) {}

	}

	/**
	 * Opens one editing form per distinct non-empty context among the result rows. Each form is
	 * named "DFORM_" followed by the context passed to it.
	 */
	private void generateDubForms(String id, JComboBox mycombo, SimpleIngestionResult sir, String itemsType) {
		boolean hasUniqueMultipleContexts = false;
		Vector all_current_unique_contexts = new Vector();
		int card = sir.getResultsCard();
		String context_id = "";
		JFrame eform = null;
		// Result rows are read with 1-based indices, from 1 to card inclusive.
		for (int i = 1; i <= card; i++) {
			context_id = sir.getValue(i, "context_uuid");
			
			//checking for unique and reposit-generated contexts here
			if (!context_id.equals("") && !all_current_unique_contexts.contains(context_id)) {
				
				// The context is recorded before it may be blanked below, so later rows are still
				// matched against its real value.
				all_current_unique_contexts.add(context_id);
				
				if (!selectEvent.ehand.checkIfContextCreatedByReposit(context_id)) {
	        		 // A context for which checkIfContextCreatedByReposit is false is passed to
	        		 // the form as empty. Such a form is then named just "DFORM_".
	        		 context_id = "";
	        	 }
	        
				// The warning shows once, when the second distinct context is found. By then the
				// first form has opened, and that form, still held in eform, becomes the dialog's
				// parent.
				if (!hasUniqueMultipleContexts && all_current_unique_contexts.size() > 1) {
			//show warning message
					JOptionPane.showMessageDialog(eform, "Found multiple contexts for same object. Corresponding forms of ("
					 + itemsType + ") will be opened for specified update or overlapping action.");
			     hasUniqueMultipleContexts = true;
				}
			//////////// CREATE POPUP FORM FOR EVERY CONTEXT ////////////////
			
			if (itemsType.equals("Person")) {
				    // These constructors get true as their last argument, where the single-form
				    // paths pass false.
				    eform = new createPerson(id, true, mycombo, context_id, true);
					eform.setName("DFORM_" + context_id);
					eform.setVisible(true);
					eform.setAlwaysOnTop(true);
							 }
							 else 
							 if (itemsType.equals("LegalBody")) {
							   eform = new createLegalBody(id, true, mycombo, context_id, true);
							   eform.setName("DFORM_" + context_id);
								eform.setVisible(true);
								eform.setAlwaysOnTop(true);
							 }
							 else if (itemsType.equals("PhysicalObject")) {
								   eform = new createPhysicalObject(id, true, mycombo, context_id, true);
								   eform.setName("DFORM_" + context_id);
									eform.setVisible(true);
									eform.setAlwaysOnTop(true);
								 }
								 else if (itemsType.equals("Software")) {
									   eform = new createSoftware(id, true, mycombo, context_id, true);
									   eform.setName("DFORM_" + context_id);
										eform.setVisible(true);
										eform.setAlwaysOnTop(true);
									 }
									 else if (itemsType.equals("DigitalDevice")) {
										   eform = new createDigitalDevice(id, true, mycombo, context_id, true);
										   eform.setName("DFORM_" + context_id);
											eform.setVisible(true);
											eform.setAlwaysOnTop(true);
										 }
							 else if (itemsType.equals("Location")) {
				        	// The location type is looked up again for every distinct context,
				        	// always with the same id.
				        	String location_type = selectEvent.ehand.checkLocationType(id);
				        	 if (location_type.equals("building")) {
				        		 
								  	 eform = new createBuilding(id, true, mycombo, context_id, true);
									eform.setName("DFORM_" + context_id);
									eform.setVisible(true);
									eform.setAlwaysOnTop(true);
				        	 }
				        	 else if (location_type.equals("coordinates")) {
				        		 
								 	 eform = new createCoordinates(id, true, mycombo, context_id, true);
										eform.setName("DFORM_" + context_id);	
										eform.setVisible(true);
										eform.setAlwaysOnTop(true);
				        	 }
				        	 else {				        		 
								 	 eform = new createPlace(id, true, mycombo, context_id, true);
											eform.setName("DFORM_" + context_id);
											eform.setVisible(true);
											eform.setAlwaysOnTop(true);
				        	 }
				         }
			
			
				
			}
		}
		
		
	
	}
	//////////////////////////////////////////////////////
	
	public ComboItem[] retrieveItems(String itemsType, String substr) {
		// Maps itemsType to a retrieveRIEntities query. An empty substr uses the initial query,
		// and a non-empty one uses the filtered query for that text.
		retrieveRIEntities ret = new retrieveRIEntities();
		SimpleIngestionHandler ehand = selectEvent.ehand;
		ComboItem[] items = null;
		// The acquisition, process and project types are read from the shared handler once here.
		// They filter both the event-type lists and the event lists below.
		String acqType = ehand.acq_type;
		String processType = ehand.process_type;
		String projectType = ehand.project_type;
		
	         if (itemsType.equals("Person")) {
	         	items = substr.equals("") ? ret.getInitPersonItems() : ret.getPersonItems(substr);
	         }
	         else
            if (itemsType.equals("LegalBody")) {
	         	items = substr.equals("") ? ret.getInitLegalBodiesItems() : ret.getLegalBodiesItems(substr);
	         }
	         else
	        if (itemsType.equals("Location")) {
	         	items = substr.equals("") ? ret.getInitLocationItems() : ret.getLocationItems(substr);
	         }
	         else
	        if (itemsType.equals("PhysicalObject")) {
	         	items = substr.equals("") ? ret.getInitPhysicalObjectItems() : ret.getPhysicalObjectItems(substr);
	         }
	         else
	        if (itemsType.equals("PhysicalObjectTypes")) {
	         	// Vocabulary-backed lists share one pair of queries, keyed by a vocabulary name
	         	// that equals itemsType itself.
	         	items = substr.equals("") ? ret.getInitVocabularyTypeItems("PhysicalObjectTypes") : ret.getVocabularyTypeItems("PhysicalObjectTypes", substr);
	         }
	         else
	        if (itemsType.equals("DigitalDevice")) {
	         	items = substr.equals("") ? ret.getInitDigitalDeviceItems() : ret.getDigitalDeviceItems(substr);
	         }
	         else
	        if (itemsType.equals("DeviceTypes")) {
	         	items = substr.equals("") ? ret.getInitVocabularyTypeItems("DeviceTypes") : ret.getVocabularyTypeItems("DeviceTypes", substr);
	         }
	         	         	
	         else
	        if (itemsType.equals("RoleTypes")) {
	         	items = substr.equals("") ? ret.getInitRoleTypesItems() : ret.getRoleTypesItems(substr);
	         }
	         else
	        	 if (itemsType.equals("Software")) {
	 	         	items = substr.equals("") ? ret.getInitSoftwareItems() : ret.getSoftwareItems(substr);
	 	         }
	        	 else
		        if (itemsType.equals("SoftwareVersionTypes")) {
		         	items = substr.equals("") ? ret.getInitVocabularyTypeItems("SoftwareVersionTypes") : ret.getVocabularyTypeItems("SoftwareVersionTypes", substr);
		         }
		        else
				        if (itemsType.equals("SoftwareTypes")) {
				         	items = substr.equals("") ? ret.getInitVocabularyTypeItems("SoftwareTypes") : ret.getVocabularyTypeItems("SoftwareTypes", substr);
				         }
		        
	         else
		        if (itemsType.equals("AcqEventTypes")) {
		         	// The same getEventTypes method serves both cases, chosen by overload
		         	// according to whether a substring is passed.
		         	items = substr.equals("") ? ret.getEventTypes(acqType) : ret.getEventTypes(acqType, substr);
		         }
	         else
		        if (itemsType.equals("ProcessEventTypes")) {
		         	items = substr.equals("") ? ret.getEventTypes(processType) : ret.getEventTypes(processType, substr);
		         }
	         else
		        if (itemsType.equals("ProjectEventTypes")) {
		         	items = substr.equals("") ? ret.getEventTypes(projectType) : ret.getEventTypes(projectType, substr);
		         }
	         else
	        if (itemsType.equals("LimitedEvent")) {
	         	items = substr.equals("") ? ret.getInitEventLimitedItems() : ret.getEventLimitedItems(substr);
	         }
	         else
			        if (itemsType.equals("AcqEvent")) { 
			         	items = substr.equals("") ? ret.getInitEventItemsByType(acqType) : ret.getEventItemsByType(acqType, substr);
			         }
	         else
				        if (itemsType.equals("ProcessEvent")) { 
				         	items = substr.equals("") ? ret.getInitEventItemsByType(processType) : ret.getEventItemsByType(processType, substr);
				         }
	         else
					        if (itemsType.equals("ProjectEvent")) { 
					         	items = substr.equals("") ? ret.getInitEventItemsByType(projectType) : ret.getEventItemsByType(projectType, substr);
					         }
	         	else if (itemsType.equals("DigitalObjectTypes")) {
		         	items = substr.equals("") ? ret.getInitVocabularyTypeItems("DigitalObjectTypes") : ret.getVocabularyTypeItems("DigitalObjectTypes", substr);
		         }
	         
		         
	         
	         // items is still null when no branch matched, so an unrecognised itemsType returns
	         // null.
	         return items;
	}


}
