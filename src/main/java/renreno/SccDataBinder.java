/*
 * Keeps the content categorizer's configuration in one serialized DataBinder file under the
 * application data directory. It creates that file with defaults, or migrates it from earlier
 * layouts, when it is first needed. getSccBinder is the entry point every other method uses: it
 * reads the file, falling back to two older locations, then has checkBinderVersion run the chained
 * upgradeBinder steps up to the major 1, minor 8 layout, then refreshes three static flags through
 * updateCache. Writers go through saveSccBinder, which serializes to the current directory and
 * refreshes the same flags. getFieldList merges database metadata fields with the binder's
 * standard field list, and resynchOptionLists prunes option rows whose category no longer exists.
 */
package renreno;

import intradoc.common.FileUtils;
import intradoc.common.LocaleResources;
import intradoc.common.LocaleUtils;
import intradoc.common.Report;
import intradoc.common.ServiceException;
import intradoc.data.DataBinder;
import intradoc.data.DataException;
import intradoc.data.DataResultSet;
import intradoc.data.ResultSet;
import intradoc.data.Workspace;
import intradoc.provider.Provider;
import intradoc.provider.Providers;
import intradoc.resource.ResourceUtils;
import intradoc.server.DirectoryLocator;
import intradoc.shared.SharedObjects;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

/**
 * All members are static. The only mutable state is the three cached flags below, and each call to
 * getSccBinder reads the file again rather than holding a binder in memory.
 */
public class SccDataBinder
{
  /* RenreNoBinder prefix and fieldnames */

  public static final String SCC_BINDER_PREFIX = "scc";
  /**
   * Expands to "scc_HIDDEN_". Keys built on it are kept in local data but named apart from the
   * ordinary "scc" settings.
   */
  public static final String HIDDEN_PREFIX = SCC_BINDER_PREFIX + "_HIDDEN_";
  /**
   * A per-ruleset result set is stored under this prefix plus the ruleset name. The default
   * ruleset therefore lives in a set named "SccRs_Default".
   */
  public static final String SCC_RULESET_PREFIX      = "SccRs_";

  /**
   * The major and minor keys together decide the upgrade path in checkBinderVersion. Only a stored
   * major equal to SCC_BINDER_MAJOR_VERSION can be upgraded.
   */
  public static final String SCC_BINDER_MAJOR_VERSION_KEY = SCC_BINDER_PREFIX + "BinderMajorVersion";
  public static final int    SCC_BINDER_MAJOR_VERSION = 1;

  public static final String SCC_BINDER_MINOR_VERSION_KEY = SCC_BINDER_PREFIX + "BinderMinorVersion";
  /**
   * Every upgrade step and createDefaultBinder stamp this value. A stored minor below it that has
   * no case in the checkBinderVersion switch is rejected as an unknown version.
   */
  public static final int    SCC_BINDER_MINOR_VERSION = 8;

  /**
   * Defaults to "true" in createDefaultBinder. For binders upgraded from the older key set,
   * upgradeBinder_11_to_12 copies it over from XCC_STRICT_XML.
   */
  public static final String SCC_STRICT_XML_KEY = SCC_BINDER_PREFIX + "StrictXML";
  public static final String SCC_CONVERSION_PROJECT_KEY = SCC_BINDER_PREFIX + "ConversionProject";
  public static final String SCC_CONVERSION_TEMPLATE_KEY = SCC_BINDER_PREFIX + "ConversionTemplate";
  public static final String SCC_XML_CONVERTER_KEY = SCC_BINDER_PREFIX + "XMLConversion";
  public static final String SCC_RULESET_KEY = SCC_BINDER_PREFIX +"Ruleset";
  public static final String SCC_XSLT_STYLESHEET_KEY = SCC_BINDER_PREFIX +"XSLTStylesheet";
  /**
   * upgradeBinder_13_to_14 sets this key to an empty string, and upgradeBinder_15_to_16 removes it
   * again by its literal name "scc_HIDDEN_SecondaryXMLStylesheet".
   */
  public static final String SCC_SECONDARY_XML_STYLESHEET_KEY = HIDDEN_PREFIX + "SecondaryXMLStylesheet";

  /* Intermediate XML flag - for testing only */
  public static final String SCC_RETAIN_XML_KEY = SCC_BINDER_PREFIX +"RetainIntermediateXML";

  /**
   * Read through getBooleanProperty into m_truncateValue whenever the binder is at the current
   * version. upgradeBinder_15_to_16 forces it to "false" by its literal name.
   */
  public static final String SCC_TRUNCATE_FIELD_DATA_KEY = SCC_BINDER_PREFIX +"TruncateToFieldLength";

  /**
   * Cached into m_requireNonBlank. Only a case-insensitive "true" turns it on.
   */
  public static final String SCC_REQUIRE_NONBLANK_KEY = SCC_BINDER_PREFIX + "RequireNonBlankValue";

  /**
   * Stored as the string "0" both in the default binder and by the forced reset in
   * upgradeBinder_15_to_16.
   */
  public static final String SCC_MAXFILESIZE_KEY = SCC_BINDER_PREFIX +"MaxFileSize";

  /**
   * These two keys are declared as full literals rather than prefix concatenations.
   * upgradeBinder_17_to_18 adds them with the same defaults createDefaultBinder uses: "false" and
   * "0".
   */
  public static final String SCC_EXTRACT_METADATA_ONLY_KEY="sccExtractMetadataOnly";
  public static final String SCC_FULL_EXTRACTION_THRESHOLD_KEY="sccFullExtractionThreshold";

  // Proximity keys.
  public static final String SCC_PROXIMITY_WORDCOUNT_KEY = SCC_BINDER_PREFIX +"ProximityWordcount";
  /**
   * The default binder and upgradeBinder_12_to_13 both set word count "10" and span punctuation
   * "true".
   */
  public static final String SCC_PROXIMITY_SPANPUNCTUATION_KEY = SCC_BINDER_PREFIX +"ProximitySpanPunctuation";

  /**
   * The "xcc" keys are only read or removed during upgrades of binders written with the older key
   * names. They are never written by the current code.
   */
  public static final String XCC_BINDER_PREFIX = "xcc";
  /**
   * checkBinderVersion falls back to these two keys when the "scc" version keys are absent.
   */
  public static final String XCC_BINDER_MAJOR_VERSION_KEY = XCC_BINDER_PREFIX + "BinderMajorVersion";
  public static final String XCC_BINDER_MINOR_VERSION_KEY = XCC_BINDER_PREFIX + "BinderMinorVersion";
  public static final String XCC_CONSOLE_LOG_LEVEL_KEY    = XCC_BINDER_PREFIX + "ConsoleLogLevel";
  public static final String XCC_SERVER_LOG_LEVEL_KEY     = XCC_BINDER_PREFIX + "ServerLogLevel";
  public static final String XCC_STRICT_XML               = XCC_BINDER_PREFIX + "StrictXML";
  public static final String XCC_CONVERSION_PROJECT_KEY   = XCC_BINDER_PREFIX + "ConversionProject";
  public static final String XCC_CONVERSION_TEMPLATE_KEY  = XCC_BINDER_PREFIX + "ConversionTemplate";

  // Bulk categorizer binder keys.
  protected static final String BATCAT_PREFIX = SCC_BINDER_PREFIX + "BatchCat";
  protected static final String BATCAT_EXISTING_PREFIX =BATCAT_PREFIX + "Existing";
  /**
   * upgradeBinder_15_to_16 removes this key through the literal "sccBatchCatMapFile", so the
   * literal and this constant must stay equal.
   */
  protected static final String BATCAT_MAPFILE_dep = BATCAT_PREFIX + "MapFile"; // deprecated
  protected static final String BATCAT_BATCHLOADERFILE = BATCAT_PREFIX + "LoaderFile"; 
  protected static final String BATCAT_LOGFILE = BATCAT_PREFIX + "LogFile"; 
  protected static final String BATCAT_BATCHMAXERRORS = BATCAT_PREFIX + "MaxLoaderErrors";
  protected static final String BATCAT_INPUTFILETYPE = BATCAT_PREFIX + "InputFileType"; 
  //Cleanup and Error Export
  protected static final String BATCAT_ENABLE_PREFIX = "scc" + "BatchCatEnable";
  protected static final String BATCAT_ENABLEBATCHLOADER = BATCAT_ENABLE_PREFIX+"BatchLoader";
  protected static final String BATCAT_BATCHENABLECLEANUP = BATCAT_ENABLE_PREFIX+"Cleanup";
  protected static final String BATCAT_BATCHENABLEERRORFILE = BATCAT_ENABLE_PREFIX+"ErrorFile";

