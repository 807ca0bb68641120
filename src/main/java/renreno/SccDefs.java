/*
 * Holds the shared constants the categorizer compares against: status codes, rule names with their
 * resource keys, command and binder variable names, configuration values and table column
 * positions. No code runs here: SCC_VERSION is a fixed string, and idcVersionInfo
 * ignores its argument and returns a fixed string. Many values come in pairs, a stored value plus
 * an ap-prefixed key. The two-column VMAP tables and the four-column SCC_RULE_MAP join these row
 * by row, so a new value needs its constant, its key and its table row added together. Status
 * codes sit in numeric bands, so severity can be read by comparing against the base values.
 */
package renreno;

/**
 * Every member is static, so callers read through the class name and never need an instance. The
 * array tables are final references only, and their rows are the same array objects for every
 * reader, so rows are to be treated as read-only: a write into one changes it everywhere.
 */
public class SccDefs
{
	/**
	 * Version constant.
 	**/
	public static final String  SCC_VERSION = 	"11.1.1.3.0  Build dev";
	/**
	 * This key string is used for the context variable for flexiondoc.
     */
	public static final String SCC_FLEXIONDOC_OID_KEY = "SccFlexiondocOutputID";

	/**
	 * This key string is used for the context variable for SearchML.
     */
	public static final String SCC_SEARCHML_OID_KEY = "SccSearchMLOutputID";

	/**
	 * This key string is used to set a flag that causes the configuration
	 * to be copied regardless of whether there has been a change.
     */
	public static final String SCC_COPY_CONFIG_REGARDLESS_KEY = "SccCopyConfigRegardless";

	/**
	 * This key string is used to set a boolean flag to enable the startup filter log.
     */
	public static final String SCC_PROP_STARTUP_LOG_FLAG = "SccEnableStartupFilterLog";

	/**
	 * This key string is used to set a property to cause the startup filter log to be activated with the given level.
     */
	public static final String SCC_PROP_STARTUP_LOG_LEVEL = "SccStartupFilterLogLevel";
   /**
    *  Service return codes
    **/
   //  normal return codes
   public static final int STS_BASE_NORMAL      =   0;
   /**
    * Shares the value 0 with STS_BASE_NORMAL, so a code of 0 cannot be told apart from the base
    * itself; only 1 marks success.
    */
   public static final int STS_UNDEFINED        =   0;
   public static final int STS_SUCCESS          =   1;
   //  warnings
   public static final int STS_BASE_WARNING     =   100;
   /**
    * Warnings are STS_BASE_WARNING plus an offset, so WRN_NOREQUESTS is 100 + 1 = 101. The band
    * holds offsets 1 to 899 before it reaches STS_BASE_ERROR at 1000, and the highest used is 16
    * (WRN_CPCONVERSIONFAILED, 116). A test such as code >= STS_BASE_WARNING && code <
    * STS_BASE_ERROR picks out exactly this band.
    */
   public static final int WRN_NOREQUESTS       =   STS_BASE_WARNING + 1; // 101;
   public static final int WRN_NODOCUMENT       =   STS_BASE_WARNING + 2; // 102;
   public static final int WRN_NORULEFIRED      =   STS_BASE_WARNING + 3; // 103;
   public static final int WRN_TAGTEXTNOTFOUND  =   STS_BASE_WARNING + 4; // 104;
   public static final int WRN_TAGNOTFOUND      =   STS_BASE_WARNING + 5; // 105;
   public static final int WRN_NODATA           =   STS_BASE_WARNING + 6; // 106;
   public static final int WRN_COUNTNOTMET      =   STS_BASE_WARNING + 7; // 107;
   public static final int WRN_NOCATEGORY       =   STS_BASE_WARNING + 8; // 108;
   public static final int WRN_NOOPTIONLIST     =   STS_BASE_WARNING + 9; // 109;
   public static final int WRN_OPTIONLISTBELOWMINTHRES
                                                =   STS_BASE_WARNING +10; // 110;
   public static final int WRN_CATEGORYBELOWMINTHRES
                                                =   STS_BASE_WARNING +11; // 111;
   public static final int WRN_UNKNOWNFILETYPE  =   STS_BASE_WARNING +12; // 112;
   public static final int WRN_ZEROLENGTHFILE   =   STS_BASE_WARNING +13; // 113;
   public static final int WRN_FLEXIONCONVERSIONFAILED
                                                =   STS_BASE_WARNING +14; // 114;
   public static final int WRN_FLEXIONCONVERSIONABORTED
                                                =   STS_BASE_WARNING +15; // 115;
   public static final int WRN_CPCONVERSIONFAILED
                                                =   STS_BASE_WARNING +16; // 116;
   //  errors
   public static final int STS_BASE_ERROR       =   1000;
   /**
    * Errors start at STS_BASE_ERROR, so ERR_URLNOTFOUND is 1000 + 1 = 1001. Every error is greater
    * than every warning, so results can be ranked with a plain numeric comparison. The band has
    * room up to offset 8999 before STS_BASE_SEVERE.
    */
   public static final int ERR_URLNOTFOUND      =   STS_BASE_ERROR + 1;   // 1001
   public static final int ERR_SAXPARSEEXCEPTION=   STS_BASE_ERROR + 2;   // 1002
   public static final int ERR_SAXEXCEPTION     =   STS_BASE_ERROR + 3;   // 1003
   public static final int ERR_PARSEEXCEPTION   =   STS_BASE_ERROR + 4;   // 1004
   public static final int ERR_UNSUPPORTEDRULE  =   STS_BASE_ERROR + 5;   // 1005
   public static final int ERR_UNKNOWNRULE      =   STS_BASE_ERROR + 6;   // 1006
   public static final int ERR_UNKNOWNCATEGORIZER
                                                =   STS_BASE_ERROR + 7;   // 1007
   public static final int ERR_CATEGORIZERERROR =   STS_BASE_ERROR + 8;   // 1008
   public static final int ERR_PROJECTNOTFOUND	=		STS_BASE_ERROR + 9;   // 1009
   public static final int ERR_UNEX_SVCEXCEPTION=   STS_BASE_ERROR + 10;   // 1010
   public static final int ERR_UNEX_EXCEPTION   =   STS_BASE_ERROR + 11;   // 1011
   //  severe errors
   public static final int STS_BASE_SEVERE      =   10000;
   /**
    * Severe codes begin at 10000 + 1 = 10001 and sit above every error, so one check against
    * STS_BASE_SEVERE separates them; SEV_INTERNAL, 10003, is the highest value defined.
    */
   public static final int SEV_NYI              =   STS_BASE_SEVERE + 1;  // 10001
   public static final int SEV_CLASSNOTFOUND    =   STS_BASE_SEVERE + 2;  // 10002
   public static final int SEV_INTERNAL         =   STS_BASE_SEVERE + 3;  // 10003

