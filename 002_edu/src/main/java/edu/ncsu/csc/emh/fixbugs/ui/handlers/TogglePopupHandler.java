package edu.ncsu.csc.emh.fixbugs.ui.handlers;

import edu.ncsu.csc.emh.fixbugs.ui.resolutions.FixBugsLinkedMode;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.State;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This handler is associated with the command that toggles the Fix Bugs popup.
 */
@SuppressWarnings("restriction")
public class TogglePopupHandler extends AbstractHandler
{

  /** 
   * command id
   */
  public static final String COMMAND_ID = "edu.ncsu.csc.emh.fixbugs.ui.commands.togglePopupId";

  /** 
   * toggle state id
   */
  public static final String STATE_ID = "org.eclipse.ui.commands.toggleState";

  /**
   * The constructor.
   */
  public TogglePopupHandler()
  {
  }

  /**
   * Toggles the command state and hides or shows the active linked mode.
   */
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    Command command = event.getCommand();
    // toggleCommandState flips the stored state and returns the value from before the flip. A true
    // value means the popup was showing and should now be hidden.
    boolean oldValue = HandlerUtil.toggleCommandState(command);

    // If the user has toggled the state of the command
    // we know if the textbox is currently open or closed
    // we can work with the edited hover and just call hide | show
    // and it will automatically change the state
    if (oldValue)
    {
      System.out.println("hide the mode.");
      // There may be no active linked mode. In that case only the toggle state changes.
      FixBugsLinkedMode mode = FixBugsLinkedMode.getActiveMode();
      if( mode != null )
      {
        mode.hide();  
      }
    }
    else
    {
      System.out.println("show the mode.");
      FixBugsLinkedMode mode = FixBugsLinkedMode.getActiveMode();

      if( mode != null )
      {
        mode.show();  
      }
      
    }

    // AbstractHandler expects null as the result of a command that produces no value.
    return null;
  }

  /**
   * Shows or hides the popup.
   * 
   * @param showPopup be true to show the popup, else hide it.
   */
  public static void showOrHide( Boolean showPopup )
  {
    // This only sets the toggle state and does not call hide() or show() on the active mode. It
    // assumes the command is declared with the toggle state STATE_ID; otherwise getState returns
    // null.
    System.out.println( "#showOrHide" );
    // search the Workbench for the class that is acting as a Command Service
    ICommandService service = PlatformUI.getWorkbench()
        .getService(ICommandService.class);
    // Search for our command in this case our "toggle state"
    Command command = service.getCommand(COMMAND_ID);

    // get hold of the toggle state object
    State state = command.getState(STATE_ID);

    // change the value to the passed in value
    state.setValue(showPopup);

  }

}