  //default filenames
  public static final String SCC_BINDER_FILENAME = "RenreNoBinder.hda";
  /**
   * Only read from the older directory returned by getXccBinderDir. Saves always use
   * SCC_BINDER_FILENAME.
   */
  public static final String XCC_BINDER_FILENAME = "xpedioCCBinder.hda";

//ResultSet and column definitions
  public static final int    RULE_FRLRS_FIELDNAME   = 0;
  public static final int    RULE_FRLRS_ORDER       = 1;
  public static final int    RULE_FRLRS_RULE        = 2;
  public static final int    RULE_FRLRS_KEY         = 3;
  public static final int    RULE_FRLRS_COUNT       = 4;
  public static final int    RULE_FRLRS_FLAGS       = 5;

  /**
   * Column positions in DS_OPTIONLIST. upgradeBinder_10_to_11 reads the first three and supplies
   * the fourth, weight, itself.
   */
  public static final int    RULE_OLRS_LISTNAME     = 0;
  public static final int    RULE_OLRS_CAT          = 1;
  public static final int    RULE_OLRS_VAL          = 2;
  public static final int    RULE_OLRS_WEIGHT       = 3;

  // Obsolete resultsets, removed on upgrade
  public static final String RS_CLASSRULELIST         = "ClassRuleList";
  public static final String RS_RULECLASS             = "RuleClass";
  public static final String RS_FIELDRULECLASS        = "FieldRuleClass";

  /**
   * upgradeBinder_15_to_16 moves this set, unchanged, to SCC_RULESET_PREFIX plus
   * RS_DEFAULT_RULESET and removes the old name.
   */
  public static final String RS_FIELDRULELIST         = "FieldRuleList";
  public static final String RS_RULESET               = "Ruleset";
  public static final String RS_RULELIST              = "RuleList";
  public static final String RS_OPTIONLIST            = "OptionList";
  /**
   * Lists every standard field that getFieldList(true) offers, each with a maxLength.
   */
  public static final String RS_STANDARDMETADATAFIELDS    = "StandardMetaDataFields";
  /**
   * Narrower list used by getFieldList(false): only the fields a rule may target.
   */
  public static final String RS_STANDARDMETADATARULEFIELDS= "StandardMetaDataRuleFields";
  /**
   * Replaced by RS_FIELDPROPERTIES in upgradeBinder_12_to_13. Each row's default value becomes the
   * fourth column of the new set.
   */
  public static final String RS_BATCHFIELDDEFAULT     = "BatchFieldDefault";
  /* Bulk Categorizer */
  public static final String RS_CATEGORYRULES         = "CategoryRules";
  // Multi-indexer
  public static final String RS_CATEGORIZERENGINE     = "CategorizerEngine";
  // Metadata extraction specs
  public static final String RS_FIELDPROPERTIES        = "FieldProperties";
  // Filetype/ruleset mapping
  public static final String RS_FILETYPEMAP           = "FiletypeMap";
  // Ruleset names
  public static final String RS_RULESETNAMESLIST      = "RulesetNamesList";
  /**
   * Serves both as the single row of RulesetNamesList in a new or upgraded binder and as the
   * suffix of that ruleset's result set name.
   */
  public static final String RS_DEFAULT_RULESET       = "Default";

  // "Stop" list, to determine which source names not to send through privilege extraction
  public static final String RS_STOPLIST              = "StopList";



  /*--------------------------------------------------------------------------
       DEFINED RESULTSETS AND RESULTSET FIELDS
  --------------------------------------------------------------------------*/
  public static final String DS_RULELIST[] =
  {
    "rulename",
    "gloss"
  };

  /**
   * The weight column was added by upgradeBinder_10_to_11 with the value "1" for each existing
   * row.
   */
  public static final String DS_OPTIONLIST[] =
  {
    "listName",
    "option",
    "indicator",
    "weight"
  };

  /**
   * Same six columns as DS_RULESET. That lets upgradeBinder_15_to_16 rename the FieldRuleList set
   * into the default ruleset without reshaping it.
   */
  public static final String DS_FIELDRULELIST[] =
  {
    "fieldName",
    "order",
    "rule",
    "key",
    "count",
    "flags"
  };

  /**
   * The COLIDX_RS indexes below address these columns.
   */
  public static final String DS_RULESET[] =
  {
    "fieldName",
    "order",
    "rule",
    "key",
    "count",
    "flags"
  };

  /**
   * Shared column indexes for the six-column rule sets. upgradeBinder_12_to_13 also uses
   * COLIDX_RS_FIELDNAME, which is 0, to read the field name from BatchFieldDefault.
   */
  public static final int    COLIDX_RS_FIELDNAME   = 0;
  public static final int    COLIDX_RS_ORDER       = 1;
  public static final int    COLIDX_RS_RULE        = 2;
  public static final int    COLIDX_RS_KEY         = 3;
  public static final int    COLIDX_RS_COUNT       = 4;
  public static final int    COLIDX_RS_FLAGS       = 5;

  //StandardMetaDataFields resultset definition
  public static final String DS_STANDARDMETADATAFIELDS[] =
  {
    "fieldName",
    "maxLength"
  };

  /**
   * Same two columns as DS_STANDARDMETADATAFIELDS. addStdMetaDataFields reads only column 0 of
   * either set.
   */
  public static final String DS_STANDARDMETADATARULEFIELDS[] =
  {
    "fieldName",
    "maxLength"
  };

  //BatchFieldDefault resultset definition
  public static final String DS_BATCHFIELDDEFAULT[] =
  {
    "fieldName",
    "defaultValue"
  };

  /* Bulk Categorizer */
  public static final String DS_CATEGORYRULES[] =
  {
    "fieldName",
    "key",
    "showInSearchResults",
    "lastModified"
  };
  /* Multi-indexer */
  public static final String DS_CATEGORIZERENGINE[] =
  {
    "name",
    "indexClass",
    "indexConfig",
    "extractClass",
    "extractConfig",
    "description"
  };

  /**
   * Index positions matching the DS_CATEGORIZERENGINE array above.
   */
  public static final int    COLIDX_CE_NAME   = 0;
  public static final int    COLIDX_CE_INDEXER_CLASS   = 1;
  public static final int    COLIDX_CE_INDEXER_CONFIG    = 2;
  public static final int    COLIDX_CE_EXTRACT_CLASS         = 3;
  public static final int    COLIDX_CE_EXTRACT_CONFIG   = 4;
  public static final int    COLIDX_CE_DESCRIPTION    = 5;
  /* Metadata extraction specs */
  public static final String DS_FIELDPROPERTIES[] =
  {
    "fieldName",
    "overrideContent",
    "useDefault",
    "defaultValue"
  };

  /**
   * Index positions matching DS_FIELDPROPERTIES: field name, override flag, use-default flag and
   * default value.
   */
  public static final int    COLIDX_FP_FIELDNAME         = 0;
  public static final int    COLIDX_FP_OVERRIDE         = 1;
  public static final int    COLIDX_FP_USEDEFAULT     = 2;
  public static final int    COLIDX_FP_DEFAULT_VAL   = 3;

  /* Filetype/ruleset mapping */
  public static final String DS_FILETYPEMAP[] =
  {
    "filetype",
    "ruleset",
    "converter",
    "stylesheet",
    "maxsize",
    "ignore"
  };

  /**
   * Index positions matching DS_FILETYPEMAP. The default row for "xml" stores the max size "0" and
   * the ignore flag "false" as strings.
   */
  public static final int    COLIDX_FTM_FILETYPE           = 0;
  public static final int    COLIDX_FTM_RULESET             = 1;
  public static final int    COLIDX_FTM_CONVERTER       = 2;
  public static final int    COLIDX_FTM_STYLESHEET    = 3;
  public static final int    COLIDX_FTM_MAXFILESIZE    = 4;
  public static final int    COLIDX_FTM_IGNORE_FLAG   = 5;

  /* Ruleset names */
  public static final String DS_RULESETNAMESLIST[] =
  {
    "ruleset"
  };

  /**
   * These static flags are process-wide. They keep these initial values until updateCache sees a
   * binder at the current version, and they are overwritten on every later read or save.
   */
  public static boolean m_retainIntermediateXML = false;
  /* flag for truncation */
  public static boolean m_truncateValue = true;
  /**
   * Stays false unless the binder holds a case-insensitive "true" for SCC_REQUIRE_NONBLANK_KEY.
   */
  public static boolean m_requireNonBlank = false;


  /*----------------------------------------------------------------------------
        LOAD OR CREATE BINDER
  ----------------------------------------------------------------------------*/