   /**
	* Prefix key
	**/
    public static final String SCC_SE_PREFIX      = "SCC_SE_PREFIX";

   /**
    * Rule names and keys
    **/
	public static final String SCC_RULE_TAG_TEXT = "TAG_TEXT";
	/**
	 * Each rule has one stored name, such as TAG_TEXT above, and three resource keys: the plain
	 * key, a _GLOSS_KEY and a _RULE_AND_GLOSS_KEY. SCC_RULE_MAP lists all fourteen rules in this
	 * same order, one row per rule with the columns name, key, gloss key and rule-and-gloss key. A
	 * rule added here also needs its row there, or it will not appear in that table.
	 */
	public static final String SCC_RULE_TAG_TEXT_KEY = "apSccRuleTagText";
	public static final String SCC_RULE_TAG_TEXT_GLOSS_KEY = "apSccRuleTagTextGloss";
	public static final String SCC_RULE_TAG_TEXT_RULE_AND_GLOSS_KEY = "apSccRuleTagTextRuleAndGloss";
	/**
	 * The ALL forms differ from their single forms only by the ALL infix in name and keys, as
	 * TAG_ALLTEXT beside TAG_TEXT. They are separate rows of SCC_RULE_MAP, not flags on one rule.
	 */
	public static final String SCC_RULE_TAG_ALLTEXT = "TAG_ALLTEXT";
	public static final String SCC_RULE_TAG_ALLTEXT_KEY = "apSccRuleTagAllText";
	public static final String SCC_RULE_TAG_ALLTEXT_GLOSS_KEY = "apSccRuleTagAllTextGloss";
	public static final String SCC_RULE_TAG_ALLTEXT_RULE_AND_GLOSS_KEY = "apSccRuleTagAllTextRuleAndGloss";
	public static final String SCC_RULE_TEXT_REMAINDER = "TEXT_REMAINDER";
	public static final String SCC_RULE_TEXT_REMAINDER_KEY = "apSccRuleTextRemainder";
	public static final String SCC_RULE_TEXT_REMAINDER_GLOSS_KEY = "apSccRuleTextRemainderGloss";
	public static final String SCC_RULE_TEXT_REMAINDER_RULE_AND_GLOSS_KEY = "apSccRuleTextRemainderRuleAndGloss";
	public static final String SCC_RULE_TEXT_ALLREMAINDER = "TEXT_ALLREMAINDER";
	public static final String SCC_RULE_TEXT_ALLREMAINDER_KEY = "apSccRuleTextAllRemainder";
	public static final String SCC_RULE_TEXT_ALLREMAINDER_GLOSS_KEY = "apSccRuleTextAllRemainderGloss";
	public static final String SCC_RULE_TEXT_ALLREMAINDER_RULE_AND_GLOSS_KEY = "apSccRuleTextAllRemainderRuleAndGloss";
	public static final String SCC_RULE_TEXT_FULL = "TEXT_FULL";
	public static final String SCC_RULE_TEXT_FULL_KEY = "apSccRuleTextFull";
	public static final String SCC_RULE_TEXT_FULL_GLOSS_KEY = "apSccRuleTextFullGloss";
	public static final String SCC_RULE_TEXT_FULL_RULE_AND_GLOSS_KEY = "apSccRuleTextFullRuleAndGloss";
	public static final String SCC_RULE_TEXT_ALLFULL = "TEXT_ALLFULL";
	public static final String SCC_RULE_TEXT_ALLFULL_KEY = "apSccRuleTextAllFull";
	public static final String SCC_RULE_TEXT_ALLFULL_GLOSS_KEY = "apSccRuleTextAllFullGloss";
	public static final String SCC_RULE_TEXT_ALLFULL_RULE_AND_GLOSS_KEY = "apSccRuleTextAllFullRuleAndGloss";
	public static final String SCC_RULE_TEXT_NEXT = "TEXT_NEXT";
	public static final String SCC_RULE_TEXT_NEXT_KEY = "apSccRuleTextNext";
	public static final String SCC_RULE_TEXT_NEXT_GLOSS_KEY = "apSccRuleTextNextGloss";
	public static final String SCC_RULE_TEXT_NEXT_RULE_AND_GLOSS_KEY = "apSccRuleTextNextRuleAndGloss";
	public static final String SCC_RULE_TEXT_ALLNEXT = "TEXT_ALLNEXT";
	public static final String SCC_RULE_TEXT_ALLNEXT_KEY = "apSccRuleTextAllNext";
	public static final String SCC_RULE_TEXT_ALLNEXT_GLOSS_KEY = "apSccRuleTextAllNextGloss";
	public static final String SCC_RULE_TEXT_ALLNEXT_RULE_AND_GLOSS_KEY = "apSccRuleTextAllNextRuleAndGloss";
	public static final String SCC_RULE_FIRST_PARAGRAPH = "FIRST_PARAGRAPH";
	public static final String SCC_RULE_FIRST_PARAGRAPH_KEY = "apSccRuleFirstParagraph";
	public static final String SCC_RULE_FIRST_PARAGRAPH_GLOSS_KEY = "apSccRuleFirstParagraphGloss";
	public static final String SCC_RULE_FIRST_PARAGRAPH_RULE_AND_GLOSS_KEY = "apSccRuleFirstParagraphRuleAndGloss";
	public static final String SCC_RULE_FIRST_SENTENCE = "FIRST_SENTENCE";
	public static final String SCC_RULE_FIRST_SENTENCE_KEY = "apSccRuleFirstSentence";
	public static final String SCC_RULE_FIRST_SENTENCE_GLOSS_KEY = "apSccRuleFirstSentenceGloss";
	public static final String SCC_RULE_FIRST_SENTENCE_RULE_AND_GLOSS_KEY = "apSccRuleFirstSentenceRuleAndGloss";
	public static final String SCC_RULE_OPTION_LIST = "OPTION_LIST";
	public static final String SCC_RULE_OPTION_LIST_KEY = "apSccRuleOptionList";
	public static final String SCC_RULE_OPTION_LIST_GLOSS_KEY = "apSccRuleOptionListGloss";
	public static final String SCC_RULE_OPTION_LIST_RULE_AND_GLOSS_KEY = "apSccRuleOptionListRuleAndGloss";
	public static final String SCC_RULE_CATEGORY = "CATEGORY";
	public static final String SCC_RULE_CATEGORY_KEY = "apSccRuleCategory";
	public static final String SCC_RULE_CATEGORY_GLOSS_KEY = "apSccRuleCategoryGloss";
	public static final String SCC_RULE_CATEGORY_RULE_AND_GLOSS_KEY = "apSccRuleCategoryRuleAndGloss";
	public static final String SCC_RULE_FILETYPE = "FILETYPE";
	public static final String SCC_RULE_FILETYPE_KEY = "apSccRuleFiletype";
	public static final String SCC_RULE_FILETYPE_GLOSS_KEY = "apSccRuleFiletypeGloss";
	public static final String SCC_RULE_FILETYPE_RULE_AND_GLOSS_KEY = "apSccRuleFiletypeRuleAndGloss";
	/**
	 * This is the last row of SCC_RULE_MAP, at index 13. The stored name keeps its underscores,
	 * TAG_TEXT_AS_DATE, while the keys spell it TagTextAsDate.
	 */
	public static final String SCC_RULE_TAG_TEXT_AS_DATE = "TAG_TEXT_AS_DATE";
	public static final String SCC_RULE_TAG_TEXT_AS_DATE_KEY = "apSccRuleTagTextAsDate";
	public static final String SCC_RULE_TAG_TEXT_AS_DATE_GLOSS_KEY = "apSccRuleTagTextAsDateGloss";
	public static final String SCC_RULE_TAG_TEXT_AS_DATE_RULE_AND_GLOSS_KEY = "apSccRuleTagTextAsDateRuleAndGloss";

