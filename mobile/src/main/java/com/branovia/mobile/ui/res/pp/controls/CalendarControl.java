/*
 * Shows a month grid of days, a month dropdown, a year spinner and an hour/minute/AM-PM row, and
 * writes the chosen date back to the control that opened the current page. composeComponents
 * builds the widgets and ends with refreshCalendar, which takes the launching control's date (or
 * the current time), stores it in curCalendar and fills every widget from it. performEvent routes
 * each widget event to in-place edits of that one Calendar, rebuilding the grid on month or year
 * changes. The setdatevalue event validates the result, stores it on a TextboxControl's bean or
 * its query-by-example, then closes the page.
 */
package com.branovia.mobile.ui.res.pp.controls;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.app.CDCMobileMboDataFormatter;
import com.branovia.mobile.app.CurrentTimeProvider;
import com.branovia.mobile.mbo.MobileMboAttributeInfo;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.ui.event.UIEvent;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;
import com.branovia.mobile.ui.res.pp.components.MComboBox;
import com.branovia.mobile.ui.res.pp.components.MLabel;
import com.branovia.mobile.ui.res.pp.components.MPanel;
import com.branovia.mobile.ui.res.pp.components.MSpin;
import com.branovia.mobile.ui.res.pp.components.MTable;
import com.branovia.mobile.ui.res.pp.components.UIComponent;
import com.branovia.mobile.ui.res.pp.controls.utils.CalendarFactory;
import com.branovia.mobile.ui.res.pp.controls.utils.ControlStyle;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.zaval.data.Matrix;
import org.zaval.lw.LwCanvas;
import org.zaval.lw.LwConstraints;
import org.zaval.lw.LwFlowLayout;
import org.zaval.lw.LwGridLayout;
import org.zaval.lw.LwPanel;
import org.zaval.lw.LwSpin;
import org.zaval.lw.LwToolkit;
import org.zaval.lw.grid.LwGrid;

/**This acts as a component,for calendar usage
 *  */

public class CalendarControl extends AbstractMobileControl {

	/**
	 * Control that launched the current page. It is fetched again from the screen on every
	 * refreshCalendar call.
	 */
	private AbstractMobileControl retInput = null;
	protected MTable mTable = null;
	protected MComboBox month_combo = null;
	protected MSpin yearSpin = null;
	protected MSpin hourSpin = null;
	protected MSpin minSpin = null;
	protected MSpin secSpin = null;
	protected MComboBox am_pm_combo = null;
	/**
	 * Tracks whether TimePanel is shown, so refreshCalendar calls setVisible only when the
	 * attribute type changes that answer. Because it starts true, the first refresh hides the
	 * panel for an attribute that is not DATETIME.
	 */
	protected boolean isTimeEnabled = true; 
	protected MPanel TimePanel = null;
	
	protected MPanel panel = null;
	
	/**
	 * The single working Calendar that every event edits in place. It is null until
	 * refreshCalendar assigns it, and getCurCalendar dereferences it without a check.
	 */
	private Calendar curCalendar = null;
	/**
	 * Grid cell of the working day, written by getMatrixModel and read by setVisualDatePosition.
	 */
	private int dayRow = 0;
    private int dayCol = 0;
    private int STARTOFTHEWEEK = Calendar.SUNDAY;
    

    private static	String		STYLEKEY_COMBO = "dropdown";		
	
	public CalendarControl() {}

	public AbstractMobileControl createControl(ControlData data)
	throws MobileApplicationException {
		return new CalendarControl();
	}
	