  protected static DataBinder getSccBinder()
    throws ServiceException
  {
    // Tries three sources in turn: the current directory, the older sibling directory and the
    // oldest directory under its own file name. Only if all three fail does it build and save a
    // default binder; a current binder file that can't be read fails the call instead.
    DataBinder sccBinder = null;

    // Try current binder first
    String dir = getSccBinderDir();
    try
    {
      // A missing file sends the search on to the next location. A file that is there but can't
      // be read is an error, so that it is not replaced by a default binder.
      sccBinder = ResourceUtils.readDataBinder(dir,SCC_BINDER_FILENAME);
    }
    catch( Exception  e )
    {
      if( new File(dir,SCC_BINDER_FILENAME).exists() )
      {
        throw e;
      }
    }

    // Try for a binder in the older stellentCC directory
    if( sccBinder == null )
    {
      // getSccV7BinderDir creates this directory if it is absent, so the call can leave an empty
      // directory behind.
      String v7Dir = getSccV7BinderDir();
      try
      {
        sccBinder = ResourceUtils.readDataBinder(v7Dir,SCC_BINDER_FILENAME);
      }
      catch( Exception  e )
      {
      }
    }
    // If we have no valid binder, try for XCC binder to see if there is some older data
    if( sccBinder == null )
    {
      String oldDir = getXccBinderDir();
      if( oldDir != null )
      {
        // Reads the file on each of five passes. A failed read is traced and followed by a 500 ms
        // sleep, and the binder from the last pass that read successfully is kept.
        for( int pass=0;pass<5;pass++ )
        {
          try
          {
            sccBinder = ResourceUtils.readDataBinder(oldDir,XCC_BINDER_FILENAME);
          }
          catch( Exception  e )
          {
  trace(false,"getSccBinder","Unexpected Exception " + e + " reading RenreNoBinder.hda");
            try
            {
              Thread.sleep(500);
            }
            catch( Exception  ee )
            {
            }
          }
        }
      }
      // Could be ambiguous if two threads in a row hit this gap.
      if( sccBinder == null )
      {
        // The default binder is saved before the version check. Because it already carries the
        // current version, checkBinderVersion returns at once for it.
        sccBinder = createDefaultBinder();
        saveSccBinder(sccBinder);
      }

    }

    // Validate binder
    checkBinderVersion( sccBinder );
    // Update cache for some common elements - slight penalty here but much less at run time.
    updateCache(sccBinder);
    // At this point checkBinderVersion has either thrown or stamped the current version on the
    // binder, and the cached flags match it. Changes a caller makes to the returned binder persist
    // only through saveSccBinder.
    return(sccBinder);
  }

/*---------------------------------------------------------------------------
     READ AND WRITE BINDER LOCAL DATA HELPER METHODS
---------------------------------------------------------------------------*/
  protected static Properties getSccBinderLocalData()
    throws ServiceException
  {
    // Returns the local data of a fresh read, so edits to it are lost unless they are passed to
    // saveSccBinderLocalData.
    return(getSccBinder().getLocalData());
  }

  protected static void saveSccBinder(DataBinder sccBinder)
    throws ServiceException
  {
    // Always writes to the current directory, even for a binder first read from an older location.
    // The write is followed by updateCache, so the static flags follow the saved values.
    String dir = getSccBinderDir();
    ResourceUtils.serializeDataBinder(dir,SCC_BINDER_FILENAME,sccBinder,true,false);
    updateCache(sccBinder);
  }

  protected static void saveSccBinderLocalData(Properties ld)
    throws ServiceException
  {
    // Reads the binder again, swaps in the given properties and saves. The result sets on disk are
    // kept and only local data is replaced.
    DataBinder sccBinder = getSccBinder();
    sccBinder.setLocalData(ld);
    saveSccBinder(sccBinder);
  }

  protected static String getSccBinderDir()
    throws ServiceException
  {
    // Passing 2 to checkOrCreateDirectory creates the directory on demand. Every call to this
    // method can therefore create it.
    String dir = DirectoryLocator.getAppDataDirectory() + "renreno/";
    FileUtils.checkOrCreateDirectory(dir,2);
    return(dir);
  }

  protected static String getSccV7BinderDir()
    throws ServiceException
  {
    // The same on-demand creation applies to this older location, which getSccBinder only ever
    // reads from.
    String dir = DirectoryLocator.getAppDataDirectory() + "stellentCC/";
    FileUtils.checkOrCreateDirectory(dir,2);
    return(dir);
  }

  protected static String getXccBinderDir()
    throws ServiceException
  {
    // Unlike the two methods above, this one creates nothing. getSccBinder treats a null result as
    // no older data.
    String dir = DirectoryLocator.getAppDataDirectory() + "xpedioCC/";
    String oldDir = FileUtils.getDirectory(dir);
    return(oldDir);
  }

  protected static int getScsFieldSize(String fieldName)
    throws ServiceException
  {
    // Looks up an environment entry such as "dDocTitle:maxLength" and returns -1 when it is
    // absent.
    return(SharedObjects.getEnvironmentInt(fieldName+":maxLength", SccDefs.SCC_NO_MD_MAX_LENGTH));
  }

  /*
    This method asks the SystemDatabase for a list of all fields known to the
    Content Server, including any defined User Fields. To allow correct generation
    of the dataset for selection, this resultset is merged with the
    set of standard metadata fields contained in the SccBinder.
  */
  protected static DataResultSet getFieldList(boolean getAll)
    throws DataException,ServiceException
  {

    // Needs both the binder and the SystemDatabase provider. Every failure path throws a localized
    // ServiceException rather than returning an empty set.
    DataBinder sccBinder = getSccBinder();

    trace(false,"getFieldList","Fetch SystemDatabase Provider");
    Workspace csw = null;
    // The provider's workspace is used for one query, and its connection is released on both the
    // success path and the null result path.
    Provider p = Providers.getProvider( "SystemDatabase" );
    if( p != null )
    {
      csw = (Workspace)p.getProvider();
      if( csw == null )
      {
        trace(false,"getFieldList","Null MetaDataFields list");
        throw(new ServiceException(LocaleResources.localizeMessage("!csSccErrDataBinderUnableDatabaseProviderWorkspace", null)));
      }
      else
      {
        trace(false,"getFieldList","Workspace OK");
        ResultSet rs_temp = null;
        DataResultSet fldNames = new DataResultSet();
        // Filter out placeholder fields
        String sqlGetFieldNames = "SELECT * FROM DocMetaDefinition WHERE dIsPlaceholderField = 0 ORDER BY dName";

        trace(false,"getFieldList","Issuing field properties query " + sqlGetFieldNames);
        // Only non-placeholder fields are selected, ordered by dName.
        rs_temp = csw.createResultSetSQL(sqlGetFieldNames);
        if(rs_temp == null) {
          // The connection is released before throwing so that a failed query does not hold it.
          csw.releaseConnection();
          trace(false,"getFieldList","Cannot get Field Names from DocMetaDefinition");
          throw(new ServiceException(LocaleResources.localizeMessage("!csSccErrDataBinderUnableFieldNamesFromDocMetaDefinition", null)));
        }
        // The rows are copied into memory first, so they stay readable after the connection is
        // released on the next line.
        fldNames.copy(rs_temp);  
        csw.releaseConnection();
        // Restrict selectable fields to the rule-eligible ones unless all are requested

        ResultSet stdf;
        // true gives every standard field; false gives only the rule-eligible ones.
        if( getAll )
        {
          trace(false,"getFieldList","Selecting fields from SccDataBinder");
          stdf = sccBinder.getResultSet(RS_STANDARDMETADATAFIELDS);
        }
        else
        {
          trace(false,"getFieldList","Selecting rule elegible fields from SccDataBinder");
          stdf = sccBinder.getResultSet(RS_STANDARDMETADATARULEFIELDS);
         }
        stdf.first();

        trace(false,"getFieldList","Combining DocMetaDefinition with SccDataBinder list");
        // The database rows only become usable field names through this merge, which reads the
        // first column of each row.
        DataResultSet drsmf = addStdMetaDataFields(fldNames,stdf);
        // An empty merged list is an error even though the database query succeeded.
        if( (drsmf != null) && drsmf.isRowPresent() )
        {
          trace(false,"getFieldList","Returning combined list");
          return(drsmf);
        }
        else
        {
trace(false,"getFieldList","Done with Service Call but no meta data fields found");
          throw(new ServiceException(LocaleResources.localizeMessage("!csSccErrDataBinderCannotFindStandardMetadataFieldList", null)));
        }
      }
    }
    else // no provider binder
    {
trace(false,"getFieldList","Unable to instantiate SystemDatabase provider");
      throw(new ServiceException(LocaleResources.localizeMessage("!csSccErrDataBinderSystemDatabaseProviderNotFound", null)));
    }

  }
   static private DataResultSet addStdMetaDataFields(ResultSet mf, ResultSet stdf)
   {
    // The merged set has one column, named dInternalName, whatever the column names of the two
    // inputs.
    String cols[] = new String[1];
    cols[0] = "dInternalName";
    trace(false,"addStdMetaDataFields","Constructing combined MetaDataFields DataResultSet");
    DataResultSet combinedmd = new DataResultSet(cols);
    String fname;
    Vector<String> v;
     // Some fields are optional depending on if Account addon is installed.
    boolean useAccount = SharedObjects.getEnvValueAsBoolean("UseAccounts",false);

    // Standard fields go in first, followed by the database fields, and each value is trimmed.
    if(stdf != null)
    {
        stdf.first();
        while (stdf.isRowPresent())
        {
        v = new Vector<String>();
        fname = stdf.getStringValue(0).trim();
        // dDocAccount is kept only when the UseAccounts environment flag is true. Otherwise its
        // row is dropped while the loop still advances.
        if (fname.equals("dDocAccount") && !useAccount)
        {
            //Do nothing for dDocAccount
        }
        else
        {
            trace(false,"addStdMetaDataFields","Adding SCS field "+fname);
            v.addElement(fname);
            combinedmd.addRow(v);
        }
        stdf.next();
      }
    }


    if(mf != null)
    {
      mf.first();
      while (mf.isRowPresent())
      {
        v = new Vector<String>();
        // Takes column 0 of the SELECT * result, so the merge depends on the table's first column
        // holding the field name.
        fname = mf.getStringValue(0).trim();
        trace(false,"addStdMetaDataFields","Adding Meta field "+fname);
        v.addElement(fname);
        combinedmd.addRow(v);
        mf.next();
      }
    }
    // No duplicates are removed, so a name present in both inputs appears twice.
    return(combinedmd);
  }