	public static final String SCC_RULE_CATEGORY_GLOSS = "";
	public static final String SCC_RULE_FILETYPE_GLOSS = "";
	/**
    * Action handler command strings
	**/
	public static final String SCC_AAH_INIT_CONFIG  		= "SCC_ADMIN_INIT_CONFIG";
	/**
	 * These command values carry an SCC_ADMIN_ prefix although the constant names use AAH.
	 * Matching is on the value, e.g. SCC_ADMIN_INIT_FIELDS, not on the constant name.
	 */
	public static final String SCC_AAH_INIT_FIELDS    		= "SCC_ADMIN_INIT_FIELDS";
	public static final String SCC_AAH_INIT_OPTIONLIST		= "SCC_ADMIN_INIT_OPTIONLIST";
	public static final String SCC_AAH_GETSET_BINDER   		= "SCC_ADMIN_GETSET_BINDER";
    public static final String SCC_AAH_FUNCTIONCODE    		= "SCC_ADMIN_FUNCTIONCODE";
	public static final String SCC_AAH_STATUS  				= "SCC_STATUS";
	public static final String SCC_AAH_STS_OK				= "SCC_OK";
	public static final String SCC_AAH_STS_IGNORE			= "SCC_IGNORE_FLAG_SET";
	public static final String SCC_AAH_STS_MAXFILESIZE_EXCEEDED = "SCC_MAX_FILESIZE_EXCEEDED";

	/**
	 * Flag to indicate that only metadata is to be extracted.
     */
	public static final String SCC_EXTRACT_METADATA_ONLY_FLAG = "SCC_EXTRACT_METADATA_ONLY_FLAG";

