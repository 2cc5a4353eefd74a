/*
 * Wraps one configuration element contributed to the trace viewer extension point and reads its
 * settings from it on demand: the supported message types as integer codes, the supported TS
 * configuration names, the id, the decoder name and the default target name. Apart from the id,
 * each value is encoded in the name of a child element, and the getters strip a fixed prefix
 * (type_, ts_, dec_, target_) from those names. The two set getters create their set on the first
 * call and return that same set afterwards. The string getters keep a value only once it is
 * non-null, so a missing value is looked up again on every call. Exceptions thrown while reading
 * are logged through the plug-in activator and leave whatever was collected so far.
 */
package com.st.trace.viewer.core.extensions;

import com.st.trace.viewer.core.Activator;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

public class TraceViewerConfigurationExtension
{
   /**
    * The contributed element that every getter reads from.
    */
   private final IConfigurationElement element;

   /**
    * null until the first getSupportedTypes call; after that it is the cached result.
    */
   private Set<Integer> supportedTypes;

   private Set<String> supportedTSConfigs;

   private String id;

   private String decoderName;

   private String defaultTarget;

   public TraceViewerConfigurationExtension(IConfigurationElement element)
   {
      // All cached values start as null so that each getter parses on first use.
      this.element = element;
      this.supportedTypes = null;
      this.supportedTSConfigs = null;
      this.id = null;
      this.decoderName = null;
      this.defaultTarget = null;
   }

   public Set<Integer> getSupportedTypes()
   {
      if (this.supportedTypes == null)
      {
         // The set is created before parsing, so if reading throws, the partial or empty set stays
         // cached and is returned on later calls without another attempt.
         this.supportedTypes = new LinkedHashSet<Integer>();
         try
         {
            /*
             *  elementVT:
             * 	<supportedTypes>
             * 		<type_warning/>
             *		<type_unknown/>
             *		<type_nmf/>
             *		<type_ascii/>
             *		<type_sbag/>
             *		<type_cbox/>
             *		<type_kpt/>
             *		<type_prcmu/>
             * 	</supportedTypes>
             */
            IConfigurationElement[] supportedTypesElems = this.element.getChildren("supportedTypes");
            // With no supportedTypes child the result is an empty set.
            if (supportedTypesElems.length > 0)
            {
               // Only the first supportedTypes element is read; any others are ignored.
               IConfigurationElement supportedTypesElem = supportedTypesElems[0]; // syntax, supportedTypes has only one child element, i.e. types
               // check types
               for (IConfigurationElement typeElem : supportedTypesElem.getChildren())
               {
                  // replaceFirst removes the first occurrence of "type_" wherever it appears, not
                  // only at the start; for example type_nmf becomes nmf, which adds 5. A name that
                  // matches no branch below adds nothing.
                  String typeElemName = typeElem.getName().replaceFirst("type_", "");
                  if ("ascii".equals(typeElemName))
                  {
                     // Each recognised name adds one fixed integer; the set keeps first-insertion
                     // order and a repeated element adds nothing new.
                     this.supportedTypes.add(6);
                  }
                  else if ("cbox".equals(typeElemName))
                  {
                     this.supportedTypes.add(7);
                  }
                  else if ("kpt".equals(typeElemName))
                  {
                     this.supportedTypes.add(10);
                  }
                  else if ("mtt".equals(typeElemName))
                  {
                     this.supportedTypes.add(14);
                  }
                  else if ("nmf".equals(typeElemName))
                  {
                     this.supportedTypes.add(5);
                  }
                  else if ("ctdt".equals(typeElemName))
                  {
                     this.supportedTypes.add(15);
                  }
                  else if ("nost_legacy_print".equals(typeElemName))
                  {
                     this.supportedTypes.add(13);
                  }
                  else if ("nost_symbian_kernel".equals(typeElemName))
                  {
                     this.supportedTypes.add(12);
                  }
                  else if ("nost_user_data".equals(typeElemName))
                  {
                     this.supportedTypes.add(11);
                  }
                  else if ("prcmu".equals(typeElemName))
                  {
                     this.supportedTypes.add(8);
                  }
                  else if ("sbag".equals(typeElemName))
                  {
                     this.supportedTypes.add(9);
                  }
                  else if ("unknown".equals(typeElemName))
                  {
                     this.supportedTypes.add(4);
                  }
                  else if ("warning".equals(typeElemName))
                  {
                     this.supportedTypes.add(1);
                  }
               }
            }
         }
         catch (Exception e)
         {
            Activator.getDefault().logCaughtException(e);
         }
      }
      return this.supportedTypes;
   }