  private static void checkBinderVersion(DataBinder sccBinder)
    throws ServiceException
  {
    // Accepts either key set. The "scc" keys are tried first, and both values must come from the
    // same set.
    String major = sccBinder.getLocal(SCC_BINDER_MAJOR_VERSION_KEY);
    String minor = sccBinder.getLocal(SCC_BINDER_MINOR_VERSION_KEY);
    int majorInt = -1;
    int minorInt = -1;
    String errMsg;
    // Binders still carrying the older "xcc" version keys are recognised here. Their keys are
    // renamed by upgradeBinder_11_to_12 further down the chain.
    if( (major == null) || (minor==null) )
    {
      major = sccBinder.getLocal(XCC_BINDER_MAJOR_VERSION_KEY);
      minor = sccBinder.getLocal(XCC_BINDER_MINOR_VERSION_KEY);
      if( (major == null) || (minor==null) )
      {
        errMsg = LocaleUtils.encodeMessage(
          "csSccErrDataBinderObsoleteOrCorruptedDataBinder",
          null,
          SCC_BINDER_FILENAME);
      throw(new ServiceException(LocaleResources.localizeMessage(errMsg, null)));
      }
    }

    // Valid version keys are present, so extract the numbers

    try
    {
      // A non-numeric value, such as one left by a truncated file, is reported as a corrupted
      // binder.
      majorInt = Integer.parseInt(major);
      minorInt = Integer.parseInt(minor);
    }
    catch( Exception  e )
    {
      // The parse failed, so we don't have a valid binder.
      // Most likely cause is ZeroLength file, so throw error so
      // the whole thing gets reinstalled.

      errMsg = LocaleUtils.encodeMessage(
        "csSccErrDataBinderObsoleteOrCorruptedDataBinder",
        null,
        SCC_BINDER_FILENAME);
      throw(new ServiceException(LocaleResources.localizeMessage(errMsg, null)));
    }

    // Binder version is valid, so check this version number against current.
    if( (majorInt == SCC_BINDER_MAJOR_VERSION) && (minorInt == SCC_BINDER_MINOR_VERSION) ) // Current version
    {
      // A binder already at the current version needs no upgrade step.
      return;
    }
    // Tests from here on are for upgrades
    if( (majorInt > SCC_BINDER_MAJOR_VERSION) // Binder from future version, should never occur here
    || ((majorInt == SCC_BINDER_MAJOR_VERSION) && (minorInt >= SCC_BINDER_MINOR_VERSION))
    )
    {
      // Because the equal case has already returned, this only fires for a newer layout: for
      // example major 2, or major 1 with minor 9.
      errMsg = LocaleUtils.encodeMessage(
        "csSccErrDataBinderDataBinderCannotUpgradeNewerVersion",
        null,
        SCC_BINDER_FILENAME);
      throw(new ServiceException(LocaleResources.localizeMessage(errMsg, null)));
    }

    // Here we have a valid current or previous version
    if( majorInt == SCC_BINDER_MAJOR_VERSION )
    {
      // Here we have a minor version which may require  upgrade
      switch( minorInt )
      {
        // Each case runs every step from its version to the last one. For example, stored minor 5
        // runs 15_to_16, 16_to_17 and 17_to_18. The first steps pass reWrite false and do not
        // save; from 14_to_15 on, each step saves the binder after it finishes.
        case 0:
          upgradeBinder_10_to_11(sccBinder, false);
          upgradeBinder_11_to_12(sccBinder, false);
          upgradeBinder_12_to_13(sccBinder, false);
          upgradeBinder_13_to_14(sccBinder, false);
          // From this step on reWrite is true, so each later step writes the binder to the current
          // directory.
          upgradeBinder_14_to_15(sccBinder, true);
          upgradeBinder_15_to_16(sccBinder, true);
          upgradeBinder_16_to_17(sccBinder, true);
          upgradeBinder_17_to_18(sccBinder, true);
          break;
        case 1:
          upgradeBinder_11_to_12(sccBinder, false);
          upgradeBinder_12_to_13(sccBinder, false);
          upgradeBinder_13_to_14(sccBinder, false);
          upgradeBinder_14_to_15(sccBinder, true);
          upgradeBinder_15_to_16(sccBinder, true);
          upgradeBinder_16_to_17(sccBinder, true);
          upgradeBinder_17_to_18(sccBinder, true);
          break;
        case 2:
          upgradeBinder_12_to_13(sccBinder, false);
          upgradeBinder_13_to_14(sccBinder, false);
          upgradeBinder_14_to_15(sccBinder, true);
          upgradeBinder_15_to_16(sccBinder, true);
          upgradeBinder_16_to_17(sccBinder, true);
          upgradeBinder_17_to_18(sccBinder, true);
          break;
        case 3:
          upgradeBinder_13_to_14(sccBinder, false);
          upgradeBinder_14_to_15(sccBinder, true);
          upgradeBinder_15_to_16(sccBinder, true);
          upgradeBinder_16_to_17(sccBinder, true);
          upgradeBinder_17_to_18(sccBinder, true);
          break;
        case 4:
          upgradeBinder_14_to_15(sccBinder, true);
          upgradeBinder_15_to_16(sccBinder, true);
          upgradeBinder_16_to_17(sccBinder, true);
          upgradeBinder_17_to_18(sccBinder, true);
          break;
        case 5:
          upgradeBinder_15_to_16(sccBinder, true);
          upgradeBinder_16_to_17(sccBinder, true);
          upgradeBinder_17_to_18(sccBinder, true);
          break;
        case 6:
          upgradeBinder_16_to_17(sccBinder, true);
          upgradeBinder_17_to_18(sccBinder, true);
          break;
        case 7:
          upgradeBinder_17_to_18(sccBinder, true);
          break;
        case SCC_BINDER_MINOR_VERSION:
          break;
        default:
          // This is weird, this is branch for valid major versions only.
          // Since the versions got here are not tested, must mean end user has messed with
          // the values, so this is a corrupted binder.  Tell them so.
          errMsg = LocaleUtils.encodeMessage(
            "csSccErrDataBinderDataBinderCannotUpgradeUnknownVersion",
            null,
            SCC_BINDER_FILENAME);

          // Minor values with no case, such as -1 or any other negative number, end up here.
          throw(new ServiceException(LocaleResources.localizeMessage(errMsg, null)));
      }
    }
    else
    {
      // Older major version that cannot be upgraded
      errMsg = LocaleUtils.encodeMessage(
        "csSccErrDataBinderDataBinderCannotUpgradeUnknownVersion",
        null,
        SCC_BINDER_FILENAME);
      // Any major below the current one lands here. No upgrade across major versions exists.
      throw(new ServiceException(LocaleResources.localizeMessage(errMsg, null)));
    }
  }

