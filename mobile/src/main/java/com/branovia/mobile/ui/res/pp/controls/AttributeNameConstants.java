/*
 * Collects the string keys under which control definitions store their attributes. It also holds
 * small int codes for sort order, message-box kinds and results, and worker-thread state. Every
 * field is implicitly public, static and final because it lives in an interface, so a class can
 * read them qualified or implement the interface to use them unqualified. A few constants share
 * one string value, so either name reaches the same stored attribute.
 */
package com.branovia.mobile.ui.res.pp.controls;

/**
 * Attribute names as they appear in control definitions, plus int codes for sorting, message boxes
 * and worker-thread state.
 */
public interface AttributeNameConstants {
	
	/**
	 * ATTRIBUTE_LABELID holds the same string as ATTRIBUTE_LABEL further down, so both names look
	 * up one attribute.
	 */
	public static final String	ATTRIBUTE_ID				= "id";
	public static final String	ATTRIBUTE_LABELID			= "label";
	public static final String	ATTRIBUTE_HANDLER			= "handler";

    public static final String	ATTRIBUTE_TOOLBAR			= "toolbar";
	public static final String	ATTRIBUTE_MENUBAR			= "menubar";
    public static final String	ATTRIBUTE_INPUTMODE			= "inputmode";
    public static final String	ATTRIBUTE_TITLE				= "title";
    /**
     * These pair an attribute name with a data source for a title, in the same way LABEL_ATTRIBUTE
     * and LABEL_DATASRC do for labels.
     */
    public static final String	TITLE_ATTRIBUTE				= "titleattribute";
    public static final String	TITLE_DATASRC				= "titledatasrc";
	
	/**
	 * Geometry keys; the location keys are the bare strings "x" and "y".
	 */
	public static final String	ATTRIBUTE_WIDTH 			= "width";
	public static final String	ATTRIBUTE_HEIGHT			= "height";
	public static final String	ATTRIBUTE_LOCATION_X		= "x";
	public static final String	ATTRIBUTE_LOCATION_Y		= "y";
	public static final String	ATTRIBUTE_SIZE				= "size";

	public static final String	ATTRIBUTE_ALIGN				= "align";
	public static final String	ATTRIBUTE_HALIGN			= "halign";
	public static final String	ATTRIBUTE_VALIGN			= "valign";
	public static final String	ATTRIBUTE_DIRECTION			= "direction";
	public static final String	ATTRIBUTE_TEXT				= "text";
    public static final String	ATTRIBUTE_LABEL				= "label";
	public static final String	ATTRIBUTE_LAYOUT			= "layout";
	public static final String	ATTRIBUTE_CENTER			= "center";
	public static final String	ATTRIBUTE_OPAQUE			= "opaque";
    public static final String	ATTRIBUTE_NAME				= "name";
    public static final String	ATTRIBUTE_TITLEAPPBAR		= "titleinappbar";

    public static final String	ATTRIBUTE_FORCESTYLE	    = "styleoverride";
    public static final String	ATTRIBUTE_BACKGROUNDCOLOR	= "backgroundcolor";
    public static final String	ATTRIBUTE_FOREGROUNDCOLOR 	= "foregroundcolor";
    public static final String	ATTRIBUTE_BACKGROUNDIMAGE 	= "backgroundimage";
    public static final String	ATTRIBUTE_HEADERBACKGROUNDCOLOR = "headerbackgroundcolor";
	/**
	 * The constant names leave out the "enable" prefix that the stored strings carry, so a
	 * definition must spell the keys "enablebarcode" and "enablerfid".
	 */
	public static final String	ATTRIBUTE_BARCODE			= "enablebarcode";
	public static final String	ATTRIBUTE_RFID   			= "enablerfid";
    public static final String	ATTRIBUTE_FOCUS  			= "defaultfocus";
    /**
     * Lookup and domain keys. The description group and the long-description group each pair an
     * attribute key with a mobilembo name key and a key-attribute key for that mobilembo.
     */
    public static final String	ATTRIBUTE_LOOKUP			= "lookup";
    public static final String	ATTRIBUTE_DOMAIN			= "domain";
    public static final String	ATTRIBUTE_DOMAINATTRIBUTE	= "domainattribute";
    public static final String	ATTRIBUTE_DOMAINREQUIRED	= "domainvaluerequired";
    public static final String	ATTRIBUTE_DOMAININIT    	= "domaininitevent";
    public static final String	ATTRIBUTE_DESCATTRIBUTE		= "descattribute";
    public static final String	ATTRIBUTE_DESCMOBILEMBO		= "descmobilembo";
    public static final String	ATTRIBUTE_DESCMOBILEMBOKEY	= "descmobilembokeyattr";
    public static final String	ATTRIBUTE_LDATTRIBUTE		= "longdescattribute";
    public static final String	ATTRIBUTE_LDMOBILEMBO		= "ldmobilembo";
    public static final String	ATTRIBUTE_LDMOBILEMBOKEY	= "ldmobilembokeyattr";
    public static final String	ATTRIBUTE_ROWS				= "rows";
    public static final String	ATTRIBUTE_MULTILINE		    = "multiline";
    public static final String	ATTRIBUTE_LINKSCREEN		= "linkscreen";
    public static final String	ATTRIBUTE_BORDER        	= "border";
    public static final String	ATTRIBUTE_USESCROLLPAN    	= "usescrollpan";
    
 
	public static final String	ATTRIBUTE_EVENT				= "event";
	public static final String	ATTRIBUTE_TARGETID			= "targetid";