	/**
	 * Function codes come in get/set pairs that share a stem, such as SCC_GETCONFIG and
	 * SCC_SETCONFIG, so each direction is its own exact string.
	 */
	public static final String SCC_AAH_FN_GETCONFIG = "SCC_GETCONFIG";
	public static final String SCC_AAH_FN_SETCONFIG = "SCC_SETCONFIG";
	public static final String SCC_AAH_FN_GETFIELDLIST= "SCC_GETFIELDLIST";
	public static final String SCC_AAH_FN_GETRULELIST= "SCC_GETRULELIST";
	public static final String SCC_AAH_FN_GETFIELDRULES= "SCC_GETFIELDRULES";
	public static final String SCC_AAH_FN_SETFIELDRULES= "SCC_SETFIELDRULES";
	public static final String SCC_AAH_FN_GETCATEGORYRULES= "SCC_GETCATEGORYRULES";
	public static final String SCC_AAH_FN_SETCATEGORYRULES= "SCC_SETCATEGORYRULES";
	public static final String SCC_AAH_FN_GETOPTIONLISTLIST = "SCC_GETOPTIONLISTLIST";
	public static final String SCC_AAH_FN_GETOPTIONLIST = "SCC_GETOPTIONLIST";
	public static final String SCC_AAH_FN_SETOPTIONLIST = "SCC_SETOPTIONLIST";
	/**
	 * SCC_GETFIELDPROPS and SCC_SETFIELDPROPS are different strings from SCC_GETFIELDPROPERTIES
	 * and SCC_SETFIELDPROPERTIES below. An exact string comparison treats each of the four as a
	 * separate code.
	 */
	public static final String SCC_AAH_FN_GETFIELDPROPS = "SCC_GETFIELDPROPS";
	public static final String SCC_AAH_FN_SETFIELDPROPS = "SCC_SETFIELDPROPS";
	public static final String SCC_AAH_FN_GETCATEGORIZERENGINE = "SCC_GETCATEGORIZERENGINE";
	public static final String SCC_AAH_FN_SETCATEGORIZERENGINE = "SCC_SETCATEGORIZERENGINE";
	public static final String SCC_AAH_FN_GETQUERYTREES = "SCC_GETQUERYTREES";
	public static final String SCC_AAH_FN_BUILDQUERYTREE = "SCC_BUILDQUERYTREE";
	public static final String SCC_AAH_FN_DELETEQUERYTREE = "SCC_DELETEQUERYTREE";
	public static final String SCC_AAH_FN_GETFILETYPEMAP = "SCC_GETFILETYPEMAP";
	public static final String SCC_AAH_FN_SETFILETYPEMAP = "SCC_SETFILETYPEMAP";
	public static final String SCC_AAH_FN_GETRULESETNAMESLIST = "SCC_GETRULESETNAMESLIST";
	public static final String SCC_AAH_FN_GETRULESET = "SCC_GETRULESET";
	public static final String SCC_AAH_FN_SETRULESET = "SCC_SETRULESET";
	public static final String SCC_AAH_FN_DELETERULESET = "SCC_DELETERULESET";
	public static final String SCC_AAH_FN_GETFIELDPROPERTIES = "SCC_GETFIELDPROPERTIES";
	public static final String SCC_AAH_FN_SETFIELDPROPERTIES = "SCC_SETFIELDPROPERTIES";
	public static final String SCC_AAH_FN_GETHELPTABLE = "SCC_GETHELPTABLE";


	/**
	 * Binder variable names are upper case with an SCC_ prefix. Changing one of these strings
	 * changes the key every user of the constant reads, and code that spells the old literal
	 * directly would no longer match.
	 */
	public static final String SCC_AAH_VN_DRSNAME 		= "SCC_DRSNAME";
	public static final String SCC_AAH_VN_DRSAUXNAME 	= "SCC_DRSAUXNAME";
	public static final String SCC_AAH_VN_FIELDNAME 	= "SCC_FIELDNAME";
	public static final String SCC_AAH_VN_OPTIONLISTNAME= "SCC_OPTIONLISTNAME";
	public static final String SCC_AAH_VN_RULESETNAME	= "SCC_RULESETNAME";

	//
	// Service Attributes
	//

	public static final String SCC_PARM_DOCUMENT_FILEPATH 	= "sccDocumentFilepath";
	/**
	 * Service attribute names use lower camel case with an scc prefix, unlike the upper-case
	 * binder names. The document path comes in plain, native and alternate forms, each its own
	 * attribute.
	 */
	public static final String SCC_PARM_DOCUMENT_NATIVEFILEPATH 	= "sccDocumentNativeFilepath";
	public static final String SCC_PARM_DOCUMENT_ALTERNATEFILE 		= "sccDocumentAlternateFile";
	public static final String SCC_PARM_DOCUMENT_ALTERNATEFILEPATH 	= "sccDocumentAlternateFilepath";

	public static final String SCC_PARM_RULESET_NAME		= "sccRulesetName";
	public static final String SCC_PARM_XML_CONVERTER		= "sccXMLConverter";
	public static final String SCC_PARM_XSLT_STYLESHEET 	= "sccXSLTStylesheet";
    public static final String SCC_PARM_BYPASS = "sccBypass";
    public static final String SCC_PARM_PRIMARYFILEFIELD = "sccPrimaryFileField";
	public static final String SCC_PARM_DUMPFILE            = "sccDumpfile";