 private static DataBinder createDefaultBinder()
  {
    // Builds the full current layout directly: local settings, the empty rule and option lists,
    // the standard field lists, the field properties, the default ruleset and the file type map.
    DataBinder sccBinder = new DataBinder();
    Properties prop = new Properties();
    // Stamping the current version here is what lets checkBinderVersion accept the new binder
    // without running any upgrade.
    prop.put(SCC_BINDER_MAJOR_VERSION_KEY,String.valueOf(SCC_BINDER_MAJOR_VERSION));
    prop.put(SCC_BINDER_MINOR_VERSION_KEY,String.valueOf(SCC_BINDER_MINOR_VERSION));
    prop.put(SCC_STRICT_XML_KEY,"true");
    prop.put(SCC_PROXIMITY_WORDCOUNT_KEY,"10");
    prop.put(SCC_PROXIMITY_SPANPUNCTUATION_KEY,"true");

    prop.put(SCC_XML_CONVERTER_KEY,"Flexiondoc");

    prop.put(SCC_RETAIN_XML_KEY,"false");
    prop.put(SCC_TRUNCATE_FIELD_DATA_KEY,"false");
    prop.put(SCC_REQUIRE_NONBLANK_KEY,"false");
    prop.put(SCC_MAXFILESIZE_KEY,"0");
    prop.put(SCC_EXTRACT_METADATA_ONLY_KEY,"false");
    prop.put(SCC_FULL_EXTRACTION_THRESHOLD_KEY,"0");


trace(false,"createDefaultBinder","Setting local data");

    sccBinder.setLocalData(prop);

    // add top level property lists
    DataResultSet drs = new DataResultSet(DS_RULELIST);
    // The rule and option lists start empty in a new binder. Only upgradeBinder_10_to_11 fills the
    // rule list with rule names.
    sccBinder.addResultSet(RS_RULELIST,drs);

    drs = new DataResultSet(DS_OPTIONLIST);
    sccBinder.addResultSet(RS_OPTIONLIST,drs);

    // Bulk Categorizer rules
    drs = new DataResultSet(DS_CATEGORYRULES);
    sccBinder.addResultSet(RS_CATEGORYRULES,drs);

    // Standard fields
    drs = new DataResultSet(DS_STANDARDMETADATAFIELDS);
    // Each row is field name and maxLength. dDocAccount is listed here, and addStdMetaDataFields
    // drops it unless accounts are enabled.
    addTwoValueRow(drs,"dDocType","30");
    addTwoValueRow(drs,"dDocTitle","80");
    addTwoValueRow(drs,"dDocAuthor","200");
    addTwoValueRow(drs,"dSecurityGroup","30");
    addTwoValueRow(drs,"dDocAccount","30");
    addTwoValueRow(drs,"dDocName","30");
    addTwoValueRow(drs,"dRevLabel","30");
    addTwoValueRow(drs,"dInDate","30");  // Standard fields must define maxLength to avoid errors in create rs methods. Default length is set to 30
    sccBinder.addResultSet(RS_STANDARDMETADATAFIELDS,drs);

    // Fields which can participate in rule testing
    drs = new DataResultSet(DS_STANDARDMETADATARULEFIELDS);
    // Only these three fields can be targeted by rules in a new binder.
    addTwoValueRow(drs,"dDocType","30");
    addTwoValueRow(drs,"dDocTitle","80");
    addTwoValueRow(drs,"dDocAccount","30");
    sccBinder.removeResultSet(RS_STANDARDMETADATARULEFIELDS); // bit of a hack - if present, remove and let our default become safety net
    sccBinder.addResultSet(RS_STANDARDMETADATARULEFIELDS,drs);

    // Default values for fields, and whether to overwrite existing values
    drs = new DataResultSet(DS_FIELDPROPERTIES);
    // Columns are field name, override ("false"), use default ("false") and default value (empty).
    // No defaults are applied until these are edited.
    addFourValueRow(drs,"dDocType","false","false","");
    addFourValueRow(drs,"dDocTitle","false","false","");
    addFourValueRow(drs,"dDocAccount","false","false","");
    sccBinder.addResultSet(RS_FIELDPROPERTIES,drs);

    // Multi-indexer
    drs = new DataResultSet(DS_CATEGORIZERENGINE);
    sccBinder.addResultSet(RS_CATEGORIZERENGINE,drs);

    // Multi-ruleset support
    drs = new DataResultSet(DS_RULESETNAMESLIST);
    // A new binder has one ruleset, whose name is RS_DEFAULT_RULESET, and an empty set stored
    // under SCC_RULESET_PREFIX plus that name.
    addOneValueRow(drs,RS_DEFAULT_RULESET);
    sccBinder.addResultSet(RS_RULESETNAMESLIST,drs);

    drs = new DataResultSet(DS_RULESET);
    sccBinder.addResultSet(SCC_RULESET_PREFIX+RS_DEFAULT_RULESET,drs);

    drs = new DataResultSet(DS_FILETYPEMAP);
    // Values follow DS_FILETYPEMAP: file type "xml", no ruleset, converter "None", no stylesheet,
    // max size "0" and ignore "false".
    addSixValueRow(drs,"xml","","None","","0","false");
    sccBinder.addResultSet(RS_FILETYPEMAP,drs);

    return(sccBinder);
  }

  private static void upgradeBinder_10_to_11(DataBinder xccBinder, boolean reWrite)
    throws ServiceException
  {
    //remove RULECLASS and FIELDRULECLASS resultsets
    xccBinder.removeResultSet(RS_CLASSRULELIST);
    // Removes the three obsolete rule-class sets, then rebuilds the rule list, the standard field
    // lists, FieldRuleList, OptionList and BatchFieldDefault. reWrite is not read here, so this
    // step saves nothing itself.
    xccBinder.removeResultSet(RS_RULECLASS);
    xccBinder.removeResultSet(RS_FIELDRULECLASS);

    //RULELIST for data driven rules
    DataResultSet drs = new DataResultSet(DS_RULELIST);
    // Each row is rule name and description. Together they form the full rule list of this layout.
    addTwoValueRow(drs,"TAG_TEXT","Text from Element of Key type");
    addTwoValueRow(drs,"TAG_ALLTEXT","Text from Element of Key type and all Element's children");
    addTwoValueRow(drs,"TEXT_REMAINDER","Text following search Key");
    addTwoValueRow(drs,"TEXT_ALLREMAINDER","Text following search Key, including all Element's children");
    addTwoValueRow(drs,"TEXT_FULL","All text surrounding search Key");
    addTwoValueRow(drs,"TEXT_ALLFULL","All text surrounding search Key, including all Element's children");
    addTwoValueRow(drs,"TEXT_NEXT","All text from Element following search Key");
    addTwoValueRow(drs,"TEXT_ALLNEXT","All text from Element following search Key, including all Element's children");
    addTwoValueRow(drs,"FIRST_PARAGRAPH","Take first paragraph of Key type");
    addTwoValueRow(drs,"FIRST_SENTENCE","Take first N sentences from paragraphs of Key typ");
    addTwoValueRow(drs,"OPTION_LIST","Category based on keyword count");
    xccBinder.addResultSet(RS_RULELIST,drs);

    // Standard fields
    drs = new DataResultSet(DS_STANDARDMETADATAFIELDS);
    addTwoValueRow(drs,"dDocType","30");
    addTwoValueRow(drs,"dDocTitle","80");
    addTwoValueRow(drs,"dDocAuthor","200");
    addTwoValueRow(drs,"dSecurityGroup","30");
    addTwoValueRow(drs,"dDocName", "30");
    addTwoValueRow(drs,"dRevLabel", "30");
    addTwoValueRow(drs,"dInDate", "30");
    xccBinder.removeResultSet(RS_STANDARDMETADATAFIELDS);
    xccBinder.addResultSet(RS_STANDARDMETADATAFIELDS,drs);

    // Fields which participate in rule testing
    drs = new DataResultSet(DS_STANDARDMETADATARULEFIELDS);
    addTwoValueRow(drs,"dDocType","30");
    addTwoValueRow(drs,"dDocTitle","80");
    xccBinder.removeResultSet(RS_STANDARDMETADATARULEFIELDS);
    xccBinder.addResultSet(RS_STANDARDMETADATARULEFIELDS,drs);

    // The rows are rebuilt into a fresh set of DS_FIELDRULELIST columns, so this step expects a
    // FieldRuleList set to exist in the binder.
    ResultSet rs = xccBinder.getResultSet(RS_FIELDRULELIST);
    drs = new DataResultSet(DS_FIELDRULELIST);
    rs.first();
    while( rs.isRowPresent() )
    {
      Vector<String> v = new Vector<String>();
      v.addElement(rs.getStringValue(RULE_FRLRS_FIELDNAME)); // field
      v.addElement(rs.getStringValue(RULE_FRLRS_ORDER)); // order
      v.addElement(rs.getStringValue(RULE_FRLRS_RULE));  // rule
      v.addElement(rs.getStringValue(RULE_FRLRS_KEY)); // key
      // Empty or zero count defaults to 1
      String count = rs.getStringValue(RULE_FRLRS_COUNT);
      // A blank count, a null count or "0" becomes "1". For example, a stored count of "" is
      // written as "1", and "3" stays "3".
      if ((count == null)||(count.length()==0)||(count.equals("0")))
      {
        v.addElement("1");
      }
      else
      {
        v.addElement(count);
      }
      v.addElement(rs.getStringValue(RULE_FRLRS_FLAGS)); // flags
      drs.addRow(v);
      rs.next();
    }

    xccBinder.removeResultSet(RS_FIELDRULELIST);
    xccBinder.addResultSet(RS_FIELDRULELIST,drs);

    // Add weight column with default of "1"
    rs = xccBinder.getResultSet(RS_OPTIONLIST);
    // Existing rows keep their list name, option and indicator. Every row gets the weight "1".
    drs = new DataResultSet(DS_OPTIONLIST);
    rs.first();
    while( rs.isRowPresent() )
    {
      Vector<String> v = new Vector<String>();
      v.addElement(rs.getStringValue(RULE_OLRS_LISTNAME)); // listName
      v.addElement(rs.getStringValue(RULE_OLRS_CAT));   //option
      v.addElement(rs.getStringValue(RULE_OLRS_VAL)); //indicator
      v.addElement("1"); //weight
      drs.addRow(v);
      rs.next();
    }

    xccBinder.removeResultSet(RS_OPTIONLIST);
    xccBinder.addResultSet(RS_OPTIONLIST,drs);

    // Add REVLABEL field default if it's not present already.
    rs = xccBinder.getResultSet(RS_BATCHFIELDDEFAULT);
    drs = new DataResultSet();
    drs.copy(rs);
    // A dRevLabel default of "1" is added only when no row already names dRevLabel, so running the
    // step twice does not duplicate it.
    Vector v = drs.findRow(0,"dRevLabel");
    if( v == null )
    {
      addTwoValueRow(drs,"dRevLabel", "1");
    }
    xccBinder.removeResultSet(RS_BATCHFIELDDEFAULT);
    xccBinder.addResultSet(RS_BATCHFIELDDEFAULT,drs);

    Properties prop = xccBinder.getLocalData();
    // Stamps the current version, not the next one. The later steps in the chain still run because
    // the switch case already chose them.
    prop.put(SCC_BINDER_MAJOR_VERSION_KEY,String.valueOf(SCC_BINDER_MAJOR_VERSION));
    prop.put(SCC_BINDER_MINOR_VERSION_KEY,String.valueOf(SCC_BINDER_MINOR_VERSION));
    xccBinder.setLocalData(prop);
  }