	public UIComponent[] composeComponents() throws MobileApplicationException {
		
	// Taken from the default locale, so the header order and the CalendarFactory day layout both
	// start on the same weekday.
	STARTOFTHEWEEK = Calendar.getInstance().getFirstDayOfWeek();
		
	panel = new MPanel();
	((LwPanel)panel).setLwLayout(new LwGridLayout(3,1,1));
	panel.setId("panel_calendar");
	
	//Table view for Days
	mTable = new MTable(new Matrix(2,7), true);
    // The 2-by-7 matrix created above only carries the header until refreshCalendar installs the
    // 6-by-7 day grid.
    mTable.setController(this);
    // setTableHeader must run before setHeader, because it fills the seven captions and column
    // widths.
    setTableHeader(STARTOFTHEWEEK);
    mTable.setHeader();
    
    // A click on a cell raises selectDate, and the event value is that cell's text.
    mTable.setEvent("selectDate");
    mTable.setValue(getStringValue(AttributeNameConstants.ATTRIBUTE_VALUE));
    
    LwConstraints tableConstraint = new LwConstraints();
    tableConstraint.fill = 3;
    tableConstraint.ax = 1;
    tableConstraint.ay = 4;
    mTable.setConstraints(tableConstraint);
    
    //Month Selection
    month_combo = new MComboBox();
    // Months are added in calendar order, so a combo index equals Calendar.MONTH (January is 0).
    month_combo = populateMonths(month_combo);
	month_combo.setController(this);	
	month_combo.setEvent("setMonth");
	
	((LwCanvas)month_combo).getViewMan(true).setBorder(LwToolkit.getView("br.none"));
	
	//YearSelection
    yearSpin = new MSpin(1900, 2050, 2000);
    // refreshCalendar later sets this spinner to the working year.
    yearSpin.setController(this);
	yearSpin.setEvent("setYear");
	
	// Month Year Panel
	MPanel MonthYearPanel = new MPanel();
    ((LwPanel)MonthYearPanel).setLwLayout(new LwGridLayout(1, 2, 1));
    MPanel m_panel = new MPanel();
    ((LwPanel)m_panel).setLwLayout(new LwFlowLayout(1, 4, 1, 1));
    MPanel y_panel = new MPanel();
    ((LwPanel)y_panel).setLwLayout(new LwFlowLayout(2, 4, 1, 1));

    m_panel.add(month_combo);
    y_panel.add(yearSpin);
    MonthYearPanel.add(m_panel);
    MonthYearPanel.add(y_panel);
    panel.add(MonthYearPanel);

    panel.add(mTable);
	
	//Time Selection
	hourSpin = new MSpin(1, 12, 0);
	minSpin = new MSpin(0, 59, 0);
		 
	hourSpin.setController(this);
	minSpin.setController(this);
	hourSpin.setEvent("setHour");
	minSpin.setEvent("setMin");
	 
	//AM_PM_ combo
	am_pm_combo = new MComboBox();
    // Two entries from getAmPmStrings, so index 0 and index 1 line up with Calendar.AM and
    // Calendar.PM.
    am_pm_combo = populateAMPM(am_pm_combo);
	am_pm_combo.setController(this);	
	am_pm_combo.setEvent("setAMPM");
	
	((LwCanvas)am_pm_combo).getViewMan(true).setBorder(LwToolkit.getView("br.none"));
	
	//Time panel
	LwConstraints timeConstraints = new LwConstraints();
	timeConstraints.fill = 1;
	timeConstraints.ax = 2;
	timeConstraints.ay = 4;
	
	MPanel t_down = new MPanel();
	((LwCanvas)t_down).setInsets(2, 0, 0, 0);
    ((LwPanel)t_down).setLwLayout(new LwFlowLayout(2, 4, 1, 1));    
	
	TimePanel = new MPanel();
    ((LwPanel)TimePanel).setLwLayout(new LwFlowLayout(2, 4, 1, 3));
    ((LwCanvas)TimePanel).getViewMan(true).setBorder(LwToolkit.getView("br.none"));
    
    String label=getLabel();
		
	// The label row is optional; without a label only the spinners and the AM/PM combo are shown.
	if(label!=null)
	{
		MLabel lbl= new MLabel(label);
		TimePanel.add(lbl);
	}

    TimePanel.add(hourSpin);
    TimePanel.add(minSpin);
    TimePanel.add(am_pm_combo);    
    t_down.add(TimePanel);
    // refreshCalendar comes last because it writes into every widget built above.
    panel.add(t_down);

	//Set Selected Date
    refreshCalendar();
		
	return new UIComponent[] { panel };
	}