	//
	// binder var names for BCH
	//
	public static final String SCC_BCH_VN_PROJECTNAME= "SCC_PROJECTNAME";
	/**
	 * SCC_XMLDOCPATH and SCC_XMLZIPDIR are names distinct from SCC_DOCPATH, so a value stored
	 * under one is not found under the others.
	 */
	public static final String SCC_BCH_VN_PROJECTPATH= "SCC_PROJECTPATH";
	public static final String SCC_BCH_VN_TEMPLATENAME= "SCC_TEMPLATENAME";
	public static final String SCC_BCH_VN_DOCID= "SCC_DOCID";
	public static final String SCC_BCH_VN_DOCNAME= "SCC_DOCNAME";
	public static final String SCC_BCH_VN_DOCORIGINALNAME= "SCC_DOCORIGINALNAME";
	public static final String SCC_BCH_VN_DOCPATH= "SCC_DOCPATH";
	public static final String SCC_BCH_VN_XMLDOCPATH= "SCC_XMLDOCPATH";
	public static final String SCC_BCH_VN_XMLZIPDIR= "SCC_XMLZIPDIR";
	public static final String SCC_BCH_VN_CUSTOMXML= "SCC_CUSTOMXML";
	public static final String SCC_BCH_VN_CUSTOMSTYLESHEET= "SCC_CUSTOMSTYLESHEET";
	public static final String SCC_BCH_VN_DOCORIGIN = "SCC_DOCORIGIN";

	/**
	 * These values are mixed case, New and Vault, unlike the upper-case names above, so an exact
	 * comparison must match that case.
	 */
	public static final String SCC_BCH_DO_NEW = "New";
	public static final String SCC_BCH_DO_VAULT = "Vault";

	//
	// input string to metadata value extractor keywords
	//
    public static final String SCC_SUBVAL_SEQUENCE_NUMBER_dep = "$$SCC_SEQ$$";
    /**
     * Each substitution keyword is wrapped in $$ on both sides. The SCC_ pair carries a _dep
     * suffix in its constant names, and the XCC_ pair holds the same stems under an XCC prefix. An
     * input using either spelling is a different string, so each must be matched on its own.
     */
    public static final String SCC_SUBVAL_DATE_dep = "$$SCC_DATE$$";
    public static final String XCC_SUBVAL_SEQUENCE_NUMBER = "$$XCC_SEQ$$";
    public static final String XCC_SUBVAL_DATE = "$$XCC_DATE$$";

	//
	// true/false
	//
	public static final String SCC_RTP_TRUE							= "true";
	/**
	 * These are the same lower-case strings as the other boolean constants here, so
	 * Boolean.parseBoolean reads them as true and false.
	 */
	public static final String SCC_RTP_FALSE						= "false";
    /**
     * SCC_XML_CONV_CP_dep has no key constant and no row in VMAP_XML_CONVERTER_NAME_VALS, which
     * lists only the three converter names below.
     */
    public static final String SCC_XML_CONV_CP_dep                    ="ContentPublisher";

    /**
     * Each converter value is followed by its display key. VMAP_XML_CONVERTER_BOOLEAN_VALS and
     * VMAP_XML_CONVERTER_NAME_VALS pair every value with the key on the line after it.
     */
    public static final String SCC_XML_CONV_BOOLEAN_TRUE               = "true";
    public static final String SCC_XML_CONV_BOOLEAN_TRUE_KEY           = "apSccFiletypeMapsBooleanTrue";
    public static final String SCC_XML_CONV_BOOLEAN_FALSE               = "false";
    public static final String SCC_XML_CONV_BOOLEAN_FALSE_KEY           = "apSccFiletypeMapsBooleanFalse";
    public static final String SCC_XML_CONV_FLEXION                    ="Flexiondoc";
    public static final String SCC_XML_CONV_FLEXION_KEY                ="apSccFiletypeMapsConverterFlexiondoc";
    public static final String SCC_XML_CONV_SEARCHML                    ="SearchML";
    public static final String SCC_XML_CONV_SEARCHML_KEY                ="apSccFiletypeMapsConverterSearchML";
    /**
     * SCC_XML_CONV_NONE is None in mixed case, while SCC_CONFIG_VAL_CONVERTER_NONE below is NONE.
     * A case-sensitive String.equals sees them as different, so a value from one table does not
     * match the other table's row.
     */
    public static final String SCC_XML_CONV_NONE = "None";
    public static final String SCC_XML_CONV_NONE_KEY = "apSccFiletypeMapsConverterNone";


    public static final String SCC_CONFIG_VAL_BOOLEAN_TRUE               = "true";
    public static final String SCC_CONFIG_VAL_BOOLEAN_FALSE              = "false";
    /**
     * The log levels are upper-case words. FATAL and DEBUG have no _KEY constant and no row in
     * VMAP_CONFIG_VALS, so that table covers only NONE, WARNING, ERROR and INFO.
     */
    public static final String SCC_CONFIG_VAL_LOGLEVEL_NONE               = "NONE";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_WARNING            = "WARNING";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_ERROR              = "ERROR";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_FATAL              = "FATAL";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_INFO               = "INFO";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_DEBUG              = "DEBUG";

    /**
     * This holds the same string NONE as SCC_CONFIG_VAL_LOGLEVEL_NONE. Both appear in
     * VMAP_CONFIG_VALS with different keys, log level first, so the value alone does not say which
     * row is meant, and a search that returns the first match by value gets the log-level key.
     */
    public static final String SCC_CONFIG_VAL_CONVERTER_NONE             = "NONE";
    public static final String SCC_CONFIG_VAL_CONVERTER_FLEXIONDOC       = "Flexiondoc";
    public static final String SCC_CONFIG_VAL_CONVERTER_SEARCHML         = "SearchML";