  private static void upgradeBinder_11_to_12(DataBinder sccBinder, boolean reWrite)
    throws ServiceException
  {
    // convert old token to new token
    ResultSet rs = sccBinder.getResultSet(RS_BATCHFIELDDEFAULT);
    // Copies field names unchanged and passes each default value through mapV11BatchDefaults.
    DataResultSet drs = new DataResultSet(DS_BATCHFIELDDEFAULT);
    rs.first();
    while( rs.isRowPresent() )
    {
      Vector<String> v = new Vector<String>();
      v.addElement(rs.getStringValue(0)); // fieldName
      // Replaces the old sequence and date tokens with the new ones; see mapV11BatchDefaults
      // below.
      String newDefault = mapV11BatchDefaults(rs.getStringValue(1));//defaultValue
      v.addElement(newDefault);
      drs.addRow(v);
      rs.next();
    }
    sccBinder.removeResultSet(RS_BATCHFIELDDEFAULT);
    sccBinder.addResultSet(RS_BATCHFIELDDEFAULT,drs);


    // Read old keys, then write them under the new key names.
    Properties prop = sccBinder.getLocalData();

    // Each older setting is read, removed and written back under its "scc" name.
    String strictXML = (String)prop.get(XCC_STRICT_XML);
    prop.remove(XCC_STRICT_XML);
    prop.put(SCC_STRICT_XML_KEY,strictXML);

    String convProj = (String)prop.get(XCC_CONVERSION_PROJECT_KEY);
    prop.remove(XCC_CONVERSION_PROJECT_KEY);
    prop.put(SCC_CONVERSION_PROJECT_KEY,convProj);

    String convTempl = (String)prop.get(XCC_CONVERSION_TEMPLATE_KEY);
    prop.remove(XCC_CONVERSION_TEMPLATE_KEY);
    prop.put(SCC_CONVERSION_TEMPLATE_KEY, convTempl);

    // Swaps the version keys to the "scc" names. That makes the later steps and updateCache see
    // the binder under the current key set.
    prop.remove(XCC_BINDER_MAJOR_VERSION_KEY);
    prop.put(SCC_BINDER_MAJOR_VERSION_KEY,String.valueOf(SCC_BINDER_MAJOR_VERSION));
    prop.remove(XCC_BINDER_MINOR_VERSION_KEY);
    prop.put(SCC_BINDER_MINOR_VERSION_KEY,String.valueOf(SCC_BINDER_MINOR_VERSION));
    sccBinder.setLocalData(prop);
    if( reWrite )
    {
      saveSccBinder(sccBinder);
    }
  } 

  private static void upgradeBinder_12_to_13(DataBinder sccBinder, boolean reWrite)
    throws ServiceException
  {
    //Add CATEGORY rule to RULELIST ResultSet
    ResultSet rs = sccBinder.getResultSet(RS_RULELIST);
    // Copies the rule list so that a CATEGORY row can be appended only when it is absent.
    DataResultSet drs = new DataResultSet();
    drs.copy(rs);
    Vector<String> v = SccUtils.forceVectorToString(drs.findRow(0,"CATEGORY"));
    if( v == null )
    {
      addTwoValueRow(drs,"CATEGORY","");
    }
    sccBinder.removeResultSet(RS_RULELIST);
    sccBinder.addResultSet(RS_RULELIST,drs);

    // use revised structure for field default values
    rs = sccBinder.getResultSet(RS_BATCHFIELDDEFAULT);
    // Turns the two-column BatchFieldDefault rows into four-column FieldProperties rows.
    drs = new DataResultSet(DS_FIELDPROPERTIES);
    rs.first();

    // Here we are adding column values for new column
    while( rs.isRowPresent() )
    {
      v = new Vector<String>();
      v.addElement(rs.getStringValue(COLIDX_RS_FIELDNAME)); // fieldName
      v.addElement("false"); // not overriding inheritance
      // A non-blank default turns use-default on. For example, "1" gives useDefault "true", while
      // "  " gives "false", though the untrimmed value is still stored.
      String defVal = rs.getStringValue(1).trim();
      if(defVal.length()!=0)
      {
        v.addElement("true"); // only use if a value is specified
      }
      else
      {
        v.addElement("false");
      }
      v.addElement(rs.getStringValue(1));//defaultValue, even if blank
      drs.addRow(v);
      rs.next();
    }
    sccBinder.removeResultSet(RS_BATCHFIELDDEFAULT);
    // The old set is removed and the new one is added under a different name, so both names never
    // coexist.
    sccBinder.addResultSet(RS_FIELDPROPERTIES,drs);

    // multi-indexer support
    addCategorizerEngineResultSet(sccBinder);

    // bulk categorizer
    drs = new DataResultSet(DS_CATEGORYRULES);
    // The bulk categorizer rule set starts empty.
    sccBinder.addResultSet(RS_CATEGORYRULES,drs);

    // default values
    Properties prop = sccBinder.getLocalData();
    prop.put(SCC_PROXIMITY_WORDCOUNT_KEY,"10");
    prop.put(SCC_PROXIMITY_SPANPUNCTUATION_KEY,"true");
    // These literal key names equal the XCC and SCC version key constants declared above.
    prop.remove("xccBinderMajorVersion");
    prop.put("sccBinderMajorVersion",String.valueOf(SCC_BINDER_MAJOR_VERSION));
    prop.remove("xccBinderMinorVersion");
    prop.put("sccBinderMinorVersion",String.valueOf(SCC_BINDER_MINOR_VERSION));
    sccBinder.setLocalData(prop);
    if( reWrite )
    {
      saveSccBinder(sccBinder);
    }
  }

  private static void upgradeBinder_13_to_14(DataBinder sccBinder, boolean reWrite)
    throws ServiceException
  {
    // Add FILETYPE row to RULELIST if needed
    ResultSet rs = sccBinder.getResultSet(RS_RULELIST);
    // Adds a FILETYPE row to the rule list only when none exists, in the same copy-and-replace way
    // as the CATEGORY row.
    DataResultSet drs = new DataResultSet();
    drs.copy(rs);
    Vector v = drs.findRow(0,"FILETYPE");
    if( v == null )
    {
      addTwoValueRow(drs,"FILETYPE","");
    }
    sccBinder.removeResultSet(RS_RULELIST);
    sccBinder.addResultSet(RS_RULELIST,drs);

    Properties prop = sccBinder.getLocalData();
    // Sets the converter key to a fixed value. upgradeBinder_15_to_16 later changes that exact
    // value to another one.
    prop.put(SCC_XML_CONVERTER_KEY,"ContentPublisher");  //New Default
    prop.put(SCC_SECONDARY_XML_STYLESHEET_KEY,""); // hidden key
    prop.put(SCC_BINDER_MAJOR_VERSION_KEY,String.valueOf(SCC_BINDER_MAJOR_VERSION));
    prop.put(SCC_BINDER_MINOR_VERSION_KEY,String.valueOf(SCC_BINDER_MINOR_VERSION));
    sccBinder.setLocalData(prop);
    if( reWrite )
    {
      saveSccBinder(sccBinder);
    }
  }