   public Set<String> getSupportedTSConfigs()
   {
      if (this.supportedTSConfigs == null)
      {
         // Created before parsing for the same reason as supportedTypes: a failure leaves an empty
         // or partial set cached.
         this.supportedTSConfigs = new LinkedHashSet<String>();
         try
         {
            /*
             * 	<supportedTSConfigs>
             * 		<ts_COMBIPROBE />
             * 		<ts_FILE_COMBIPROBE />
             * 		<ts_FILE_OTHER />
             * 		<ts_FILE_TS_STP />
             * 		<ts_OTHER />
             * 		<ts_STMPROBE />
             * 	</supportedTSConfigs>
             */
            IConfigurationElement[] supportedTSConfigsElems = this.element.getChildren("supportedTSConfigs");
            if (supportedTSConfigsElems.length > 0)
            {
               // Only the first supportedTSConfigs element is read; any others are ignored.
               IConfigurationElement supportedTSConfigsElem = supportedTSConfigsElems[0]; // syntax, supportedTSConfigs has only one child element, i.e. TSConfigs
               // check TS configs
               for (IConfigurationElement tsConfigElem : supportedTSConfigsElem.getChildren())
               {
                  // For example ts_FILE_OTHER becomes FILE_OTHER and is added as is; any name
                  // outside the six listed below, such as ts_FOO, is dropped.
                  String tsConfigName = tsConfigElem.getName().replaceFirst("ts_", "");
                  if ("COMBIPROBE".equals(tsConfigName))
                  {
                     this.supportedTSConfigs.add("COMBIPROBE");
                  }
                  else if ("FILE_COMBIPROBE".equals(tsConfigName))
                  {
                     this.supportedTSConfigs.add("FILE_COMBIPROBE");
                  }
                  else if ("FILE_OTHER".equals(tsConfigName))
                  {
                     this.supportedTSConfigs.add("FILE_OTHER");
                  }
                  else if ("FILE_TS_STP".equals(tsConfigName))
                  {
                     this.supportedTSConfigs.add("FILE_TS_STP");
                  }
                  else if ("OTHER".equals(tsConfigName))
                  {
                     this.supportedTSConfigs.add("OTHER");
                  }
                  else if ("STMPROBE".equals(tsConfigName))
                  {
                     this.supportedTSConfigs.add("STMPROBE");
                  }
               }
            }
         }
         catch (Exception e)
         {
            Activator.getDefault().logCaughtException(e);
         }
      }
      return this.supportedTSConfigs;
   }

   public String getId()
   {
      // Only a non-null id is cached, so a missing attribute is read again on each call.
      if (this.id == null)
      {
         try
         {
            this.id = this.element.getAttribute("id");
         }
         catch (Exception e)
         {
            Activator.getDefault().logCaughtException(e);
         }
      }
      return this.id;
   }

   public String getDecoderName()
   {
      if (this.decoderName == null)
      {
         try
         {
            /*
             *  elementVT:
             * 	<decoderName>
             * 		<dec_xarmP5nost />
             * 	</decoderName>
             *
             */
            IConfigurationElement[] decoderNamesElems = this.element.getChildren("decoderName");

            // valida element
            if (decoderNamesElems.length > 0)
            {
               // Only the first decoderName element is read; the result stays null if it is
               // missing or has no child.
               IConfigurationElement decoderNamesElem = decoderNamesElems[0];

               // valida element
               IConfigurationElement[] decoderNameElems = decoderNamesElem.getChildren();
               if (decoderNameElems.length > 0)
               {
                  IConfigurationElement decoderNameElem = decoderNameElems[0];
                  // The name of the first child, without its prefix, is the decoder name; for
                  // example dec_xarmP5nost gives xarmP5nost.
                  this.decoderName = decoderNameElem.getName().replaceFirst("dec_", "");
               }
            }
         }
         catch (Exception e)
         {
            Activator.getDefault().logCaughtException(e);
         }
      }
      return this.decoderName;
   }

   public String getDecoderNameLinux()
   {
      // On Linux the bare decoder name is used, with no file extension.
      return getDecoderName();
   }

   public String getDecoderNameWin32()
   {
      // For example, xarmP5nost becomes xarmP5nost.exe; no decoder name gives null.
      String decoderName = getDecoderName();
      return decoderName == null ? null : decoderName + ".exe"; // file extension for dec_<ID> on Windows
   }

   public String getDefaultTargetName()
   {
      if (this.defaultTarget == null)
      {
         try
         {
            /*
             * 	<defaultTarget>
             * 		<target_nomadik />
             * 	</defaultTarget>
             *
             */
            IConfigurationElement[] defaultTargetsElems = this.element.getChildren("defaultTarget");

            // valida element
            if (defaultTargetsElems.length > 0)
            {
               // Only the first defaultTarget element is read; the result stays null if it is
               // missing or has no child.
               IConfigurationElement defaultTargetsElem = defaultTargetsElems[0];

               // valida element
               IConfigurationElement[] defaultTargetElems = defaultTargetsElem.getChildren();
               if (defaultTargetElems.length > 0)
               {
                  IConfigurationElement defaultTargetElem = defaultTargetElems[0];
                  // For example target_nomadik gives nomadik.
                  this.defaultTarget = defaultTargetElem.getName().replaceFirst("target_", "");
               }
            }
         }
         catch (Exception e)
         {
            Activator.getDefault().logCaughtException(e);
         }
      }
      return this.defaultTarget;
   }
}
