/*
 * The server side of the admin client's four services: SCC_ADMIN_INIT_CONFIG,
 * SCC_ADMIN_GETSET_BINDER, SCC_ADMIN_INIT_OPTIONLIST and SCC_ADMIN_INIT_FIELDS. The content server
 * hands each such request binder to doAction, which branches on the local SCC_ADMIN_FUNCTIONCODE
 * and answers in the same binder:
 *   - SCC_STATUS is always set: SCC_OK when the function's method returned, otherwise
 *     "SCC_ERROR: " followed by the localized reason (an unknown code, or the message of the
 *     exception the method threw; a method signals a refused request by throwing);
 *   - a reply set is added under a name that is put in SCC_DRSNAME (a second one in
 *     SCC_DRSAUXNAME);
 *   - a request set is read by the name in the request's SCC_DRSNAME.
 * The configuration is read and stored only through SccDataBinder (getSccBinder, saveSccBinder,
 * getFieldList, resynchOptionLists), which is why this class sits in its package.
 * Each function code calls one method of the form "protected void name(DataBinder binder)".
 */
package renreno;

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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

public class SccAdminActionHandler
{
  /** Prefix of every status other than SCC_OK. */
  public static final String SCC_STS_ERROR = "SCC_ERROR";

  /**
   * The help-page table, a resource of this package with one line "tag=page" per help tag.
   * SCC_GETHELPTABLE answers it as the set RS_HELPTABLE, columns DS_HELPTABLE, sorted by tag.
   */
  public static final String HELP_PAGES_RESOURCE = "scc_help_pages.properties";
  public static final String RS_HELPTABLE = "SccHelpPages";
  public static final String DS_HELPTABLE[] =
  {
    "tag",
    "page"
  };

  /** SCC_GETFIELDLIST answers getFieldList(false), one column dInternalName, under this name. */
  public static final String RS_FIELDLIST = "SccFieldList";

  /**
   * The option lists' reply sets: the names (SCC_GETOPTIONLISTLIST), and a list's categories and
   * its stored keyword rows (SCC_GETOPTIONLIST), the latter in DS_OPTIONLIST's order without
   * listName.
   */
  public static final String RS_OPTIONLISTNAMES = "SccOptionListNames";
  public static final String RS_OPTIONLISTCATEGORIES = "SccOptionListCategories";
  public static final String RS_OPTIONLISTKEYWORDS = "SccOptionListKeywords";
  public static final String DS_OPTIONLISTNAMES[] = { "listName" };
  public static final String DS_OPTIONLISTCATEGORIES[] = { "option" };
  public static final String DS_OPTIONLISTKEYWORDS[] = { "option", "indicator", "weight" };

  /**
   * SCC_GETCONFIG answers the settings under RS_CONFIG and their allowed values under
   * RS_CONFIGCHOICES, both (property, value) rows in DS_CONFIG; the client reads them by position.
   */
  public static final String RS_CONFIG = "SccConfig";
  public static final String RS_CONFIGCHOICES = "SccConfigChoices";
  public static final String DS_CONFIG[] =
  {
    "Property",
    "Value"
  };
  /** The settings offered as true/false; the converter is offered as Flexiondoc or SearchML. */
  protected static final String CONFIG_BOOLEAN_KEYS[] =
  {
    SccDataBinder.SCC_STRICT_XML_KEY,
    SccDataBinder.SCC_PROXIMITY_SPANPUNCTUATION_KEY,
    SccDataBinder.SCC_RETAIN_XML_KEY,
    SccDataBinder.SCC_TRUNCATE_FIELD_DATA_KEY,
    SccDataBinder.SCC_REQUIRE_NONBLANK_KEY,
    SccDataBinder.SCC_EXTRACT_METADATA_ONLY_KEY
  };

  /**
   * The built query trees, kept in the stored binder (absent until the first build): the first six
   * QUERY_TREES_COLUMNS as built, and the build time in milliseconds. A taxonomy's cache is the
   * file that taxonomyCacheFile names; every row of that taxonomy shows its path while it exists.
   */
  public static final String RS_QUERYTREES = "SccQueryTrees";
  public static final String DS_QUERYTREES[] =
  {
    "fieldName",
    "catEngineName",
    "taxonomyName",
    "taxonomyTitle",
    "taxonomyDescription",
    "showInSearchResults",
    "buildTime"
  };