  // Adds the dDocAccount field
  private static void upgradeBinder_14_to_15(DataBinder sccBinder, boolean reWrite)
    throws ServiceException
  {
    // Add dDocAccount row to StandardMetaData if needed
    ResultSet rs = sccBinder.getResultSet(RS_STANDARDMETADATAFIELDS);
    // Each of the three sets is copied, given a dDocAccount row only if missing, and put back in
    // place of the original.
    DataResultSet drs = new DataResultSet();
    drs.copy(rs);
    Vector v = drs.findRow(0,"dDocAccount");
    if( v == null )
    {
      addTwoValueRow(drs,"dDocAccount","30");
    }
    sccBinder.removeResultSet(RS_STANDARDMETADATAFIELDS);
    sccBinder.addResultSet(RS_STANDARDMETADATAFIELDS,drs);

    // Add dDocAccount row to StandardMetaDataRuleFields if needed
    rs = sccBinder.getResultSet(RS_STANDARDMETADATARULEFIELDS);
    drs = new DataResultSet();
    drs.copy(rs);
    v = drs.findRow(0,"dDocAccount");
    if( v == null )
    {
      addTwoValueRow(drs,"dDocAccount","30");
    }
    sccBinder.removeResultSet(RS_STANDARDMETADATARULEFIELDS);
    sccBinder.addResultSet(RS_STANDARDMETADATARULEFIELDS,drs);

    // Add dDocAccount row to FieldProperties if needed
    rs = sccBinder.getResultSet(RS_FIELDPROPERTIES);
    drs = new DataResultSet();
    drs.copy(rs);
    v = drs.findRow(COLIDX_FP_FIELDNAME,"dDocAccount");
    if( v == null )
    {
      addFourValueRow(drs,"dDocAccount","false","false","");
    }
    sccBinder.removeResultSet(RS_FIELDPROPERTIES);
    sccBinder.addResultSet(RS_FIELDPROPERTIES,drs);

    Properties prop = sccBinder.getLocalData();
    prop.put(SCC_BINDER_MAJOR_VERSION_KEY,String.valueOf(SCC_BINDER_MAJOR_VERSION));
    prop.put(SCC_BINDER_MINOR_VERSION_KEY,String.valueOf(SCC_BINDER_MINOR_VERSION));
    sccBinder.setLocalData(prop);
    if( reWrite )
    {
      saveSccBinder(sccBinder);
    }
  }

  private static void upgradeBinder_15_to_16(DataBinder sccBinder, boolean reWrite)
    throws ServiceException
    {
  
     // Convert FieldRuleList into the default ruleset
      DataResultSet drs = new DataResultSet(DS_RULESETNAMESLIST);
      // Creates the ruleset name list with the single default ruleset.
      addOneValueRow(drs,RS_DEFAULT_RULESET);
      sccBinder.addResultSet(RS_RULESETNAMESLIST,drs);

      // The existing FieldRuleList set is stored again under the default ruleset name without
      // being copied or reshaped.
      ResultSet rs = sccBinder.getResultSet(RS_FIELDRULELIST);
      sccBinder.removeResultSet(RS_FIELDRULELIST);
      sccBinder.addResultSet(SCC_RULESET_PREFIX+RS_DEFAULT_RULESET,rs);

      drs = new DataResultSet(DS_FILETYPEMAP);
      // Adds the same default file type map row that createDefaultBinder adds.
      addSixValueRow(drs,"xml","","None","","0","false");
      sccBinder.addResultSet(RS_FILETYPEMAP,drs);

      rs = sccBinder.getResultSet(RS_FIELDPROPERTIES);
      drs = new DataResultSet();
      drs.copy(rs);

      // Leaves FieldProperties with only the fields that rules can set by default: dDocType,
      // dDocTitle and any others not listed here.
      removeDrsRow(COLIDX_FP_FIELDNAME,"dDocAccount",drs);
      removeDrsRow(COLIDX_FP_FIELDNAME,"dSecurityGroup",drs);
      removeDrsRow(COLIDX_FP_FIELDNAME,"dDocName",drs);
      removeDrsRow(COLIDX_FP_FIELDNAME,"dRevLabel", drs);
      removeDrsRow(COLIDX_FP_FIELDNAME,"dInDate", drs);
      sccBinder.removeResultSet(RS_FIELDPROPERTIES);
      sccBinder.addResultSet(RS_FIELDPROPERTIES,drs);

    // Remove unused keys
      Properties prop = sccBinder.getLocalData();
      // These literals equal SCC_CONVERSION_PROJECT_KEY, SCC_CONVERSION_TEMPLATE_KEY and
      // SCC_SECONDARY_XML_STYLESHEET_KEY.
      prop.remove("sccConversionProject");
      prop.remove("sccConversionTemplate");
      prop.remove("scc_HIDDEN_SecondaryXMLStylesheet");

    // Drop the deprecated map file key
      String t = (String)prop.get("sccBatchCatMapFile");
      if( t != null )
      {

        prop.remove("sccBatchCatMapFile");

      }

      // Only the exact value set by upgradeBinder_13_to_14 is rewritten. Any other converter value
      // is kept as is.
      String convOpt = (String)prop.get("sccXMLConversion");
      if( convOpt.equals("ContentPublisher"))
      {
        prop.put("sccXMLConversion","Flexiondoc");

      }

    // Force these keys to default values
      prop.put("sccRetainIntermediateXML","false");
      // These literals equal the truncate, nonblank and max file size key constants, so upgraded
      // binders get the same values as the defaults.
      prop.put("sccTruncateToFieldLength","false");
      prop.put("sccRequireNonBlankValue","false");
      prop.put("sccMaxFileSize","0");

      prop.put(SCC_BINDER_MAJOR_VERSION_KEY,String.valueOf(SCC_BINDER_MAJOR_VERSION));
      prop.put(SCC_BINDER_MINOR_VERSION_KEY,String.valueOf(SCC_BINDER_MINOR_VERSION));
      sccBinder.setLocalData(prop);
      if( reWrite )
      {
       saveSccBinder(sccBinder);
      }
   }

  private static void upgradeBinder_16_to_17(DataBinder sccBinder, boolean reWrite)
 	throws ServiceException
  {
    // Changes nothing but the version stamp. Its save, when reWrite is true, still writes the
    // binder.
    Properties prop = sccBinder.getLocalData();
    prop.put(SCC_BINDER_MAJOR_VERSION_KEY,String.valueOf(SCC_BINDER_MAJOR_VERSION));
    prop.put(SCC_BINDER_MINOR_VERSION_KEY,String.valueOf(SCC_BINDER_MINOR_VERSION));
    sccBinder.setLocalData(prop);
    if( reWrite )
    {
      saveSccBinder(sccBinder);
    }
  }
  
  private static void upgradeBinder_17_to_18(DataBinder sccBinder, boolean reWrite)
	throws ServiceException
  {
    // Adds the two metadata extraction keys at their defaults. Any existing values are
    // overwritten.
    Properties prop = sccBinder.getLocalData();
    prop.put(SCC_EXTRACT_METADATA_ONLY_KEY,"false");
    prop.put(SCC_FULL_EXTRACTION_THRESHOLD_KEY,"0");
    prop.put(SCC_BINDER_MAJOR_VERSION_KEY,String.valueOf(SCC_BINDER_MAJOR_VERSION));
    prop.put(SCC_BINDER_MINOR_VERSION_KEY,String.valueOf(SCC_BINDER_MINOR_VERSION));
    sccBinder.setLocalData(prop);
    if( reWrite )
    {
      saveSccBinder(sccBinder);
    }
  }  

  private static void updateCache(DataBinder sccBinder)
  {
    // Updates the flags only for a binder at exactly the current version. Missing or non-numeric
    // version values leave the previous flags untouched.
    String major = sccBinder.getLocal(SCC_BINDER_MAJOR_VERSION_KEY);
    String minor = sccBinder.getLocal(SCC_BINDER_MINOR_VERSION_KEY);
    int majorInt = -1;
    int minorInt = -1;
    if( (major == null) || (minor==null) )
    {
      return;
    }
    try
    {
      majorInt = Integer.parseInt(major);
      minorInt = Integer.parseInt(minor);
    }
    catch( Exception  e )
    {
      return;
    }
    // Each flag is true only for a case-insensitive "true" in local data.
    if( (majorInt == SCC_BINDER_MAJOR_VERSION) && (minorInt == SCC_BINDER_MINOR_VERSION) )
    {

      m_retainIntermediateXML = getBooleanProperty(sccBinder,SCC_RETAIN_XML_KEY);
      m_truncateValue = getBooleanProperty(sccBinder,SCC_TRUNCATE_FIELD_DATA_KEY);
      m_requireNonBlank = getBooleanProperty(sccBinder,SCC_REQUIRE_NONBLANK_KEY);
    }
  }

