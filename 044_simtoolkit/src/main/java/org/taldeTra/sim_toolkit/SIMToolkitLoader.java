package org.taldeTra.sim_toolkit;

import java.util.Map;

import net.taldeTra.svc.phone.SimToolkitAPI;
import net.taldeTra.svc.phone.SimToolkitConstants;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 *Acts as a controller between the user interface screens and the SimToolkitAPI
 *by passing the screens' responses back to the SIM.
 */
public class SIMToolkitLoader implements SimToolkitConstants
{
  private SimToolkitAPI api = null;

  protected ScreenOwner screenOwner;

  public SIMToolkitLoader(ScreenOwner screenOwner)
  {
    this.screenOwner = screenOwner;
    api = SimToolkitAPI.getInstance();
    // If no instance is available, only a warning is printed and construction still completes.
    if (api == null)
    {
      System.err.println("WARNING: could not get SimToolkitAPI instance");
    }
  }

  /**
   * send back result to Sim for display text
   * @param argsIn
   * @param errorCode
   */
  protected void sendDisplayTextResponse(Map argsIn, int errorCode)
  {
    // The result is written into the caller's map, which is handed back whole. The reply therefore
    // carries the original command entries plus the result, and screens later pass this same map
    // to Close.
    argsIn.put("result", new Integer(errorCode));
    api.respond(argsIn);
  }

  /**
   * send back result to Sim for inkey
   * @param argsIn
   * @param response
   */
  protected void sendInkeyResponse(Map argsIn, String response)
  {
    // Key and text input both reply with result 0 and the entered string under "response".
    argsIn.put("result", new Integer(0));
   argsIn.put("response", response);
    api.respond(argsIn);
  }

  /**
   * send back result to Sim for input
   * @param argsIn
   * @param response
   */
  protected void sendInputResponse(Map argsIn, String response)
    {
      argsIn.put("result", new Integer(0));
     argsIn.put("response", response);
      api.respond(argsIn);
    }

  /**
   * send back result to Sim for selectItem
   * @param argsIn
   * @param index
   */
  protected void sendSelectItemResponse(Map argsIn, int index)
  {
    argsIn.put("result", new Integer(0));
    argsIn.put("index", new Integer(index));
    api.respond(argsIn);
  }
  /**
   * Same as above, but with a caller-chosen result code instead of 0.
   */
  protected void sendSelectItemResponse(Map argsIn, int index, int result)
  {
    argsIn.put("result", new Integer(result));
    argsIn.put("index", new Integer(index));
    api.respond(argsIn);
  }
  }