  public void doAction(String service, DataBinder binder)
  {
    String code = binder.getLocal(SccDefs.SCC_AAH_FUNCTIONCODE);
    trace(false,"doAction","Service " + service + " with function code " + code);
    try
    {
      if( SccDefs.SCC_AAH_FN_GETHELPTABLE.equals(code) )
      {
        getHelpTable(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETCONFIG.equals(code) )
      {
        getConfig(binder);
      }
      else if( SccDefs.SCC_AAH_FN_SETCONFIG.equals(code) )
      {
        setConfig(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETFIELDLIST.equals(code) )
      {
        getFieldList(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETOPTIONLISTLIST.equals(code) )
      {
        getOptionListList(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETOPTIONLIST.equals(code) )
      {
        getOptionList(binder);
      }
      else if( SccDefs.SCC_AAH_FN_SETOPTIONLIST.equals(code) )
      {
        setOptionList(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETFILETYPEMAP.equals(code) )
      {
        getFiletypeMap(binder);
      }
      else if( SccDefs.SCC_AAH_FN_SETFILETYPEMAP.equals(code) )
      {
        setFiletypeMap(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETCATEGORIZERENGINE.equals(code) )
      {
        getCategorizerEngine(binder);
      }
      else if( SccDefs.SCC_AAH_FN_SETCATEGORIZERENGINE.equals(code) )
      {
        setCategorizerEngine(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETRULESETNAMESLIST.equals(code) )
      {
        getRulesetNamesList(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETRULESET.equals(code) )
      {
        getRuleset(binder);
      }
      else if( SccDefs.SCC_AAH_FN_SETRULESET.equals(code) )
      {
        setRuleset(binder);
      }
      else if( SccDefs.SCC_AAH_FN_DELETERULESET.equals(code) )
      {
        deleteRuleset(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETCATEGORYRULES.equals(code) )
      {
        getCategoryRules(binder);
      }
      else if( SccDefs.SCC_AAH_FN_SETCATEGORYRULES.equals(code) )
      {
        setCategoryRules(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETQUERYTREES.equals(code) )
      {
        getQueryTrees(binder);
      }
      else if( SccDefs.SCC_AAH_FN_BUILDQUERYTREE.equals(code) )
      {
        buildQueryTree(binder);
      }
      else if( SccDefs.SCC_AAH_FN_DELETEQUERYTREE.equals(code) )
      {
        deleteQueryTree(binder);
      }
      else if( SccDefs.SCC_AAH_FN_GETFIELDPROPERTIES.equals(code) )
      {
        getFieldProperties(binder);
      }
      else if( SccDefs.SCC_AAH_FN_SETFIELDPROPERTIES.equals(code) )
      {
        setFieldProperties(binder);
      }
      else
      {
        String msg = LocaleUtils.encodeMessage("csSccAdminErrUnknownFunctionCode", null, code, service);
        throw(new ServiceException(LocaleResources.localizeMessage(msg, null)));
      }
      binder.putLocal(SccDefs.SCC_AAH_STATUS, SccDefs.SCC_AAH_STS_OK);
    }
    catch( Exception e )
    {
      String msg = (e.getMessage() != null) ? e.getMessage() : e.toString();
      trace(false,"doAction","Function code " + code + " failed: " + msg);
      binder.putLocal(SccDefs.SCC_AAH_STATUS, SCC_STS_ERROR + ": " + msg);
    }
  }

  protected void getHelpTable(DataBinder binder)
    throws IOException
  {
    Properties pages = new Properties();
    try( InputStream in = getClass().getResourceAsStream(HELP_PAGES_RESOURCE) )
    {
      pages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    DataResultSet drs = new DataResultSet(DS_HELPTABLE);
    for( String tag : new TreeSet<String>(pages.stringPropertyNames()) )
    {
      addRow(drs, tag, pages.getProperty(tag).trim());
    }
    binder.addResultSet(RS_HELPTABLE,drs);
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSNAME, RS_HELPTABLE);
  }

  /**
   * The stored "scc" settings, sorted by name, without the hidden and the version keys; with the
   * allowed values of the boolean settings and of the converter.
   */
  protected void getConfig(DataBinder binder)
    throws ServiceException
  {
    Properties ld = SccDataBinder.getSccBinder().getLocalData();
    DataResultSet props = new DataResultSet(DS_CONFIG);
    DataResultSet choices = new DataResultSet(DS_CONFIG);
    for( String key : new TreeSet<String>(ld.stringPropertyNames()) )
    {
      if( !isConfigKey(key) )
      {
        continue;
      }
      addRow(props,key,ld.getProperty(key));
      if( Arrays.asList(CONFIG_BOOLEAN_KEYS).contains(key) )
      {
        addRow(choices,key,SccDefs.SCC_CONFIG_VAL_BOOLEAN_TRUE);
        addRow(choices,key,SccDefs.SCC_CONFIG_VAL_BOOLEAN_FALSE);
      }
      else if( key.equals(SccDataBinder.SCC_XML_CONVERTER_KEY) )
      {
        addRow(choices,key,SccDefs.SCC_CONFIG_VAL_CONVERTER_FLEXIONDOC);
        addRow(choices,key,SccDefs.SCC_CONFIG_VAL_CONVERTER_SEARCHML);
      }
    }
    binder.addResultSet(RS_CONFIG,props);
    binder.addResultSet(RS_CONFIGCHOICES,choices);
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSNAME, RS_CONFIG);
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSAUXNAME, RS_CONFIGCHOICES);
  }

  /** The (property, value) rows of the set named by SCC_DRSNAME go into the stored local data. */
  protected void setConfig(DataBinder binder)
    throws ServiceException
  {
    ResultSet rs = getRequestSet(binder);
    DataBinder sccBinder = SccDataBinder.getSccBinder();
    for( rs.first(); rs.isRowPresent(); rs.next() )
    {
      sccBinder.putLocal(rs.getStringValue(0),rs.getStringValue(1));
    }
    SccDataBinder.saveSccBinder(sccBinder);
    trace(false,"setConfig","Saved the configuration settings");
  }

  /** A setting the Configuration tab shows and may change. */
  protected static boolean isConfigKey(String key)
  {
    return key.startsWith(SccDataBinder.SCC_BINDER_PREFIX) && !key.startsWith(SccDataBinder.HIDDEN_PREFIX)
      && !key.equals(SccDataBinder.SCC_BINDER_MAJOR_VERSION_KEY) && !key.equals(SccDataBinder.SCC_BINDER_MINOR_VERSION_KEY);
  }

  protected void getFieldList(DataBinder binder)
    throws DataException, ServiceException
  {
    binder.addResultSet(RS_FIELDLIST,SccDataBinder.getFieldList(false));
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSNAME, RS_FIELDLIST);
  }

  /** SCC_OLN_DOCTYPE first, then the keys of the host's option lists. */
  protected void getOptionListList(DataBinder binder)
    throws DataException, ServiceException
  {
    DataResultSet drs = new DataResultSet(DS_OPTIONLISTNAMES);
    addRow(drs, SccDefs.SCC_OLN_DOCTYPE);
    ResultSet keys = queryHostTable("SELECT DISTINCT dKey FROM OptionsList ORDER BY dKey");
    for( keys.first(); keys.isRowPresent(); keys.next() )
    {
      addRow(drs, keys.getStringValue(0));
    }
    binder.addResultSet(RS_OPTIONLISTNAMES,drs);
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSNAME, RS_OPTIONLISTNAMES);
  }

  /**
   * The categories of the list SCC_OPTIONLISTNAME (the host's document types for SCC_OLN_DOCTYPE,
   * else the host's options of that key in their order) in SCC_DRSNAME, and its stored OptionList
   * rows in SCC_DRSAUXNAME, after the rows whose category the host no longer has are culled.
   */
  protected void getOptionList(DataBinder binder)
    throws DataException, ServiceException
  {
    String listName = binder.getLocal(SccDefs.SCC_AAH_VN_OPTIONLISTNAME);
    // resynchOptionLists ends its scan of the document types early, so they go to it sorted by
    // String.compareTo, whatever the database's collation.
    TreeSet<String> sorted = new TreeSet<String>();
    ResultSet rs = queryHostTable("SELECT dDocType FROM DocTypes");
    for( rs.first(); rs.isRowPresent(); rs.next() )
    {
      sorted.add(rs.getStringValue(0));
    }
    DataResultSet docTypes = new DataResultSet(DS_OPTIONLISTCATEGORIES);
    for( String docType : sorted )
    {
      addRow(docTypes, docType);
    }
    ResultSet options = queryHostTable("SELECT dKey, dOption FROM OptionsList ORDER BY dKey, dOrder");
    SccDataBinder.resynchOptionLists(docTypes, options);

    DataResultSet cats = docTypes;
    if( !SccDefs.SCC_OLN_DOCTYPE.equals(listName) )
    {
      cats = new DataResultSet(DS_OPTIONLISTCATEGORIES);
      for( options.first(); options.isRowPresent(); options.next() )
      {
        if( options.getStringValue(0).equals(listName) )
        {
          addRow(cats, options.getStringValue(1));
        }
      }
    }
    DataResultSet kwds = new DataResultSet(DS_OPTIONLISTKEYWORDS);
    ResultSet stored = SccDataBinder.getSccBinder().getResultSet(SccDataBinder.RS_OPTIONLIST);
    for( stored.first(); stored.isRowPresent(); stored.next() )
    {
      if( stored.getStringValue(SccDataBinder.RULE_OLRS_LISTNAME).equals(listName) )
      {
        addRow(kwds, stored.getStringValue(SccDataBinder.RULE_OLRS_CAT),
          stored.getStringValue(SccDataBinder.RULE_OLRS_VAL), stored.getStringValue(SccDataBinder.RULE_OLRS_WEIGHT));
      }
    }
    binder.addResultSet(RS_OPTIONLISTCATEGORIES,cats);
    binder.addResultSet(RS_OPTIONLISTKEYWORDS,kwds);
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSNAME, RS_OPTIONLISTCATEGORIES);
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSAUXNAME, RS_OPTIONLISTKEYWORDS);
  }

  /**
   * The set named by SCC_DRSNAME (option, indicator, weight by position) replaces the stored rows
   * of the list SCC_OPTIONLISTNAME; the other lists' rows are kept.
   */
  protected void setOptionList(DataBinder binder)
    throws ServiceException
  {
    String listName = binder.getLocal(SccDefs.SCC_AAH_VN_OPTIONLISTNAME);
    ResultSet sent = getRequestSet(binder);
    DataBinder sccBinder = SccDataBinder.getSccBinder();
    ResultSet stored = sccBinder.getResultSet(SccDataBinder.RS_OPTIONLIST);
    DataResultSet drs = new DataResultSet(SccDataBinder.DS_OPTIONLIST);
    for( stored.first(); stored.isRowPresent(); stored.next() )
    {
      if( !stored.getStringValue(SccDataBinder.RULE_OLRS_LISTNAME).equals(listName) )
      {
        addRow(drs, stored.getStringValue(SccDataBinder.RULE_OLRS_LISTNAME), stored.getStringValue(SccDataBinder.RULE_OLRS_CAT),
          stored.getStringValue(SccDataBinder.RULE_OLRS_VAL), stored.getStringValue(SccDataBinder.RULE_OLRS_WEIGHT));
      }
    }
    for( sent.first(); sent.isRowPresent(); sent.next() )
    {
      addRow(drs, listName, sent.getStringValue(0), sent.getStringValue(1), sent.getStringValue(2));
    }
    storeSet(sccBinder, SccDataBinder.RS_OPTIONLIST, drs);
  }

  /** The rows of a query on the host's SystemDatabase provider; a failed query is refused. */
  protected ResultSet queryHostTable(String sql)
    throws DataException, ServiceException
  {
    Provider p = Providers.getProvider("SystemDatabase");
    Workspace ws = (p == null) ? null : (Workspace)p.getProvider();
    if( ws == null )
    {
      throw(new ServiceException(LocaleResources.localizeMessage("!csSccErrDataBinderSystemDatabaseProviderNotFound", null)));
    }
    ResultSet rs = ws.createResultSetSQL(sql);
    ws.releaseConnection();
    if( rs == null )
    {
      trace(false,"queryHostTable","The query failed: " + sql);
      String msg = LocaleUtils.encodeMessage("csSccAdminErrUnableQueryHostTable", null, sql);
      throw(new ServiceException(LocaleResources.localizeMessage(msg, null)));
    }
    return rs;
  }

  protected static void addRow(DataResultSet drs, String... values)
  {
    drs.addRow(new Vector<String>(Arrays.asList(values)));
  }

  protected void getFiletypeMap(DataBinder binder)
    throws ServiceException
  {
    answerStoredSet(binder, SccDataBinder.RS_FILETYPEMAP);
  }

  protected void setFiletypeMap(DataBinder binder)
    throws ServiceException
  {
    // The client sends the whole map, in the columns it received; it replaces the stored one.
    storeSet(SccDataBinder.getSccBinder(), SccDataBinder.RS_FILETYPEMAP, copyRequestSet(binder));
  }

  /** The stored CategorizerEngine set, columns DS_CATEGORIZERENGINE, rows in the stored order. */
  protected void getCategorizerEngine(DataBinder binder)
    throws ServiceException
  {
    answerStoredSet(binder, SccDataBinder.RS_CATEGORIZERENGINE);
  }

  /**
   * The set named by SCC_DRSNAME replaces CategorizerEngine, its rows in the order sent (an empty
   * set too); a missing set is refused.
   */
  protected void setCategorizerEngine(DataBinder binder)
    throws ServiceException
  {
    storeSet(SccDataBinder.getSccBinder(), SccDataBinder.RS_CATEGORIZERENGINE, copyRequestSet(binder));
  }

  /** The stored RulesetNamesList, column ruleset, Default first. */
  protected void getRulesetNamesList(DataBinder binder)
    throws ServiceException
  {
    answerStoredSet(binder, SccDataBinder.RS_RULESETNAMESLIST);
  }

  /** The stored rows (DS_RULESET) of the ruleset SCC_RULESETNAME; an unknown name is refused. */
  protected void getRuleset(DataBinder binder)
    throws ServiceException
  {
    String rulesetName = binder.getLocal(SccDefs.SCC_AAH_VN_RULESETNAME);
    ResultSet rs = SccDataBinder.getSccBinder().getResultSet(SccDataBinder.SCC_RULESET_PREFIX + rulesetName);
    if( rs == null )
    {
      String msg = LocaleUtils.encodeMessage("csSccAdminErrUnknownRuleset", null, rulesetName);
      throw(new ServiceException(LocaleResources.localizeMessage(msg, null)));
    }
    binder.addResultSet(SccDataBinder.RS_RULESET,rs);
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSNAME, SccDataBinder.RS_RULESET);
  }

  /**
   * The set named by SCC_DRSNAME replaces the ruleset SCC_RULESETNAME, rows in the order sent; a
   * new name is appended to RulesetNamesList.
   */
  protected void setRuleset(DataBinder binder)
    throws ServiceException
  {
    String rulesetName = binder.getLocal(SccDefs.SCC_AAH_VN_RULESETNAME);
    DataResultSet drs = copyRequestSet(binder);
    DataBinder sccBinder = SccDataBinder.getSccBinder();
    DataResultSet names = (DataResultSet)sccBinder.getResultSet(SccDataBinder.RS_RULESETNAMESLIST);
    if( names.findRow(0,rulesetName) == null )
    {
      addRow(names, rulesetName);
    }
    storeSet(sccBinder, SccDataBinder.SCC_RULESET_PREFIX + rulesetName, drs);
  }

  /** Removes the ruleset SCC_RULESETNAME and its name; a gone name is no error. */
  protected void deleteRuleset(DataBinder binder)
    throws ServiceException
  {
    String rulesetName = binder.getLocal(SccDefs.SCC_AAH_VN_RULESETNAME);
    DataBinder sccBinder = SccDataBinder.getSccBinder();
    sccBinder.removeResultSet(SccDataBinder.SCC_RULESET_PREFIX + rulesetName);
    DataResultSet names = (DataResultSet)sccBinder.getResultSet(SccDataBinder.RS_RULESETNAMESLIST);
    if( names.findRow(0,rulesetName) != null )
    {
      names.deleteCurrentRow();
    }
    SccDataBinder.saveSccBinder(sccBinder);
    trace(false,"deleteRuleset","Deleted the ruleset " + rulesetName);
  }

  /** The stored CategoryRules set, columns DS_CATEGORYRULES. */
  protected void getCategoryRules(DataBinder binder)
    throws ServiceException
  {
    answerStoredSet(binder, SccDataBinder.RS_CATEGORYRULES);
  }

  /**
   * The set named by SCC_DRSNAME replaces CategoryRules; a lastModified of TIMESTAMP_NEEDED gets
   * the current time in milliseconds.
   */
  protected void setCategoryRules(DataBinder binder)
    throws ServiceException
  {
    DataResultSet drs = copyRequestSet(binder);
    String now = Long.toString(System.currentTimeMillis());
    for( drs.first(); drs.isRowPresent(); drs.next() )
    {
      if( SccDefs.TIMESTAMP_NEEDED.equals(drs.getStringValue(SccDefs.CR_LAST_MODIFIED)) )
      {
        drs.getCurrentRowValues().setElementAt(now, SccDefs.CR_LAST_MODIFIED);
      }
    }
    storeSet(SccDataBinder.getSccBinder(), SccDataBinder.RS_CATEGORYRULES, drs);
  }

  /**
   * One row per CategoryRules row (engine and taxonomy from its key, engine/taxonomy), with the
   * title and description of its built tree; then the built trees whose rule is gone, as orphans.
   */
  protected void getQueryTrees(DataBinder binder)
    throws ServiceException
  {
    DataBinder sccBinder = SccDataBinder.getSccBinder();
    DataResultSet trees = getStoredQueryTrees(sccBinder);
    HashSet<Integer> backed = new HashSet<Integer>();
    DataResultSet drs = new DataResultSet(SccDefs.QUERY_TREES_COLUMNS);
    ResultSet rules = sccBinder.getResultSet(SccDataBinder.RS_CATEGORYRULES);
    for( rules.first(); rules.isRowPresent(); rules.next() )
    {
      String fieldName = rules.getStringValue(SccDefs.CR_FIELD_NAME);
      String key = rules.getStringValue(SccDefs.CR_KEY);
      String engine = key.substring(0, Math.max(key.indexOf('/'), 0));
      String taxonomy = key.substring(key.indexOf('/') + 1);
      String lastModified = rules.getStringValue(SccDefs.CR_LAST_MODIFIED);
      int index = findQueryTree(trees, fieldName, engine, taxonomy);
      Vector built = (index < 0) ? null : trees.getRowValues(index);
      backed.add(index);
      boolean rebuild = built == null || SccDefs.TIMESTAMP_NEEDED.equals(lastModified)
        || Long.parseLong(lastModified) > Long.parseLong((String)built.elementAt(6));
      addRow(drs, fieldName, engine, taxonomy, (built == null) ? "" : (String)built.elementAt(3),
        (built == null) ? "" : (String)built.elementAt(4), rules.getStringValue(SccDefs.CR_SHOW_IN_SEARCH_RESULTS),
        rebuild ? SccDefs.SCC_QUERY_TREES_NEEDS_REBUILD_YES : SccDefs.SCC_QUERY_TREES_NEEDS_REBUILD_NO,
        "", taxonomyCachePath(taxonomy), SccDefs.SCC_QUERY_TREES_IS_ORPHAN_NO);
    }
    for( int i=0;i<trees.getNumRows();i++ )
    {
      Vector<String> t = trees.getRowValues(i);
      if( !backed.contains(i) )
      {
        addRow(drs, t.elementAt(0), t.elementAt(1), t.elementAt(2), t.elementAt(3), t.elementAt(4), t.elementAt(5),
          SccDefs.SCC_QUERY_TREES_NEEDS_REBUILD_NO, "", taxonomyCachePath(t.elementAt(2)), SccDefs.SCC_QUERY_TREES_IS_ORPHAN_YES);
      }
    }
    binder.addResultSet(RS_QUERYTREES,drs);
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSNAME, RS_QUERYTREES);
  }

  /**
   * Stores the one row of the set named by SCC_DRSNAME as a built tree, with the build time; with
   * the cache action "build" it first writes the taxonomy's cache, one line per CategoryRules row
   * of that taxonomy, its values tab-separated.
   */
  protected void buildQueryTree(DataBinder binder)
    throws IOException, ServiceException
  {
    ResultSet sent = getRequestSet(binder);
    String taxonomy = sent.getStringValue(SccDefs.QT_TAXONOMY_NAME);
    DataBinder sccBinder = SccDataBinder.getSccBinder();
    if( "build".equals(sent.getStringValue(SccDefs.QT_TAXONOMY_CACHE_ACTION)) )
    {
      StringBuilder text = new StringBuilder();
      ResultSet rules = sccBinder.getResultSet(SccDataBinder.RS_CATEGORYRULES);
      for( rules.first(); rules.isRowPresent(); rules.next() )
      {
        String key = rules.getStringValue(SccDefs.CR_KEY);
        if( key.substring(key.indexOf('/') + 1).equals(taxonomy) )
        {
          text.append(String.join("\t", rules.getStringValue(SccDefs.CR_FIELD_NAME), key,
            rules.getStringValue(SccDefs.CR_SHOW_IN_SEARCH_RESULTS), rules.getStringValue(SccDefs.CR_LAST_MODIFIED))).append('\n');
        }
      }
      File cache = taxonomyCacheFile(taxonomy);
      Files.createDirectories(cache.getParentFile().toPath());
      Files.writeString(cache.toPath(), text);
    }
    DataResultSet trees = getStoredQueryTrees(sccBinder);
    int index = findQueryTree(trees, sent.getStringValue(SccDefs.QT_FIELD_NAME), sent.getStringValue(SccDefs.QT_CAT_ENGINE_NAME), taxonomy);
    if( index >= 0 )
    {
      trees.deleteRow(index);
    }
    addRow(trees, sent.getStringValue(SccDefs.QT_FIELD_NAME), sent.getStringValue(SccDefs.QT_CAT_ENGINE_NAME), taxonomy, sent.getStringValue(SccDefs.QT_TAXONOMY_TITLE), sent.getStringValue(SccDefs.QT_TAXONOMY_DESCRIPTION),
      sent.getStringValue(SccDefs.QT_SHOW_IN_SEARCH_RESULTS), Long.toString(System.currentTimeMillis()));
    storeSet(sccBinder, RS_QUERYTREES, trees);
  }

  /**
   * Removes the built tree of the one row of the set named by SCC_DRSNAME; with the cache action
   * "delete" also its taxonomy's cache. CategoryRules is left as it is.
   */
  protected void deleteQueryTree(DataBinder binder)
    throws ServiceException
  {
    ResultSet sent = getRequestSet(binder);
    String taxonomy = sent.getStringValue(SccDefs.QT_TAXONOMY_NAME);
    DataBinder sccBinder = SccDataBinder.getSccBinder();
    DataResultSet trees = getStoredQueryTrees(sccBinder);
    int index = findQueryTree(trees, sent.getStringValue(SccDefs.QT_FIELD_NAME), sent.getStringValue(SccDefs.QT_CAT_ENGINE_NAME), taxonomy);
    if( index >= 0 )
    {
      trees.deleteRow(index);
    }
    storeSet(sccBinder, RS_QUERYTREES, trees);
    if( "delete".equals(sent.getStringValue(SccDefs.QT_TAXONOMY_CACHE_ACTION)) )
    {
      taxonomyCacheFile(taxonomy).delete();
    }
  }

  /** The stored FieldProperties set, columns DS_FIELDPROPERTIES. */
  protected void getFieldProperties(DataBinder binder)
    throws ServiceException
  {
    answerStoredSet(binder, SccDataBinder.RS_FIELDPROPERTIES);
  }

  /** The set named by SCC_DRSNAME replaces FieldProperties. */
  protected void setFieldProperties(DataBinder binder)
    throws ServiceException
  {
    storeSet(SccDataBinder.getSccBinder(), SccDataBinder.RS_FIELDPROPERTIES, copyRequestSet(binder));
  }

  /** The set named by SCC_DRSNAME, on its first row; a missing set is refused. */
  protected ResultSet getRequestSet(DataBinder binder)
    throws ServiceException
  {
    String name = binder.getLocal(SccDefs.SCC_AAH_VN_DRSNAME);
    ResultSet sent = (name == null) ? null : binder.getResultSet(name);
    if( sent == null )
    {
      String msg = LocaleUtils.encodeMessage("csSccAdminErrMissingRequestSet", null, name);
      throw(new ServiceException(LocaleResources.localizeMessage(msg, null)));
    }
    sent.first();
    return sent;
  }

  /** A copy of the set named by SCC_DRSNAME. */
  protected DataResultSet copyRequestSet(DataBinder binder)
    throws ServiceException
  {
    DataResultSet drs = new DataResultSet();
    drs.copy(getRequestSet(binder));
    return drs;
  }

  /** The stored set of this name goes back as it is, named in SCC_DRSNAME. */
  protected void answerStoredSet(DataBinder binder, String name)
    throws ServiceException
  {
    binder.addResultSet(name,SccDataBinder.getSccBinder().getResultSet(name));
    binder.putLocal(SccDefs.SCC_AAH_VN_DRSNAME, name);
  }

  /** The set takes the place of the stored set of this name, and the binder is saved. */
  protected static void storeSet(DataBinder sccBinder, String name, DataResultSet drs)
    throws ServiceException
  {
    sccBinder.removeResultSet(name);
    sccBinder.addResultSet(name,drs);
    SccDataBinder.saveSccBinder(sccBinder);
    trace(false,"storeSet","Stored " + drs.getNumRows() + " rows of " + name);
  }

  protected static DataResultSet getStoredQueryTrees(DataBinder sccBinder)
  {
    DataResultSet drs = new DataResultSet(DS_QUERYTREES);
    ResultSet stored = sccBinder.getResultSet(RS_QUERYTREES);
    if( stored != null )
    {
      drs.copy(stored);
    }
    return drs;
  }

  /** The index of the built tree of this field, engine and taxonomy, or -1. */
  protected static int findQueryTree(DataResultSet trees, String fieldName, String engine, String taxonomy)
  {
    for( int i=0;i<trees.getNumRows();i++ )
    {
      Vector t = trees.getRowValues(i);
      if( t.elementAt(0).equals(fieldName) && t.elementAt(1).equals(engine) && t.elementAt(2).equals(taxonomy) )
      {
        return i;
      }
    }
    return -1;
  }

  protected static File taxonomyCacheFile(String taxonomy)
    throws ServiceException
  {
    return new File(SccDataBinder.getSccBinderDir() + "taxonomies/" + URLEncoder.encode(taxonomy, StandardCharsets.UTF_8) + ".txt");
  }

  /** The path of the taxonomy's cache, or "" when there is none. */
  protected static String taxonomyCachePath(String taxonomy)
    throws ServiceException
  {
    File cache = taxonomyCacheFile(taxonomy);
    return cache.exists() ? cache.getPath() : "";
  }

protected static void trace(boolean force, String caller,String msg)
{
  // Prefixes each message with this class and the caller name, like SccDataBinder.trace.
  String fullMsg = "SccAdminActionHandler." + caller + "( ) - " + msg;
  Report.trace("renreno",fullMsg,null);
  if( force ){System.out.println(fullMsg);}
}

}
