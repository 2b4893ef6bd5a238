/*
 * Finds mini-app components among the app manager's invisible descriptors and builds the matching
 * MiniApp for a panel. getMiniApps filters those descriptors by isComponent and by name prefix.
 * getMiniApp finds a descriptor by source and passes it to loadMiniApp, which recognises only
 * three fixed sources. One shared factory is created on the first getInstance call.
 */
package org.taldeTra.idle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.taldeTra.clock.Clock;
import org.taldeTra.miniapp.MiniApp;
import org.taldeTra.simToolkit.SimToolkit;
import org.taldeTra.slideshow.Slideshow;

public class MiniAppFactory {
  private static MiniAppFactory maFactory;

  /**
   * A descriptor's name must start with this to be listed by getMiniApps.
   */
  public static String MINIAPP_PREFIX = "MiniApp-";

  public static MiniAppFactory getInstance(){
    if(maFactory == null){
      maFactory = new MiniAppFactory();
    }
    return maFactory;
  }

  /**
   * Get the list of MiniApps installed.
   * @return the descriptors of the installed MiniApps
   */
  public List getMiniApps(){
    List apps = new ArrayList();

    // If the collection changes during iteration, the trace is printed and the descriptors
    // gathered so far are returned, so the list can be partial.
    try{
      AppMgr mgr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);
      Collection c = mgr.invisibleDescList();
      for(Iterator i = c.iterator(); i.hasNext();){
        TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor)i.next();
        if(desc.isComponent() && desc.getName().startsWith(MINIAPP_PREFIX)){
          apps.add(desc);
        }
      }
    }catch(ConcurrentModificationException cme){
      cme.printStackTrace();
    }

    return apps;
  }

  /**
   * get the MiniApp, which holds the MiniApp Component.
   * @param source descriptor source of the MiniApp
   * @param panel panel the MiniApp is created for
   * @return the MiniApp, or null if none matches
   */
  public MiniApp getMiniApp(String source, JPanel panel){
    MiniApp app = null;
    AppMgr mgr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);
    Collection c = mgr.invisibleDescList();
    for(Iterator i = c.iterator(); i.hasNext();){
      TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor)i.next();
      // The first descriptor with an equal source wins; unlike getMiniApps, no component or prefix
      // check is made here.
      if(desc.getDescriptorSource().equals(source)){
        app = loadMiniApp(desc.getDescriptorSource(), panel);
        break;
      }
    }
    return app;
  }

  private MiniApp loadMiniApp(String source, JPanel panel){
    MiniApp app = null;

    // Any source other than these three gives null, even when getMiniApp found a matching
    // descriptor.
    if(source.equals("sb:///org_taldeTra_clock/bundle.jnlp")){
      app = new Clock(panel);
    }else if(source.equals("sb:///org_taldeTra_slideshow/bundle.jnlp")){
      app = new Slideshow(panel);
    }else if (source.equals("sb:///org_taldeTra_simtoolkit_miniapp/bundle.jnlp")){
      app = new SimToolkit(panel);
    }
    return app;
  }
}
