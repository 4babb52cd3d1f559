/*
 * Ties the map module together: the constructor builds the region geometry, the visual map, the
 * audio map, the input translator, the navigator and the menu, then routes the visual map's key,
 * mouse and focus input to them. State shared with other modules travels through the core's
 * interaction parameters. On focus gain the current attribute and region are read from them, and
 * on focus loss they are written back, so switching modules keeps the user's place. Locks,
 * filtering and region-set changes update the data set first, then the visual borders or scale,
 * then the spoken or audio feedback. Executed sound messages come back through
 * soundMessageExecuted to set visual marks and the current sounding object.
 */
package edu.umd.cs.isonic.mmmap;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.InteractionParameters;
import edu.umd.cs.isonic.MMComponent;
import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.audioserver.SoundMessageExecutionEvent;
import edu.umd.cs.isonic.audioserver.SoundMessageExecutionListener;
import edu.umd.cs.isonic.data.DataSetFilter;
import edu.umd.cs.isonic.data.DataVal;
import edu.umd.cs.isonic.filter.FilterListener;
import edu.umd.cs.isonic.util.SoundingObject;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class MMMap extends MMComponent implements
      FocusListener, SoundMessageExecutionListener, FilterListener
{
   /**
    * Shared application core; it supplies the input data set, the interaction parameters kept
    * across modules, the speech server and the window that gets the menu bar.
    */
   private MMStatCore core;
   private SubMapInfo subMapInfo;
   private int mapDisplayWidth;
   private int mapDisplayHeight;
   
   //visualization
   private VizMap vizMap;
   
   //sonification
   private AudMap audMap;
   
   private InputDeviceToAISAMap inputDeviceToAisa;
   
   private AISAMapNavigate aisaMapNavigate;
   
   /**
    * Starts from the system default, is replaced from the interaction parameters on each real
    * focus gain, and is saved back on focus loss.
    */
   private int currAttributeIndex = SysParameters.startAttributeIndex;
   
   private MMMapMenu menu;
   
   /**
    * Delay handed to the audio map on focus gain; stays zero until setFocusAudioDelay is called.
    */
   private int focusAudioDelay = 0;
   
   public MMMap(MMStatCore core,
                int mapDisplayWidth, int mapDisplayHeight)
   {
      this.core = core;
      // Region geometry is loaded from the map file under the application path and sized to the
      // display; both maps below take it, so it has to exist first.
      subMapInfo = new SubMapInfo(this,
          SysParameters.APP_PATH+"map/"+SysParameters.mapFileName,
          mapDisplayWidth, mapDisplayHeight);

      vizMap = new VizMap(this, subMapInfo, this.core.getInputDataSet());
      
      audMap = new AudMap(this,subMapInfo, 
            this.core.getInputDataSet());
      
      // Order matters: the menu constructor reads the core and the translator's action map through
      // this object, so core and inputDeviceToAisa must already be assigned.
      inputDeviceToAisa = new InputDeviceToAISAMap(this);
      aisaMapNavigate = new AISAMapNavigate(this);
      menu = new MMMapMenu(this);
      
      // The pan handler is detached, and key, mouse, motion and focus input on the visual map is
      // sent to the input translator and this object instead.
      vizMap.removeInputEventListener(vizMap.getPanEventHandler());
      vizMap.addKeyListener(inputDeviceToAisa);
      // Bindings act only while the visual map itself has focus, which is what drives the module's
      // focus handling.
      vizMap.setInputMap(JComponent.WHEN_FOCUSED, 
            inputDeviceToAisa.getInputMap());
      vizMap.setActionMap(inputDeviceToAisa.getActionMap());
      vizMap.addMouseListener(inputDeviceToAisa);
      vizMap.addMouseMotionListener(inputDeviceToAisa);
      
      vizMap.addFocusListener(this);
   }
   
   /**
    * Always redraws the in-focus border. Only when the core's focused component was something else
    * does it make this map current: installing its menu, restoring the saved attribute and region,
    * resetting the information level, reapplying the region-set switches, refreshing title, scale
    * and border for the current range and playing the focus audio. A repeat focus event within the
    * map therefore changes nothing but the border.
    */
   public void focusGained(FocusEvent e)
   {
      // record
      try
      {
         // Tracing is best effort: any exception is swallowed so a logging failure cannot stop the
         // focus change.
         core.getTrace().recordln(System.currentTimeMillis()+" map focus gained");
      }
      catch(Exception ex)
      {
      }
        
      vizMap.setBorder(BorderFactory.createLineBorder(VizMap.inFocusBorderColor,
            VizMap.focusBorderThickness));
      
      
      if(core.getCurrentComponentInFocus() != this)
      {
         core.setCurrFocusComponent(this);
         
         // menu
         if (SysParameters.showMenu)
            getMMStatCore().setJMenuBar(getMenu().getMenuBar());
         
         // get current view
         currAttributeIndex = 
            core.getInteractionParameters().getCurrAttrIndex();
         // This is the region saved by focusLost, or 0 when the last sounding object there was not
         // a region.
         int startRegionIndex = 
         core.getInteractionParameters().getCurrRegionIndex();
         
         audMap.setCurrRegion(startRegionIndex);
 
      
         // initialize the information detail level
         core.getInteractionParameters().setInformationDetailLevel(this, 
               AudioParametersCommon.informationLevel);
         
         // which regions to play if marked region functions invoked
         setRegionSetSwitches(core.getInteractionParameters());
         
         vizMap.updateTitle();
         vizMap.setVisualScale(aisaMapNavigate.getCurrMapRange(),
               4);
         vizMap.setVisualBorder(aisaMapNavigate.getCurrMapRange(), 
               VizMap.unmarkedRegionStroke,
               VizMap.unmarkedRegionStrokePaint);
            
         // play the focus audio after the configured delay
         audMap.focusGained(focusAudioDelay);
         
         // validate and pack are queued on the event thread so they run after this focus event and
         // the menu-bar change have finished.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               core.validate();
               core.pack();
            }
         });
      }
      
   }
   
   /**
    * Saves the attribute and the region under the current sounding object into the interaction
    * parameters for the next focusGained here or in another module. A region index is stored only
    * when the object wraps an Integer; otherwise region 0 is stored. The border then switches to
    * the out-of-focus style and the audio map is told focus was lost.
    */
   public void focusLost(FocusEvent e)
   {
      // remember currAttributeIndex when switch module
      core.getInteractionParameters().setCurrAttrIndex(currAttributeIndex);
       
      Object currSO = audMap.getCurrSoundingObjectStateOrCell();
      // The class-name test tells region objects, which carry an Integer region index, apart from
      // other sounding objects.
      if(currSO!=null && ((SoundingObject)currSO).getObject().getClass().
            getName().endsWith("Integer"))
      {
         int index = ((Integer)((SoundingObject)currSO).getObject()).intValue();
         core.getInteractionParameters().setCurrRegionIndex(index);
      }
      else
      {
         core.getInteractionParameters().setCurrRegionIndex(0);
      }
   
      vizMap.setBorder(BorderFactory.createLineBorder(VizMap.outFocusBorderColor,
            VizMap.outFocusBorderThickness));
      audMap.focusLost();
   }


   
   public VizMap getVizMap()
   {
      return vizMap;
   }
   
   public Component getVizComponent()
   {
      return vizMap;
   }
   
   public AudMap getAudMap()
   {
      return audMap;
   }
   
   public MMMapMenu getMenu()
   {
      return menu;
   }

   public MMStatCore getMMStatCore()
   {
      return core;
   }
   
   public SubMapInfo getSubMapInfo()
   {
      return subMapInfo;
   }
   
   public AISAMapNavigate getAisaMapNavigate()
   {
      return aisaMapNavigate;
   }
   
   public InputDeviceToAISAMap getInputDeviceToAisa()
   {
      return inputDeviceToAisa;
   }
   
   public int getCurrAttributeIndex()
   {
      return currAttributeIndex;
   }
   
   /**
    * The data-set filter must run first, because the lists of regions that just entered or left
    * the filter are read from it afterwards. Those regions are rescaled with modes 1 and 2, and
    * then the filtered regions in the current map range are spoken.
    */
   public void filter(int attrIndex, DataVal leftValue, DataVal rightValue, int
         lastThumbChanged)
   {
      DataSetFilter filter = core.getInputDataSet().getDataSetFilter();
      filter.filter(attrIndex, leftValue, rightValue,lastThumbChanged);
      vizMap.setVisualScale(filter.getRegionsChangedToIn(), 
            1);
      vizMap.setVisualScale(filter.getRegionsChangedToOut(), 
            2);
      // speak filtered region
      audMap.playRegionsFiltered(aisaMapNavigate.getCurrMapRange());    
   }
   
   
   // marks regions whose center lies in includeRange but not in excludeRange
   public void setDisplayStatus(MapRange includeRange, 
         MapRange excludeRange, boolean displayable)
   {
      // for each region
      PGeoRegion[] regions = subMapInfo.getMapInfoMosaic().
         getEnlargedMosaicRegions(); 
      // Each region is tested by its index and center point; its display status changes only when
      // it is inside includeRange and outside excludeRange, and all others keep theirs.
      for(int i = 0, size = regions.length; i < size; i++)
      {
         int regionIndex = regions[i].getRegionIndex();
         Point pos = regions[i].getRegionCenterPosition();
         if(includeRange.contains(regionIndex, pos) && 
            !excludeRange.contains(regionIndex, pos))
            core.getInputDataSet().setRegionDisplayStatus(regionIndex,
                  displayable);
      }
   }
   
   /**
    * Unlocks every locked row, resets its border and counts it for the spoken message. Row index
    * is used directly as region index, so rows and regions must correspond one to one.
    */
   public void clearAllRegionLocks()
   {
      // stop current auditory feedback
      stopCurrAuditoryFeedback(); 

      //for each data row
      int regionsUnlocked = 0;
      for(int i = 0; i < core.getInputDataSet().getNumRows(); i++)
      {
         //get corresponding region
         if(core.getInputDataSet().isRegionLocked(i))
         {
            // unlock region
            core.getInputDataSet().setRegionLocked(i, false);
            regionsUnlocked++;
            // update visual
            vizMap.setVisualBorder(i, 
                  VizMap.unmarkedRegionStroke,
                  VizMap.unmarkedRegionStrokePaint);
         }
      }
      InteractionParameters p = getMMStatCore().getInteractionParameters();
      String switchBackToAllRegionsMsg = "";
      // Set 2 enables only locked regions (see setRegionSetSwitches), so with nothing locked it
      // would play nothing; the set is switched and the switches reapplied. With 3 locks cleared
      // the speech is "unselect all the 3 regions. no region is selected, viewing " plus the new
      // set's hint.
      if(p.getRegionSetToPlay() == 2)
      {
         p.switchRegionSetToPlay();
         setRegionSetSwitches(p);
         switchBackToAllRegionsMsg = ". no region is selected, viewing "+
            p.getRegionSetHint();
      }
      
      // for audio feedback
      core.getSpeechServer().speak("unselect all the "+regionsUnlocked+" regions"+
            switchBackToAllRegionsMsg);
   }
   
   /**
    * Returns without change when there is no current sounding object or it is not a normal-state
    * object, whose payload is then cast to an Integer region index.
    */
   public void toggleCurrentRegionLock()
   {
      // stop current auditory feedback
      stopCurrAuditoryFeedback();

      //get current sounding object. this method assumes that the current
      //sounding object is the sounding object being locked
      SoundingObject currObj = audMap.getCurrSoundingObject();
      if(currObj == null || currObj.getObjectType() != SoundingObject.NORMAL_STATE)
         return;
      
      int regionIndex = ((Integer)currObj.getObject()).intValue();
      
      //toggle region lock
      core.getInputDataSet().toggleRegionLock(regionIndex);
      
      //determine whether to toggle marked region filtering
      int numSelectedRegions = core.getInputDataSet().getNumRowsLocked();
      InteractionParameters p = getMMStatCore().getInteractionParameters();
      String switchBackToAllRegionsMsg = "";
      // Same fallback as clearAllRegionLocks. It can only fire when the toggle unlocked the
      // region, which is why the switch message is spoken only on the unselect branch.
      if(numSelectedRegions <= 0 && 
         p.getRegionSetToPlay() == 2)
      {
         p.switchRegionSetToPlay();
         setRegionSetSwitches(p);
         switchBackToAllRegionsMsg = ". no region is selected, viewing "+
            p.getRegionSetHint();
      }
      
      //update visual
      if(core.getInputDataSet().isRegionLocked(regionIndex))
      {
         // Lock state is read back after the toggle to pick the border style and the spoken
         // "select" or "unselect".
         vizMap.setVisualBorder(regionIndex, VizMap.lockedRegionStroke,
                      VizMap.lockedRegionStrokePaint);
      
         //for audio feedback
         core.getSpeechServer().speak("select "+
               core.getInputDataSet().getRegionName(regionIndex));
      }
      else
      {
         vizMap.setVisualBorder(regionIndex, VizMap.unmarkedRegionStroke,
               VizMap.unmarkedRegionStrokePaint);
      
         //for audio feedback
         core.getSpeechServer().speak("unselect "+
               core.getInputDataSet().getRegionName(regionIndex)+
               switchBackToAllRegionsMsg);
      }
   }
   
   /**
    * The hint is read after switching but before the stop and speech, so the user hears the newly
    * chosen set.
    */
   public void switchRegionSetToPlay()
   {
      //modify region set to play
      InteractionParameters p = getMMStatCore().getInteractionParameters();
      p.switchRegionSetToPlay();
      
      //get audio feedback before changing switches
      String speech = p.getRegionSetHint();
      
      //change switches
      setRegionSetSwitches(p);
      
      //give auditory feedback
      stopCurrAuditoryFeedback();
      getMMStatCore().getSpeechServer().speak(speech);
   }
   
   /**
    * Maps the region-set number to the four audio switches for filtered in or out crossed with
    * locked or unlocked. Set 1 plays all of them, 2 only locked, 3 filtered-in, 4 filtered-out and
    * 5 only filtered-in locked regions. Any other number leaves the switches as they were.
    */
   private void setRegionSetSwitches(InteractionParameters p)
   {
      boolean enableAdjacency = true;
      if(p.getRegionSetToPlay() == 2)
      {
         audMap.setPlayRegionsFilteredInLocked(true);
         audMap.setPlayRegionsFilteredOutLocked(true);
         audMap.setPlayRegionsFilteredInUnlocked(false);
         audMap.setPlayRegionsFilteredOutUnlocked(false);
         enableAdjacency = false;
      }
      else if(p.getRegionSetToPlay() == 3)
      {
         audMap.setPlayRegionsFilteredInLocked(true);
         audMap.setPlayRegionsFilteredOutLocked(false);
         audMap.setPlayRegionsFilteredInUnlocked(true);
         audMap.setPlayRegionsFilteredOutUnlocked(false);
         enableAdjacency = false;
      }
      else if(p.getRegionSetToPlay() == 4)
      {
         audMap.setPlayRegionsFilteredInLocked(false);
         audMap.setPlayRegionsFilteredOutLocked(true);
         audMap.setPlayRegionsFilteredInUnlocked(false);
         audMap.setPlayRegionsFilteredOutUnlocked(true);
         enableAdjacency = false;
      }
      else if(p.getRegionSetToPlay() == 5)
      {
         audMap.setPlayRegionsFilteredInLocked(true);
         audMap.setPlayRegionsFilteredOutLocked(false);
         audMap.setPlayRegionsFilteredInUnlocked(false);
         audMap.setPlayRegionsFilteredOutUnlocked(false);
         enableAdjacency = false;
      }
      else if(p.getRegionSetToPlay() == 1)
      {
         audMap.setPlayRegionsFilteredInLocked(true);
         audMap.setPlayRegionsFilteredOutLocked(true);
         audMap.setPlayRegionsFilteredInUnlocked(true);
         audMap.setPlayRegionsFilteredOutUnlocked(true);
         enableAdjacency = true;
      }
   }
   
   /**
    * Called before each spoken confirmation so the speech does not overlap earlier audio.
    */
   public void stopCurrAuditoryFeedback()
   {
      audMap.changeToSounds(null, true);
   }
   
   /**
    * Callback after the audio server runs a message. Visual-mark action 1 sets the mark on its
    * sounding object, 2 clears it, and any other value leaves it. The current sounding object,
    * which focusLost and toggleCurrentRegionLock read, is replaced only when the event asks for
    * it.
    */
   public void soundMessageExecuted(SoundMessageExecutionEvent e)
   {
      // set visual mark
      if(e.getActionOnObjectVisualMark()==1)
      {
         vizMap.setVisualMark(e.getSoundingObject(), true);
      }
      else if(e.getActionOnObjectVisualMark()==2)
      {
         vizMap.setVisualMark(e.getSoundingObject(), false);
      }
      
      // set current sounding object
      if (e.replaceCurrSoundingObject())
      {
         audMap.setCurrSoundingObject(e.getSoundingObject());
      }
   }
   
   public void setFocusAudioDelay(int delay)
   {
      focusAudioDelay = delay;
   }

   /**
    * Focus goes to the visual map, which holds the key bindings and listeners;
    * requestFocusInWindow does not pull focus from another window.
    */
   public void requestFocus()
   {
      vizMap.requestFocusInWindow();
   }
}