    /**
     * VMAP_CONFIG_VALS pairs each value with one of these keys. Its rows follow the order of the
     * keys here: boolean first, then log level, then converter.
     */
    public static final String SCC_CONFIG_VAL_BOOLEAN_TRUE_KEY           = "apSccConfigTabValueBooleanTrue";
    public static final String SCC_CONFIG_VAL_BOOLEAN_FALSE_KEY          = "apSccConfigTabValueBooleanFalse";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_NONE_KEY          = "apSccConfigTabValueLogLevelNone";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_WARNING_KEY       = "apSccConfigTabValueLogLevelWarning";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_ERROR_KEY         = "apSccConfigTabValueLogLevelError";
    public static final String SCC_CONFIG_VAL_LOGLEVEL_INFO_KEY          = "apSccConfigTabValueLogLevelInfo";
    public static final String SCC_CONFIG_VAL_CONVERTER_NONE_KEY         = "apSccConfigTabValueConverterNone";
    public static final String SCC_CONFIG_VAL_CONVERTER_FLEXIONDOC_KEY   = "apSccConfigTabValueConverterFlexiondoc";
    public static final String SCC_CONFIG_VAL_CONVERTER_SEARCHML_KEY     = "apSccConfigTabValueConverterSearchML";

    /**
     * These are used only through VMAP_FIELD_PROPS_BOOLEAN_VALS, which pairs each value with the
     * key beside it.
     */
    public static final String SCC_FIELD_PROPS_BOOLEAN_TRUE               = "true";
    public static final String SCC_FIELD_PROPS_BOOLEAN_TRUE_KEY           = "apSccFieldPropertiesTabBooleanTrue";
    public static final String SCC_FIELD_PROPS_BOOLEAN_FALSE               = "false";
    public static final String SCC_FIELD_PROPS_BOOLEAN_FALSE_KEY           = "apSccFieldPropertiesTabBooleanFalse";

    /**
     * The query-tree flags are yes and no rather than true and false, so Boolean.parseBoolean
     * reads both as false. They pair with the keys below in VMAP_QUERY_TREES_NEEDS_REBUILD_VALS
     * and VMAP_QUERY_TREES_IS_ORPHAN_VALS.
     */
    public static final String SCC_QUERY_TREES_NEEDS_REBUILD_YES = "yes";
    public static final String SCC_QUERY_TREES_NEEDS_REBUILD_NO = "no";
    public static final String SCC_QUERY_TREES_IS_ORPHAN_YES = "yes";
    public static final String SCC_QUERY_TREES_IS_ORPHAN_NO = "no";
    public static final String SCC_QUERY_TREES_NEEDS_REBUILD_YES_KEY = "apSccQueryTreesTabDeleteDlgNeedsRebuildYes";
    public static final String SCC_QUERY_TREES_NEEDS_REBUILD_NO_KEY = "apSccQueryTreesTabDeleteDlgNeedsRebuildNo";
    public static final String SCC_QUERY_TREES_IS_ORPHAN_YES_KEY = "apSccQueryTreesTabDeleteDlgIsOrphanYes";
    public static final String SCC_QUERY_TREES_IS_ORPHAN_NO_KEY = "apSccQueryTreesTabDeleteDlgIsOrphanNo";
    //
    // misc constants
    //
    public static final String SCC_FTM_NONE 						= "$$NONE$$";
    /**
     * The operators are marker strings rather than bare words, so AND or NEAR in ordinary text is
     * a different string from $$AND$$. The AND_NOT marker keeps its underscore.
     */
    public static final String SCC_RELOP_AND                        = "$$AND$$";
    public static final String SCC_RELOP_OR                         = "$$OR$$";
    public static final String SCC_RELOP_ANDNOT                       = "$$AND_NOT$$";
    public static final String SCC_RELOP_NEAR                       = "$$NEAR$$";
    /**
     * The keyword weights are lower case and pair with their keys in VMAP_OPTIONLIST_WEIGHT_VALS.
     */
    public static final String SCC_KWW_ALWAYS                       = "always";
    public static final String SCC_KWW_ALWAYS_KEY                   = "apSccKeywordWeightAlways";
    public static final String SCC_KWW_NEVER                        = "never";
    public static final String SCC_KWW_NEVER_KEY                    = "apSccKeywordWeightNever";
    /**
     * Begins with a single $, not the $$ pair used by the markers above, so a test for the $$ form
     * does not match it.
     */
    public static final String SCC_OLN_DOCTYPE                      = "$DocType";
    //
    // Length constants
    //

    public static final int SCC_NO_MD_MAX_LENGTH					= -1;




	/**
	*  SCC Data Directory
	**/
	public static final String SCC_DATA_DIR = "renreno/";
	/**
	 * Ends in a slash like SCC_DATA_DIR and XCC_DATA_DIR, so each of these relative names can be
	 * appended to a parent path the same way.
	 */
	public static final String SCC_V7_DATA_DIR = "stellentCC/";

	/**
	*  XCC Data Directory
	**/
	public static final String XCC_DATA_DIR = "xpedioCC/";

	/**
	*  SCC Component Directory
	**/
	public static final String SCC_COMPONENT_DIR = "RenreNo/";