	/**
	 * ATTRIBUTE_MOBILEMBOATTRIBUTENAME and ATTRIBUTE_DATAATTRIBUTE both hold "dataattribute".
	 * CalendarControl reads the launching control's bound attribute through
	 * ATTRIBUTE_DATAATTRIBUTE.
	 */
	public static final String	ATTRIBUTE_MOBILEMBONAME		= "mobilembo";
	public static final String	ATTRIBUTE_MOBILEMBOATTRIBUTENAME = "dataattribute";
	public static final String	ATTRIBUTE_DATASRC			= "datasrcname";
	public static final String	ATTRIBUTE_PARENTDATASRC		= "parentdatasrc";
	public static final String	ATTRIBUTE_DATAATTRIBUTE		= "dataattribute";

	/**
	 * The two "next" keys are plural strings, unlike the singular returnattribute key.
	 */
	public static final String	ATTRIBUTE_RETURNATTR		= "returnattribute";
	public static final String	ATTRIBUTE_NEXTRETURNATTR	= "nextreturnattributes";
	public static final String	ATTRIBUTE_NEXTSETATTR		= "nextsetattributes";
 	public static final String	ATTRIBUTE_SIGOPTION			= "sigoption";
	public static final String	ATTRIBUTE_INITEVENT			= "initevent";
	public static final String	ATTRIBUTE_VALIDATEEVENT		= "validateevent";
	public static final String	ATTRIBUTE_LISTPAGE			= "listpage";
	public static final String	ATTRIBUTE_AUTOSAVE			= "autosave";
	public static final String	ATTRIBUTE_ESIGNATURE		= "esignature";
	public static final String	ATTRIBUTE_ESIGDATASRC		= "esigdatasrc";
	public static final String	ATTRIBUTE_INSERTESIG		= "insertesigoption";
	public static final String	ATTRIBUTE_STATE				= "state";

	public static final String	ATTRIBUTE_DISPLAYATTRIBUTE	= "displayattribute";
	public static final String	ATTRIBUTE_DISPLAYEVENT		= "displayevent";	
	public static final String	ATTRIBUTE_IMAGE				= "image";
	public static final String	ATTRIBUTE_IMAGE_ON			= "imageon";
	public static final String	ATTRIBUTE_IMAGE_OFF			= "imageoff";

	public static final String	BTN_IMAGE					= "imagebutton";
	public static final String	BTN_LABEL					= "imageText";
	public static final String	DISPLAY_COUNT				= "displaycount";
	public static final String	ATTRIBUTE_LEFT				= "left";
	public static final String	ATTRIBUTE_RIGHT				= "right";
	public static final String	ATTRIBUTE_VALUE				= "value";
	public static final String	ATTRIBUTE_SEPERATOR			= "seperator";

	public static final String	ATTRIBUTE_MENU				= "menu";
	/**
	 * EVENT_GOTO_PAGE is an event name ("showpage"), not an attribute key, although it sits among
	 * them.
	 */
	public static final String	EVENT_GOTO_PAGE 			= "showpage";

	public static final String	ATTRIBUTE_SINGLEACTION_IMAGE = "singleactionimage";
	public static final String	HIDE_WHEN_EMPTY             = "hidewhenempty";

    /**
     * Input-mode strings. The combined modes "showrequired" and "passwordrequired" are separate
     * strings, so an equality check against "required" or "password" does not match them.
     */
    public static final String	INPUTMODE_READONLY			= "readonly";
    public static final String	INPUTMODE_REQUIRED			= "required";
    public static final String	INPUTMODE_QUERY             = "query";
    public static final String	INPUTMODE_DEFAULT	   		= "default";
    public static final String  INPUTMODE_PASSWORD			= "password";
    public static final String	INPUTMODE_SHOWREQUIRED		= "showrequired";
    public static final String	INPUTMODE_PASSWORDREQUIRED	= "passwordrequired";
    public static final String	ATTRIBUTE_ROWSPERPAGE		= "rowsperpage";
	public static final String	ATTRIBUTE_SCROLLABLE		= "scrollable";
	public static final String	ATTRIBUTE_MOBILEMBOATTRIBUTE	= "mobilemboattribute";
	/**
	 * Display-mode key followed by its three possible strings: "fixed", "visible" and "invisible".
	 */
	public static final String  ATTRIBUTE_DISPLAYMODE    = "displaymode";
	public static final String  DISPLAYMODE_FIXED        = "fixed";    
	public static final String DISPLAYMODE_SELECTVISIBLE   = "visible";
	public static final String DISPLAYMODE_SELECTINVISIBLE   = "invisible";
    public static final String  ATTRIBUTE_FILTERPAGE     = "filterpage";



