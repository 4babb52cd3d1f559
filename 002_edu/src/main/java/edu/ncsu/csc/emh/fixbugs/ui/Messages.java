package edu.ncsu.csc.emh.fixbugs.ui;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * String constants that are user-facing
 */ 
@SuppressWarnings("restriction")
public final class Messages extends NLS 
{
	private static final String BUNDLE_NAME = "edu.ncsu.csc.emh.fixbugs.ui.Messages"; //$NON-NLS-1$ 
	/**
	 * The bundle is loaded when the class initializes. If Messages.properties is missing,
	 * getBundle throws MissingResourceException, and the class cannot be used at all.
	 */
	private static ResourceBundle fgBundleForConstructedKeys = ResourceBundle.getBundle(BUNDLE_NAME);

    //------------------------------------------------------------------------//
    //------------------------    Resolution Messages -----------------------//
    //------------------------------------------------------------------------//        
    
    /* Fix Bugs label for markers */
    public static String markerResolution;

    //------------------------    String Concatenation  -------------------//
    public static String stringBufferConcatenationResolution;

    //------------------------     Catch Exception       -------------------//
    public static String catchExceptionResolution;
    public static String uniCatchExceptionResolution;
    public static String multiCatchExceptionResolution;
    
    //----------------------    Open Stream Exception Path  --------------------//
    public static String openStreamExceptionPathResolution;
    
    //--------------------------  Mising Argument  -----------------------------//
    public static String missingArgumentResolution;
    
    /** error message for saving editor for linked mode */
    public static String linkedModeErrorSavingEditor;
    
    
    /** close button on popup */
    public static String popupClose;
    /**
     * Name of the job that delays showing the popup.
     */
    public static String popupDelayJobName;
    /** text based on the options popup explaining what to do */
    public static String popupMessage;
    /** menu configuring the Fix Bugs linked mode */
    public static String popupMenu;
    /** Title of preferences menu on Fix Bugs popup */
    public static String popupPreferences;
    
    /**
     * Labels for the positions the popup can snap to, relative to the edited text.
     */
    public static String popupSnapTo;
    public static String popupSnapTopLeft;
    public static String popupSnapTopRight;
    public static String popupSnapBottomLeft;
    public static String popupSnapBottomRight;
    public static String popupSnapOverLeft;
    public static String popupSnapOverRight;
    public static String popupSnapUnderLeft;
    public static String popupSnapUnderRight;
    
    /** label for a text viewer that contains the original text (also in a jlabel) */
    public static String originalOption;
    
    public static String defaultSuggestion;
    public static String myLastChange;
    
    //------------------------------------------------------------------------//
    //---------------------- Performance Resolution Messages  ----------------//
    //------------------------------------------------------------------------//        
    public static String stringBufferConcatenationMessage;
    public static String useStringBuilder;
    public static String useStringBuffer;
    
    //------------------------------------------------------------------------//
    //----------------------- Annotation Messages ----------------------------//
    //------------------------------------------------------------------------//    
    
    /** annotation representing code that has been added */
    public static String addedAnnotation;
    
    /** annotation representing code that has been modified */
    public static String modifiedAnnotation;
    
    /** annotation representing code that has been deleted */
    public static String deletedAnnotation;
    
    /** annotation representing code that has a related change */
    public static String relatedAnnotation;
    
    
    //------------------------------------------------------------------------//
    //-------------------------- Bad Practice  -------------------------------//
    //------------------------------------------------------------------------//        
    public static String openStreamExceptionPathMessage;
    public static String splitAndMoveCloseToFinallyBlock;
    public static String useTryWithResources;

    
    //------------------------------------------------------------------------//
    //---------------------- Correctness Messages ----------------------------//
    //------------------------------------------------------------------------//    
    public static String missingArgumentMessage;
    
    
    /** 
     * label describing annotation for methods that are about to be introduced. 
     */
    public static String missingArgumentAnnotation;    
    
    /** 
     * label describing required variables that are in scope in the currently excution block
     * in the correctness
     */    
    public static String presentedVariableAnnotation;    
    
    /** 
     * label describing optional variables that are in scope in the currently excution block
     * in the correctness
     */    
    public static String suggestibleVariableAnnotation;
    
    //---------------- --------- Catch Exception    ------------------------------//
    public static String catchExceptionMessage;
    public static String methodThrowsExceptions;
    public static String exceptionMayThrownByMethod;
    
	static 
	{
		// This fills every public static String field from the bundle entry whose key matches the
		// field name. A renamed field therefore needs a matching key in the properties file.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Returns the same bundle as getResourceBundle(). It is meant for lookups whose key is built
	 * at runtime rather than bound to a field.
	 */
	public static ResourceBundle getBundleForConstructedKeys() 
	{
		return fgBundleForConstructedKeys;
	}
	
	/**
	 * Returns the same bundle instance as getBundleForConstructedKeys().
	 */
	public static ResourceBundle getResourceBundle() 
	{
		return fgBundleForConstructedKeys;
	}
	
	/**
	 * The key is used directly as a MessageFormat pattern. For example, format("{0} found", "x")
	 * gives "x found". Single quotes in the pattern are treated as escape characters.
	 */
	public static String format(String key, Object arg) {
		return java.text.MessageFormat.format(key, new Object[] {arg});
	}
	
	/**
	 * Works like the single-argument form, except args fill {0}, {1} and so on in order.
	 */
	public static String format(String key, Object[] args) {
		return java.text.MessageFormat.format(key, args);
	}
	
	private Messages() 
	{
	// Do not instantiate
	}
	
}