	// Query Trees Table
	public static final String[] QUERY_TREES_COLUMNS = { 
	                               "fieldName",
		                           "catEngineName",
		                           "taxonomyName",
		                           "taxonomyTitle",
		                           "taxonomyDescription",
		                           "showInSearchResults",
		                           "needsRebuild",
		                           "taxonomyCacheAction",
		                           "taxonomyCachePath",
		                           "isOrphan",
	};		

	/**
	 * Each QT_ index is the position of its name in QUERY_TREES_COLUMNS; for example,
	 * QT_NEEDS_REBUILD is 6 and QUERY_TREES_COLUMNS[6] is needsRebuild. The array has ten entries,
	 * and the trailing comma after isOrphan adds none, so QT_IS_ORPHAN at 9 is the last.
	 * Reordering the array means renumbering these in step.
	 */
	public static final int QT_FIELD_NAME          = 0;
	public static final int QT_CAT_ENGINE_NAME     = 1;
	public static final int QT_TAXONOMY_NAME       = 2;
	public static final int QT_TAXONOMY_TITLE      = 3;
	public static final int QT_TAXONOMY_DESCRIPTION = 4;
	public static final int QT_SHOW_IN_SEARCH_RESULTS = 5; 
	public static final int QT_NEEDS_REBUILD	   = 6;
	public static final int QT_TAXONOMY_CACHE_ACTION = 7;
	public static final int QT_TAXONOMY_CACHE_PATH	 = 8;
	public static final int QT_IS_ORPHAN			= 9;

	// Category Rules Table
	public static final int CR_FIELD_NAME          = 0;
	/**
	 * Category rule positions run from 0 to 3. No column-name array is declared for them here, so
	 * these numbers alone set the layout, with CR_LAST_MODIFIED last at 3.
	 */
	public static final int CR_KEY        	       = 1;
	public static final int CR_SHOW_IN_SEARCH_RESULTS  = 2;
	public static final int CR_LAST_MODIFIED           = 3;

	// Category Engine Table
	public static final int CE_NAME				   = 0;
	/**
	 * Engine rows hold the name first, an index class and config at 1 and 2, an extract class and
	 * config at 3 and 4, and the description last at 5. Like the CR_ positions, they have no
	 * column-name array in this class.
	 */
	public static final int CE_INDEX_CLASS		   = 1;
	public static final int CE_INDEX_CONFIG		   = 2;
	public static final int CE_EXTRACT_CLASS	   = 3;
	public static final int CE_EXTRACT_CONFIG	   = 4;
	public static final int CE_DESCRIPTION		   = 5;
	

	//	    Indicates that a timestamp is needed
	public static final String TIMESTAMP_NEEDED = "TIMESTAMP_NEEDED";

	//                           Rule definition resources
	public static final String[][] SCC_RULE_MAP =
	 {
	     { SCC_RULE_TAG_TEXT, SCC_RULE_TAG_TEXT_KEY, SCC_RULE_TAG_TEXT_GLOSS_KEY, SCC_RULE_TAG_TEXT_RULE_AND_GLOSS_KEY },
	     { SCC_RULE_TAG_ALLTEXT, SCC_RULE_TAG_ALLTEXT_KEY, SCC_RULE_TAG_ALLTEXT_GLOSS_KEY, SCC_RULE_TAG_ALLTEXT_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_TEXT_REMAINDER, SCC_RULE_TEXT_REMAINDER_KEY, SCC_RULE_TEXT_REMAINDER_GLOSS_KEY, SCC_RULE_TEXT_REMAINDER_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_TEXT_ALLREMAINDER, SCC_RULE_TEXT_ALLREMAINDER_KEY, SCC_RULE_TEXT_ALLREMAINDER_GLOSS_KEY, SCC_RULE_TEXT_ALLREMAINDER_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_TEXT_FULL, SCC_RULE_TEXT_FULL_KEY, SCC_RULE_TEXT_FULL_GLOSS_KEY, SCC_RULE_TEXT_FULL_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_TEXT_ALLFULL, SCC_RULE_TEXT_ALLFULL_KEY, SCC_RULE_TEXT_ALLFULL_GLOSS_KEY, SCC_RULE_TEXT_ALLFULL_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_TEXT_NEXT, SCC_RULE_TEXT_NEXT_KEY, SCC_RULE_TEXT_NEXT_GLOSS_KEY, SCC_RULE_TEXT_NEXT_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_TEXT_ALLNEXT, SCC_RULE_TEXT_ALLNEXT_KEY, SCC_RULE_TEXT_ALLNEXT_GLOSS_KEY, SCC_RULE_TEXT_ALLNEXT_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_FIRST_PARAGRAPH, SCC_RULE_FIRST_PARAGRAPH_KEY, SCC_RULE_FIRST_PARAGRAPH_GLOSS_KEY, SCC_RULE_FIRST_PARAGRAPH_RULE_AND_GLOSS_KEY },
	     { SCC_RULE_FIRST_SENTENCE, SCC_RULE_FIRST_SENTENCE_KEY, SCC_RULE_FIRST_SENTENCE_GLOSS_KEY, SCC_RULE_FIRST_SENTENCE_RULE_AND_GLOSS_KEY },
	     { SCC_RULE_OPTION_LIST, SCC_RULE_OPTION_LIST_KEY, SCC_RULE_OPTION_LIST_GLOSS_KEY, SCC_RULE_OPTION_LIST_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_CATEGORY, SCC_RULE_CATEGORY_KEY, SCC_RULE_CATEGORY_GLOSS_KEY, SCC_RULE_CATEGORY_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_FILETYPE, SCC_RULE_FILETYPE_KEY, SCC_RULE_FILETYPE_GLOSS_KEY, SCC_RULE_FILETYPE_RULE_AND_GLOSS_KEY},
	     { SCC_RULE_TAG_TEXT_AS_DATE, SCC_RULE_TAG_TEXT_AS_DATE_KEY, SCC_RULE_TAG_TEXT_AS_DATE_GLOSS_KEY, SCC_RULE_TAG_TEXT_AS_DATE_RULE_AND_GLOSS_KEY}
	 };
 //                           Localization resources
	protected static final String[][] VMAP_CONFIG_VALS  =
	 {
	     { SCC_CONFIG_VAL_BOOLEAN_TRUE,			SCC_CONFIG_VAL_BOOLEAN_TRUE_KEY },
	     { SCC_CONFIG_VAL_BOOLEAN_FALSE,		SCC_CONFIG_VAL_BOOLEAN_FALSE_KEY },
	     { SCC_CONFIG_VAL_LOGLEVEL_NONE,		SCC_CONFIG_VAL_LOGLEVEL_NONE_KEY },
	     { SCC_CONFIG_VAL_LOGLEVEL_WARNING,		SCC_CONFIG_VAL_LOGLEVEL_WARNING_KEY },
	     { SCC_CONFIG_VAL_LOGLEVEL_ERROR,		SCC_CONFIG_VAL_LOGLEVEL_ERROR_KEY },
	     { SCC_CONFIG_VAL_LOGLEVEL_INFO,		SCC_CONFIG_VAL_LOGLEVEL_INFO_KEY },
	     { SCC_CONFIG_VAL_CONVERTER_NONE,		SCC_CONFIG_VAL_CONVERTER_NONE_KEY },
	     { SCC_CONFIG_VAL_CONVERTER_FLEXIONDOC,	SCC_CONFIG_VAL_CONVERTER_FLEXIONDOC_KEY },
	     { SCC_CONFIG_VAL_CONVERTER_SEARCHML,	SCC_CONFIG_VAL_CONVERTER_SEARCHML_KEY }
	 };