    public static final String ATTRIBUTE_SELECT                 ="multiselect";
    public static final String COLOR_CODE                        ="colorcode";
    public static final String TAB_COLWIDTH                   ="colwidth";
    public static final String SHOW_DATA_ATTR                    ="showdataattribute";
    public static final String ROWSTYLE_EVENT                    ="rowstyleevent";
    



    /**
     * Sort codes are 0 for none, 1 for ascending and 2 for descending. Because none is 0, an int
     * field that has never been assigned already reads as unsorted.
     */
    public static final int  SORT_ASC=1; 
    
    public static final int  SORT_DSC=2; 
    
    public static final int  SORT_NONE=0; 

    
    
    public static final String SORTABLE_FLAG = "sortable";
	public static final String ATTRIBUTE_TABIMAGE       = "tabimage";
	public static final String ATTRIBUTE_TARGETTAB      = "targettabid";     
	/**
	 * Message-box kinds run from 0 to 3. ATTRIBUTE_MSGMODAL is also 0, so the int alone cannot
	 * tell it apart from ATTRIBUTE_MSGOK.
	 */
	public static final int		ATTRIBUTE_MSGOK			= 0;
	public static final int		ATTRIBUTE_MSGCANCEL		= 1;
	public static final int		ATTRIBUTE_MSGOKCANCEL	= 2;
	public static final int		ATTRIBUTE_MSGYESNOCANCEL	= 3;
	
	
     /**
      * Results are strings, not ints. OK and YES are both "1", so only the box kind shows which
      * button produced it; NO is "0", CANCEL is "2" and NONE is "-1".
      */
     public static final String  ATTRIBUTE_MSGRET_OK		= "1";
	 public static final String  ATTRIBUTE_MSGRET_YES		= "1";
     public static final String ATTRIBUTE_MSGRET_NO		= "0";
     public static final String  ATTRIBUTE_MSGRET_CANCEL	= "2";
     public static final String  ATTRIBUTE_MSGRET_NONE	= "-1";
    public static final int  ATTRIBUTE_MSGMODAL	= 0;
    
    /**
     * Label source keys, followed by record-count, recordset and message keys.
     */
    public static final String LABEL_ATTRIBUTE					= "labelattribute";
	public static final String LABEL_DATASRC					= "labeldatasrc";
	public static final String RECORD_COUNT 					= "recordcount";
	public static final String CUR_RECORDSET					= "recordset";
	public static final String MESSAGE_KEY						= "messagekey";
	
	/**
	 * Keys for the list that feeds a selection control, kept apart from the control's own
	 * datasrcname and mobilembo keys.
	 */
	public static final String LIST_DATASOURCE					= "listdatasrcname";
	public static final String LIST_PARENTDATASOURCE			= "listparentdatasrcname";
	public static final String LIST_MOBILEMBO					= "listmobilembo";
	
	public static final String DISPLAY_MOBILEMBOATTRIBUTENAME	= "displaydataattribute";
	public static final String VALUE_MOBILEMBOATTRIBUTENAME		= "valuedataattribute";
	public static final String FILTER_EVENT						= "filterevent";
	public static final String ADD_BLANK_ITEM					= "addblankitem";
	public static final String START_DIRECTORY					= "directory";
	
	/**
	 * Worker-thread states: -1 none, 0 stopped (declared last), 1 started, 2 completed, 3 failed.
	 * NONE is the only negative code, so it never collides with a real state.
	 */
	public static final int WORKER_THREAD_NONE      = -1;
	public static final int WORKER_THREAD_STARTED   = 1;
	public static final int WORKER_THREAD_COMPLETED = 2;
	public static final int WORKER_THREAD_FAILED    = 3;
    public static final int WORKER_THREAD_STOPPED   = 0;
	
	/**
	 * Spin keys for the minimum, maximum and starting value, stored as strings in the definition.
	 */
	public static final String SPIN_MINVALUE					= "minvalue";
	public static final String SPIN_MAXVALUE					= "maxvalue";
	public static final String SPIN_INITVALUE					= "initvalue";
	
	/**
	 * TREE_BUILD_EVENT reads the key "treebaseevent", which does not match the constant's name, so
	 * definitions must use that string.
	 */
	public static final String TREE_BUILD_EVENT					= "treebaseevent";
	public static final String TREE_BRANCH_BUILD_EVENT			= "treebranchevent";
	public static final String TREE_NODE_SELECT_EVENT			= "treenodeevent";
}
