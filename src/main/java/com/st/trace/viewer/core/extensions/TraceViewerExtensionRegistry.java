/*
 * Loads every configuration element contributed to the trace viewer configuration extension point
 * into a list of TraceViewerConfigurationExtension wrappers, once, when the singleton is first
 * requested. It then answers configuration queries from that list. Every query reads only the
 * first element of the list; the other elements are reachable only through getExtensions. With no
 * contributions, queries return null, false or an empty set.
 */
package com.st.trace.viewer.core.extensions;

import com.st.trace.traceserver.TraceServerActivator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class TraceViewerExtensionRegistry
{
   public static final String EXTENSION_POINT_PROVIDER = "com.st.trace.viewer.configuration";

   /**
    * Created on the first getInstance call and reused after that.
    */
   private static TraceViewerExtensionRegistry instance = null;

   private List<TraceViewerConfigurationExtension> extensions;

   public static TraceViewerExtensionRegistry getInstance()
   {
      if (instance == null)
      {
         instance = new TraceViewerExtensionRegistry();
      }

      return instance;
   }

   private TraceViewerExtensionRegistry()
   {
      try
      {
         // The list is created before loading, so if loading throws, the registry still holds an
         // empty or partly filled list and every query falls back to its empty result.
         this.extensions = new ArrayList<TraceViewerConfigurationExtension>();
         loadExtensions();
      }
      catch (CoreException e)
      {
         TraceServerActivator.getDefault().getLog().log(e.getStatus());
      }
   }

   private void loadExtensions() throws CoreException
   {
      IExtensionRegistry reg = Platform.getExtensionRegistry();
      IExtensionPoint ep = reg.getExtensionPoint(EXTENSION_POINT_PROVIDER);
      IExtension[] exts = ep.getExtensions();
      // Elements are added per extension, then per element, in the order the registry returns
      // them, and that order decides which element is first and so used by every query.
      for (int i = 0; i < exts.length; i++)
      {
         IConfigurationElement[] elems = exts[i].getConfigurationElements();

         for (IConfigurationElement elem : elems)
         {
            this.extensions.add(new TraceViewerConfigurationExtension(elem));
         }
      }
   }

   public List<TraceViewerConfigurationExtension> getExtensions()
   {
      // Returns the internal list itself, not a copy.
      return this.extensions;
   }

   public String getConfigurationId()
   {
      if (!extensions.isEmpty())
      {
         return extensions.get(0).getId();
      }
      return null;
   }

   public boolean isSupportedType(int type)
   {
      if (!extensions.isEmpty())
      {
         Set<Integer> supportedTypes = extensions.get(0).getSupportedTypes();
         return supportedTypes.contains(type);
      }
      return false;
   }

   public Set<Integer> getSupportedTypes()
   {
      if (!extensions.isEmpty())
      {
         return extensions.get(0).getSupportedTypes();
      }
      // A new empty set is returned on each call, so callers that change it do not affect the
      // registry.
      return new LinkedHashSet<Integer>(0);
   }

   public boolean isSupportedTSConfig(String tsConfig)
   {
      if (!extensions.isEmpty())
      {
         Set<String> supportedTSConfigs = extensions.get(0).getSupportedTSConfigs();
         return supportedTSConfigs.contains(tsConfig);
      }
      return false;
   }

   public Set<String> getSupportedTSConfigs()
   {
      if (!extensions.isEmpty())
      {
         return extensions.get(0).getSupportedTSConfigs();
      }
      return new LinkedHashSet<String>(0);
   }

   /**
    * The codes here match the ones TraceViewerConfigurationExtension assigns: mtt gives 14, nmf 5,
    * ctdt 15 and prcmu 8.
    */
   public boolean isSupportedMTT()
   {
      return isSupportedType(14);
   }

   public boolean isSupportedNMF()
   {
      return isSupportedType(5);
   }

   public boolean isSupportedCTDT()
   {
      return isSupportedType(15);
   }

   public boolean isSupportedPRCMU()
   {
      return isSupportedType(8);
   }

   public boolean isSupportedOST()
   {
      // True if any of the three nost_* element names was listed, since they add 13, 12 and 11.
      return (isSupportedType(13) || isSupportedType(12) || isSupportedType(11));
   }

   public String getDecoderNameLinux()
   {
      if (!extensions.isEmpty())
      {
         return extensions.get(0).getDecoderNameLinux();
      }
      return null;
   }

   public String getDecoderNameWin32()
   {
      if (!extensions.isEmpty())
      {
         return extensions.get(0).getDecoderNameWin32();
      }
      return null;
   }

   public String getDefaultTargetName()
   {
      if (!extensions.isEmpty())
      {
         return extensions.get(0).getDefaultTargetName();
      }
      return null;
   }
}