	/**
	 * Pairs each converter boolean with its display key, value in column 0 and key in column 1,
	 * the same layout as every VMAP table here.
	 */
	protected static final String[][] VMAP_XML_CONVERTER_BOOLEAN_VALS		=
	{
	  { SCC_XML_CONV_BOOLEAN_TRUE,    SCC_XML_CONV_BOOLEAN_TRUE_KEY },
	  { SCC_XML_CONV_BOOLEAN_FALSE,   SCC_XML_CONV_BOOLEAN_FALSE_KEY }
	};

	/**
	 * Holds three converter names. SCC_XML_CONV_CP_dep is not among them, so a lookup of that
	 * value finds no row.
	 */
	protected static final String[][] VMAP_XML_CONVERTER_NAME_VALS		=
	{
	  { SCC_XML_CONV_FLEXION,    SCC_XML_CONV_FLEXION_KEY },
	  { SCC_XML_CONV_SEARCHML,   SCC_XML_CONV_SEARCHML_KEY },
	  { SCC_XML_CONV_NONE,   SCC_XML_CONV_NONE_KEY }
	};
	/**
	 * The trailing comma after the never row adds no element, so the table has two rows.
	 */
	protected static final String[][] VMAP_OPTIONLIST_WEIGHT_VALS   =
	 {
	    { SCC_KWW_ALWAYS, SCC_KWW_ALWAYS_KEY },
	    { SCC_KWW_NEVER, SCC_KWW_NEVER_KEY },
	};

	/**
	 * This table and VMAP_QUERY_TREES_IS_ORPHAN_VALS hold the same yes and no values but point to
	 * different keys. Choosing the wrong table shows the other flag's text.
	 */
	protected static final String[][] VMAP_QUERY_TREES_NEEDS_REBUILD_VALS = 
	{
	   { SCC_QUERY_TREES_NEEDS_REBUILD_YES, SCC_QUERY_TREES_NEEDS_REBUILD_YES_KEY },
	   { SCC_QUERY_TREES_NEEDS_REBUILD_NO, SCC_QUERY_TREES_NEEDS_REBUILD_NO_KEY },
	};

	protected static final String[][] VMAP_QUERY_TREES_IS_ORPHAN_VALS = 
	{
	   { SCC_QUERY_TREES_IS_ORPHAN_YES, SCC_QUERY_TREES_IS_ORPHAN_YES_KEY },
	   { SCC_QUERY_TREES_IS_ORPHAN_NO, SCC_QUERY_TREES_IS_ORPHAN_NO_KEY },
	};

	/**
	 * Uses the same true and false strings as the converter and config tables but points to keys
	 * of its own. The same value therefore displays through a different key depending on which
	 * table is chosen.
	 */
	protected static final String[][] VMAP_FIELD_PROPS_BOOLEAN_VALS			=
	{
	  { SCC_FIELD_PROPS_BOOLEAN_TRUE,    SCC_FIELD_PROPS_BOOLEAN_TRUE_KEY },
	  { SCC_FIELD_PROPS_BOOLEAN_FALSE,   SCC_FIELD_PROPS_BOOLEAN_FALSE_KEY }
	};


	//
	// version control information
	//
	  public static Object idcVersionInfo(Object o) { return ("releaseInfo=dev,releaseRevision=$Rev: 129069 $"); }
}