  private static void addCategorizerEngineResultSet(DataBinder sccBinder)
  {
    // An empty set is added; engines are not configured by the upgrade.
    DataResultSet drs = new DataResultSet(DS_CATEGORIZERENGINE);
    sccBinder.addResultSet(RS_CATEGORIZERENGINE,drs);

   }

  // convert old token to new token

  private static String mapV11BatchDefaults(String oldVal)
  {

    // One whole value is mapped as a unit. Any other value has its sequence token, then its date
    // token, replaced wherever it occurs.
    String newVal = "";
    if(oldVal.equals("xccBatch_$$XCC_SEQ$$"))
    {
      newVal = "sccBatch_$$SCC_SEQ$$";
    }
    else
    {
      // For example, "x_$$XCC_DATE$$_$$XCC_SEQ$$" becomes "x_$$SCC_DATE$$_$$SCC_SEQ$$".
      newVal = replaceAll("$$XCC_SEQ$$","$$SCC_SEQ$$",oldVal);
      newVal = replaceAll("$$XCC_DATE$$","$$SCC_DATE$$",newVal);
    }
    return(newVal);
  }

  // Replaces every occurrence of searchPhrase in target with replPhrase
  private static String replaceAll(String searchPhrase, String replPhrase,String target)
  {
    // Rebuilds the string around each match found by indexOf and searches again from the start.
    // For example, searching "ab" in "xaby" with "Q" gives frag1 "x", frag2 "y" and the result
    // "xQy".
    int idx = -1;
    String newTarg = target;
    String frag1;
    String frag2;
    while( (idx = newTarg.indexOf(searchPhrase)) != -1)
    {
      frag1 = "";
      frag2 = "";

      if( idx != 0 )
      {
        frag1 = newTarg.substring(0,idx);
      }
      // The text after the match is taken only when the match does not end the string. A match at
      // the end leaves frag2 empty.
      if( (idx+searchPhrase.length()) < newTarg.length() )
      {
        frag2 = newTarg.substring(idx+searchPhrase.length(),newTarg.length());
      }
      newTarg = frag1 +  replPhrase + frag2;
    }
    return(newTarg);
  }


//////////////////////////////////////////

  // helper method to remove a row from a table, if found
  private static void removeDrsRow(int column, String key,DataResultSet drs)
  {
    // Relies on findRow leaving the matched row as the current row for deleteCurrentRow. Only the
    // first match is removed.
    Vector v = drs.findRow(column,key);
    if(v != null)
    {
      drs.deleteCurrentRow();
    }
 }

  private static void addSixValueRow(DataResultSet drs,String col1,String col2,String col3,String col4,String col5,String col6)
  {
    // Values are added in column order, so the caller's argument order must follow the set's field
    // array.
    Vector<String> rsv = new Vector<String>();
    rsv.addElement(col1);
    rsv.addElement(col2);
    rsv.addElement(col3);
    rsv.addElement(col4);
    rsv.addElement(col5);
    rsv.addElement(col6);
    drs.addRow(rsv);
  }
 
  private static void addFourValueRow(DataResultSet drs,String col1,String col2,String col3,String col4)
  {
    Vector<String> rsv = new Vector<String>();
    rsv.addElement(col1);
    rsv.addElement(col2);
    rsv.addElement(col3);
    rsv.addElement(col4);
    drs.addRow(rsv);
  }

  private static void addTwoValueRow(DataResultSet drs,String col1,String col2)
  {
    Vector<String> rsv = new Vector<String>();
    rsv.addElement(col1);
    rsv.addElement(col2);
    drs.addRow(rsv);
  }

  private static void addOneValueRow(DataResultSet drs,String col1)
  {
    Vector<String> rsv = new Vector<String>();
    rsv.addElement(col1);
    drs.addRow(rsv);
  }

  // Call to cull options lists for nonexistent categories
  public static void resynchOptionLists(ResultSet rsDocType, ResultSet rsOptionList)
    throws ServiceException
  {
    String listName;
    String category;
    // Works on a copy of the stored option list and saves only if at least one row was deleted.
    DataBinder sccBinder = getSccBinder();

    // Here we instantiate a resultset from the binder data and work
    // on that. If no change occurs, it will just get tossed,
    // but we don't want to save a any point unless a change occurs.
    // If a change occurs, we delete row in the resultset and then
    // toss the old one and put the new one on the binder

    boolean change = false;
    ResultSet rsOptList = sccBinder.getResultSet(RS_OPTIONLIST);
    DataResultSet rsOptListMod = new DataResultSet();
    // Copying lets rows be deleted while scanning without touching the binder's own set.
    rsOptListMod.copy(rsOptList);
    rsOptListMod.first();

    int testCount = 0;
    int changeCount = 0;
    boolean existsInList;
    // This loop tests each row
    int rowCount = rsOptListMod.getNumRows();
trace(false,"resynchOptionLists", "Scc OptionList row count = "+rowCount);
    while( rsOptListMod.isRowPresent() )
    {
      testCount++;
      listName = rsOptListMod.getStringValue(RULE_OLRS_LISTNAME);
      category = rsOptListMod.getStringValue(RULE_OLRS_CAT);

      // Rows whose list name is "$DocType" are checked against the document type set. All other
      // rows are checked against the given option list by both name and category.
      if( listName.equals("$DocType"))
      {
        existsInList = existsInDocTypes(rsDocType,category);
      }
      else
      {
        existsInList = existsInOptionsList(rsOptionList,listName,category);
      }
      if( !existsInList ) // not found, remove from list
      {
trace(false,"resynchOptionLists", "Category "+category+" not found in List "+listName);
        // After a delete the loop does not advance, because the next row is examined in the
        // current position. next is called only when a row is kept.
        rsOptListMod.deleteCurrentRow();
        change = true;
        changeCount++;
      }
      else
      {
        rsOptListMod.next();
      }
    }
trace(false,"resynchOptionLists","Scan complete - Tested " + testCount + " rows with " + changeCount + " changes.");
    // Replacing the whole set is followed by a save, which also refreshes the cached flags.
    if( change )
    {

      // Here we have already created a copy of modified data, so
      // just toss old ResultSet and insert the modified one - less effort than deleting in place.
      sccBinder.removeResultSet(RS_OPTIONLIST);
      sccBinder.addResultSet(RS_OPTIONLIST,rsOptListMod);
      saveSccBinder(sccBinder);
    }
  }

  // Helper for resync
  protected static boolean existsInDocTypes(ResultSet rsDocType, String category)
  {
// Scans column 0 and stops early, so rsDocType must be sorted ascending by String.compareTo.
trace(false,"existsInDocTypes","Called for category " + category);
    String cat;
    rsDocType.first();
   while( rsDocType.isRowPresent() )
    {
      cat = rsDocType.getStringValue(0);
trace(false,"existsInDocTypes","Found category " + cat);

      // For example, with rows "A" and "C", searching "B" passes "A", since "B" sorts after it,
      // then stops at "C" and returns false without reading further.
      if( category.equals(cat) ) // cat match, already in list.
      {
trace(false,"existsInDocTypes","Search found match for " + category);
        return(true);
      }
      else if( category.compareTo(cat) < 0)
      {
trace(false,"existsInDocTypes","Search ends early comparing " + category + " with " +cat);
        return(false);
      }
      rsDocType.next();
    }
trace(false,"existsInDocTypes","Found no rows in DocType");

    return(false);
  }

  protected static boolean existsInOptionsList(ResultSet rsOptList, String listName, String category)
  {
// A linear scan over every row that needs an exact match on both list name and category.
trace(false,"existsInOptionsList","Called for category " + category + " in List "+listName);
    String list;
    String cat;
    rsOptList.first();
    while( rsOptList.isRowPresent() )
    {
      list = rsOptList.getStringValue(0);
      cat = rsOptList.getStringValue(1);

      if( listName.equals(list) && category.equals(cat)) // name and cat match, already in list.
      {
        return(true);
      }
      rsOptList.next();
    }
    return(false);
  }  

  protected static boolean getBooleanProperty(DataBinder sccBinder, String prop)
  {
    // A missing key and any value other than a case-insensitive "true" both give false.
    String propVal = sccBinder.getLocal(prop);
    if( propVal != null )
    {
      // Properties accepts arbitrary things unconditionally, so have to be firm
      if( propVal.equalsIgnoreCase("true") )
      {
        return(true);
      }
    }
    return(false);
  }

  public static Object idcVersionInfo(Object arg)
  {
   // Returns a fixed descriptor string and ignores its argument.
   return("releaseInfo=dev,releaseRevision=$Rev: 97462 $");
  }


protected static void trace(boolean force, String caller,String msg)
{
  // Prefixes each message with this class and the caller name. Output goes to the
  // "renreno" trace section, and to standard output as well when force is true.
  String origin = "SccDataBinder." + caller + "( )";
  String fullMsg =  origin + " - "+msg;
  Report.trace("renreno",fullMsg,null);
  if( force ){System.out.println(fullMsg);}
}

}