	protected boolean performEvent(UIEvent uiEvent) throws MobileApplicationException {
		  
	 		Calendar cal =null;
	 		
		     String eventName = uiEvent.getEventName();
	 		
	 		if(eventName.equals("setMonth"))
			{	
	 			
			cal =getCurCalendar();		 					
	 		// The offset is the chosen index minus the current month; for example, March (2) to
	 		// June (5) adds 3. Using add lets Calendar clamp the day, so 31 January moved to
	 		// February becomes the last day of February.
	 		int monthIndex = month_combo.getSelectedIndex() - cal.get(Calendar.MONTH);
	 		cal.add(Calendar.MONTH,monthIndex);	
	 		((LwGrid)mTable).setModel(getMatrixModel(cal.getTime().getTime()));
	 		
	 		// getMatrixModel has just recorded the new day cell, so the grid marker can move to
	 		// it.
	 		setVisualDatePosition();
			}
			else if(eventName.equals("setYear"))
			{
			
			cal =getCurCalendar();		
			// This sets the year directly. A lenient Calendar turns 29 February in a non-leap year
			// into 1 March when it is next read.
			cal.set(Calendar.YEAR, ((LwSpin)yearSpin).getValue());	
 		 	((LwGrid)mTable).setModel(getMatrixModel(cal.getTime().getTime()));
 		 	
 		 	setVisualDatePosition();
			}
			else if(eventName.equals("setHour"))
			{
	 		
				cal =getCurCalendar();		
		 		int hour = ((LwSpin)hourSpin).getValue();
		 		// Calendar.HOUR runs from 0 to 11, so 12 becomes 0 and AM_PM is kept; 12 with AM
		 		// is midnight.
		 		if(hour ==12)
		 			hour = 0;
		 		cal.set(Calendar.HOUR, hour);
		 		
		 		setCurCalendar(cal);
			}
			else if(eventName.equals("setMin"))
			{
	 		
				cal =getCurCalendar();		
	 		cal.set(Calendar.MINUTE, ((LwSpin)minSpin).getValue());
	 		setCurCalendar(cal);
			}
			else if(eventName.equals("setSec"))
			{
	 		
				// Only stores the calendar again; getCurCalendar has already zeroed the seconds.
				cal =getCurCalendar();		
	 		setCurCalendar(cal);
			}
			else if(eventName.equals("setAMPM"))
			{
	 		
				cal =getCurCalendar();
				// Only a real change of AM/PM writes anything, and HOUR is then taken again from
				// the spinner with 12 mapped to 0.
				if(cal.get(Calendar.AM_PM)!=am_pm_combo.getSelectedIndex()){
		 		
		 			cal.set(Calendar.AM_PM, am_pm_combo.getSelectedIndex());
		 			cal.set(Calendar.HOUR, ((LwSpin)hourSpin).getValue()==12?0:((LwSpin)hourSpin).getValue());
				}
		 		setCurCalendar(cal);
			} 
			else if(eventName.equals("setdatevalue")) {
			
				// The launching control is taken from the screen here, not from retInput.
				AbstractMobileControl originatingControl = ((PageControl)UIUtil.getCurrentScreen()).getLaunchingControl();	
	 			if(originatingControl instanceof TextboxControl){
	 						Date date = getCurrentSetDate();
	 							boolean valid = originatingControl.validateControl(uiEvent, date);
				    		// A failed check marks the event as errored and returns true, so the
				    		// page stays open for another choice.
				    		if(!valid){
				    			uiEvent.setEventErrored();
				    			return true;
				    		}
				    		else
				    		{
							String attr = originatingControl.getStringValue(AttributeNameConstants.ATTRIBUTE_DATAATTRIBUTE);	
				    			if(attr != null){
						    		// In query mode the date goes in as a formatted date-time
						    		// string for query-by-example; otherwise the Date object is
						    		// set on the mobile MBO.
						    		if(((InputControl)originatingControl).isQuery()){
								   					originatingControl.getDataBean().getQBE().setQBE(attr, CDCMobileMboDataFormatter.dateTimeToString(date));
								   			}
								   			else{								   				
							    				originatingControl.getDataBean().getMobileMbo().setDateValue(attr,date);
								   				}
				    			}
				    		}	    		
	 			}
	 			// Any other launching control closes the page without anything being written.
	 			UIUtil.closePage();
							return true;						 			
			}
			else if(eventName.equals("selectDate"))
			{
	 		// The cell text is the day number as placed by getMatrixModel; a blank padding cell
	 		// picks nothing.
	 		String cell = (String)uiEvent.getValue();
	 		cal =getCurCalendar();
	 		if (cell.length() > 0)
	 			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cell)); 	
			}
			else
			{
	 		// Unknown event names return false, so they are not reported as handled here.
	 		return false;
			}

	 			return true;
	}

	protected boolean handleException(UIEvent uiEvent, Exception exception) {
		return false;
	}

	protected boolean refreshControl(UIEvent uiEvent)
			throws MobileApplicationException {

		refreshCalendar();			
		return true;
	}

	/**
	 * Builds the day grid (6 rows by 7 columns) for the month containing the given time.
	 */
	private Matrix getMatrixModel(long value) throws MobileApplicationException 
	{
		// The working day of the month, used to find which cell to mark.
		int date = getCurCalendar().get(Calendar.DATE);
        // Each item's text must parse as an int; "0" marks a padding cell and is shown blank.
        Iterator iter =CalendarFactory.getCalendarData(value,STARTOFTHEWEEK).iterator();
        
		int columns = 7;
		int rows = 6;
		
        Matrix matrixModel = new Matrix(rows,columns);
        String iterData="";
	 	for (int j = 0; j < rows ; j++) {
	 		for (int k = 0; k < columns; k++) {
	 			if (iter.hasNext()) {
	 				iterData = iter.next().toString();
	 				// Padding cells hold 0 and never match, because Calendar.DATE is at least 1.
	 				if ( Integer.parseInt(iterData) == date)
	 				{
	 					setCurDatePosition(j,k);
	 				}
	 				matrixModel.put(j, k, "0".equals(iterData) ? "":iterData);
	 			}
	 			else
	 			{
	 				// Setting both indexes to 99 leaves both loops once the data runs out, and the
	 				// remaining cells stay unset.
	 				k = 99;
	 				j = 99;
	 			}
	 		}
	 	}
	 	
		return matrixModel;
	}

	 private boolean setTableHeader(int first)throws MobileApplicationException{
	    	
    	// getShortWeekdays is indexed by the Calendar day constants 1 to 7, which is why loopCtr
    	// starts at first and wraps after SATURDAY. Each caption keeps the first two characters.
    	String day_arr[] = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
    	int colWidth = 22;
    	int loopCtr = first;  	

		// Wraps from Saturday back to Sunday; with first = Monday the columns read Mo Tu We Th Fr
		// Sa Su.
		for(int k=0; k<7; k++,loopCtr++){
			
			if(loopCtr > Calendar.SATURDAY)
				loopCtr = Calendar.SUNDAY;
			
			String strDay = day_arr[loopCtr].substring(0,2);
			mTable.setCaption(k, MTable.getView(strDay , null, false));
			mTable.setColWidth(k, colWidth);			
		}
		return true;
    }
        
    private MComboBox populateMonths(MComboBox month_combo) throws MobileApplicationException{
    	
    	ControlStyle selectionStyle = getStyle(STYLEKEY_COMBO);
    	String[] monthName = new DateFormatSymbols(Locale.getDefault()).getMonths();
    	for(int k=0;k<12;k++){
    		month_combo.addItem(new MLabel(monthName[k],selectionStyle));		    		
		}
    	return month_combo;
    }
    
    private MComboBox populateAMPM(MComboBox am_pm_combo) throws MobileApplicationException{
    	
    	ControlStyle selectionStyle = getStyle(STYLEKEY_COMBO);
    	// Entry 0 is the AM string and entry 1 is the PM string.
    	String[] strings = new DateFormatSymbols(Locale.getDefault()).getAmPmStrings();
    	for(int k=0;k<2;k++){
    		am_pm_combo.addItem(new MLabel(strings[k],selectionStyle));		    		
		}
    	return am_pm_combo;
    }
   
    private Date getCurrentSetDate() throws MobileApplicationException{
    	
    	// The returned Date carries zero seconds and milliseconds because getCurCalendar clears
    	// them.
    	return getCurCalendar().getTime() ;
    }
    
    private AbstractMobileControl getLaunchingControl(){
    	return retInput;    	
    }
    
    private void setLaunchingControl() throws MobileApplicationException{
    	retInput = ((PageControl)UIUtil.getCurrentScreen()).getLaunchingControl();
    }
    
    private void refreshCalendar() throws MobileApplicationException{
    	
    	setLaunchingControl();
    	String attr = getLaunchingControl().getStringValue(AttributeNameConstants.ATTRIBUTE_DATAATTRIBUTE);
    	
    	MobileMbo mbo = getLaunchingControl().getDataBean().getMobileMbo();
    	Date startDate = null;
		
		if(mbo != null){
			AbstractMobileControl control = getLaunchingControl();
			if(control instanceof TextboxControl){
				
				// A TextboxControl supplies its typed text instead of the MBO value. Blank text
				// leaves startDate null, so the current time is used.
				if(!((TextboxControl)control).getControlValue().trim().equals(""))
				startDate = CDCMobileMboDataFormatter.stringToDateTime(((TextboxControl)control).getControlValue());
				
			}else
				startDate = mbo.getDateValue(attr);	
		}
		
		Calendar currentsystemcal = Calendar.getInstance();
		
		// With no date to start from, CurrentTimeProvider supplies the current time.
		if (startDate == null)
			currentsystemcal.setTime(CurrentTimeProvider.getInstance().getCurrentTime());
		else
			currentsystemcal.setTime(startDate);
    	
    	setCurCalendar(currentsystemcal);
	 	// The bound attribute's data type decides whether the time row applies.
	 	int dataType = getLaunchingControl().getDataBean().getMobileMboInfo().getAttributeInfo(attr).getDataType();
	 	// only a date-time attribute shows the time selection
	 	if (dataType == MobileMboAttributeInfo.DATETIME) {
	 		if (!isTimeEnabled)
	 			((LwCanvas)TimePanel).setVisible(true);

	 		isTimeEnabled = true;
	 	}
	 	else
	 	{
	 		if (isTimeEnabled)
	 			((LwCanvas)TimePanel).setVisible(false);
	 		isTimeEnabled = false;
	 	}
	 	
	 	((LwGrid)mTable).setModel(this.getMatrixModel(currentsystemcal.getTime().getTime()));
    	// The combo index equals Calendar.MONTH, so the matching month is selected.
    	month_combo.setSelectedItem(getCurCalendar().get(Calendar.MONTH));
    	((LwSpin)yearSpin).setValue(getCurCalendar().get(Calendar.YEAR));

    	// The hour is shown as 12 when Calendar.HOUR is 0.
    	if (isTimeEnabled) {
    		((LwSpin)hourSpin).setValue(currentsystemcal.get(Calendar.HOUR) == 0? 12:currentsystemcal.get(Calendar.HOUR));
	    	((LwSpin)minSpin).setValue(currentsystemcal.get(Calendar.MINUTE));
	    	am_pm_combo.setSelectedItem(getCurCalendar().get(Calendar.AM_PM));
    	}
    	setVisualDatePosition();
    }
    
    private Calendar getCurCalendar(){
    	// Seconds and milliseconds are cleared on every read, so stored dates only ever keep
    	// minute precision.
    	curCalendar.set(Calendar.SECOND,0);
    	curCalendar.set(Calendar.MILLISECOND,0);
    	return curCalendar;    	
    }
    
    private void setCurCalendar(Calendar cal){
    	curCalendar =cal;    	
    }
    
    private void setCurDatePosition(int row, int col){
    	dayRow=row;
    	dayCol=col;
    }
    
    /**
     * Ends any edit in progress, then starts one on the cell that getMatrixModel recorded, so the
     * grid's position follows the working day.
     */
    private void setVisualDatePosition(){
    	 ((LwGrid)mTable).stopEditing(false);
    	 ((LwGrid)mTable).stopEditing(true);
    	((LwGrid) mTable).startEditing(dayRow, dayCol);
    }
}
