/*
 * Static helpers shared by the categorizer. They cover text normalization (collapsing white space,
 * optional trimming, punctuation stripping and truncation), loading category keywords, weights and
 * stop words from result sets in a DataBinder, building a map from file extension to localized
 * format description, and small string and result-set utilities. normalize delegates to
 * normalizeText, and whether it truncates is governed by the shared flag
 * SccDataBinder.m_truncateValue. The loaders walk their result sets from the first row and return
 * null or an empty result for missing or empty data, as each documents. Diagnostic output goes
 * through trace.
 */
package renreno;

import intradoc.common.LocaleResources;
import intradoc.common.Report;
import intradoc.common.ResourceContainer;
import intradoc.common.ServiceException;
import intradoc.common.Table;
import intradoc.data.DataBinder;
import intradoc.data.DataException;
import intradoc.data.DataResultSet;
import intradoc.data.FieldInfo;
import intradoc.data.ResultSet;
import intradoc.server.DataLoader;
import intradoc.server.DirectoryLocator;
import intradoc.shared.SharedObjects;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains the common helper methods that operates against
 * Content Categorizer category data structures and operations, such
 * as generating a list of category with their associated keywords, 
 * stopwords lists, and so forth.
 */
public class SccUtils
{

	/**
	 * Normalize the whitespace of the specified string, optionally trim it,
	 * and truncate it to the maximum length when truncation is enabled.
	 *
	 * @param strIn  the incoming string
	 * @param maxLen maximum length, or 0 for unlimited
	 * @param trim   trim the normalized string
	 * @return string containing the normalized data
	 */
	public static String normalize(
		String strIn,
		int maxLen,
		boolean trim)
	{
		String strOut = null;

		trace(false, "normalize", "Called to clean up " + strIn);

		// Is there anything to filter?
		if (strIn == null)
		{
			// Null input yields an empty string rather than null, so callers can use the result
			// directly.
			return "";
		}

		// Normalize the text: collapse white space into single blanks
		strOut = normalizeText(strIn, false);

		// Guard against not getting a string back
		if (strOut == null)
		{
			// normalizeText pads the result with one blank at each end. With trim false those
			// blanks stay, so "a  b" becomes " a b ".
			strOut = "";
		}

		if (trim)
		{
			// With trim true, "  a \t b " becomes "a b".
			strOut = strOut.trim();
		} // end if

		trace(false,
			  "normalize",
			  "Before = " + strIn);
		trace(false,
			  "normalize",
			  "After = " + strOut);

		// Truncate to the maximum length if truncation is enabled
		if ((maxLen > 0)
			&& (maxLen < strOut.length())
			&& (SccDataBinder.m_truncateValue))
		{
			// Reached only when maxLen is positive, the text is longer than maxLen, and the shared
			// flag is set. For example, "a b c" with maxLen 3 gives "a b". A maxLen of 0 or below
			// never truncates.
			trace(false,
				  "normalize",
				  "Shortening data value " + strOut +
				  " to " + maxLen + " characters");
			return strOut.substring(0, maxLen);
		}

		trace(false,
			  "normalize",
			  "No truncation required for data value " + strOut);

		// Return the results
		return strOut;

	} // end normalize( )

	/**
	 * Normalize the specified string.
	 * <p/>
	 * parms: <br/>
	 *
	 * @param strIn  string to normalize
	 * @param maxLen truncation length for the string
	 * @return String normalizedString
	 */
	public static String normalize(
		String strIn,
		int maxLen)
	{
		// This two-argument form always trims.
		return normalize(
			strIn,
			maxLen,
			true);

	} // end normalize( )

	/**
	 * This routine normalizes the input text by collapsing each run of white
	 * space into a single blank, with a blank added at the start and end.
	 * <p/>
	 * The removePunc flag specifies whether leading and trailing punctuation
	 * should be removed.  When true, punctuation marks are skipped until an
	 * non-punctuation is found. Note that the only punctuation stripped out is
	 * the punctuation that is surrounded by whitespace. All other punctuation,
	 * for example the apostrophe in "can't", is retained.
	 * <p/>
	 * The buffer used in the method needs to be no more than two characters
	 * longer than the input string. One character is reserved for the space tacked
	 * on to the front, the other is for the space tack on to the end.
	 * <p/>
	 * parms: <br/>
	 *
	 * @param in         input string
	 * @param removePunc flag to indicate if leading and trailing punctuation
	 *                   should be removed.
	 * @return the normalized string
	 */
	public static String normalizeText(
		String in,
		boolean removePunc)
	{
		// Initialize the control data.
		int putPtr = 0;
		// putPtr is the write index into buf and getPtr the read index into in. Each input
		// character writes at most one output character, so buf only needs inLen plus the two
		// added blanks.
		int getPtr = 0;
		// in must not be null, since its length is read before any check.
		int inLen = in.length();
		char c;
		char ec;
		boolean inToken = false;
		boolean isWS;

		char[] buf = new char[inLen + 2];

		// Force a leading space.
		buf[putPtr++] = ' ';

		// Go through the input string.
		while (getPtr < inLen)
		{
			c = in.charAt(getPtr++);
			isWS = Character.isWhitespace(c);

			// Are we in a token?
			if (inToken)
			{
				// Is the end of the token here (through whitespace)?
				if (isWS)
				{
					// The first white space after a token ends it and is written as a single
					// blank. Later white space is skipped in the not-in-token branch, which is how
					// runs collapse.
					inToken = false;
					// Strip off ending puncuation if required.
					if (removePunc)
					{
						// With removePunc, trailing punctuation of the token just written is
						// dropped by moving putPtr back. The loop stops at the blank before the
						// token, because a blank is not punctuation.
						for (; putPtr > 0; putPtr--)
						{
							ec = buf[putPtr - 1];
							if (!isPunct(ec))
							{
								break;
							} // end if
						}
					}

					// Put the ending whitespace in, but strip out the
					// rest of it.
					buf[putPtr++] = ' ';
				}
				else
				{
					// In a token.  There is no translation required yet.
					buf[putPtr++] = c;
				} // end if-else
			}
			else
			{
				// We are not in a token, so skip all of the whitespace and
				// punctuation.
				if (isWS
					|| (removePunc && isPunct(c)))
				{
					// Outside a token, white space is skipped, and so is punctuation when
					// removePunc is set. Leading marks, as in "--abc", therefore never reach buf,
					// while an inner apostrophe, as in "can't", is kept.
					continue;
				} // end if

				// We are starting a new token, so add the character in.
				buf[putPtr++] = c;

				inToken = true;
			} // end if-else
		} // end while

		// Tack on the trailing blank.
		if (inToken)
		{
			// Strip off ending puncuation if required.
			if (removePunc)
			{
				// Input that ends inside a token gets the same trailing-punctuation strip and
				// closing blank. For example, "Hi, there!" with removePunc gives " Hi there ". An
				// empty or all-blank input returns a single blank.
				for (; putPtr > 0; putPtr--)
				{
					ec = buf[putPtr - 1];
					if (!isPunct(ec))
					{
						break;
					} // end if
				} // end for
			} // end if

			// Put the ending space back.
			buf[putPtr++] = ' ';
		} // end if

		// Return the resulting string.
		return new String(buf, 0, putPtr);
	}

	/**
	 * Is the specified character considered a punctuation mark?
	 */
	public static boolean isPunct(char c)
	{
		// Only connector (such as _), dash (such as -) and other punctuation (such as ! , . ')
		// count. Brackets and symbols such as + or $ do not.
		int type = Character.getType(c);
		return ((type == Character.CONNECTOR_PUNCTUATION)
			|| (type == Character.DASH_PUNCTUATION)
			|| (type == Character.OTHER_PUNCTUATION));
	}

	/**
	 * Count the number spaces in a string.
	 * @param s String to search.
	 * @return Total spaces found.
	 */
	public static int countSpaces(String s)
	{

		int count = 0; // The total blanks found
		// Counts only the space character, not tabs or other white space. For example, " a b "
		// gives 3.
		int idx = s.indexOf(" ", 0); // Location of next blank

		// As long as there are more blanks, search for them.
		while (idx != -1)
		{
			count++;
			idx = s.indexOf(" ", idx + 1);
		}

		return count;
	} // end countSpaces( )

	/**
	 * This method determines if the string contains at least one non-whitespace
	 * character.
	 */
	public static boolean isNotBlankWord(
		String str,
		int start,
		int end)
	{

		// Go through the string.
		for (int i = start; i < end; i++)
		{
			// Is the character whitespace?
			char c = str.charAt(i);
			// Scans the half-open range from start up to end - 1, which must lie within str. An
			// empty range, where start is at or past end, returns false.
			if (!SccUtils.isWhitespace(c))
			{
				return true;
			}
		}

		// There was no non-whitespace.  The string is blank.
		return false;
	}

	/**
	 * This method determines whitespace.
	 */
	public static boolean isWhitespace(char c)
	{
		return (Character.isWhitespace(c));
	}

	/**
	 * Load the category data with keywords and weights from an
	 * already populated existing ResultSet.
	 *
	 * @param key       unique key value for the keywords
	 * @param accBinder data binder containing key data
	 * @param nCatType  not used
	 * @return category data, an empty array for no rows, or null for an error
	 */
	public static SccCategory[] loadCategories(
		DataBinder accBinder,
		String key,
		int nCatType)
	{
		// Initialize the record set collection
		ResultSet rset = accBinder.getResultSet("OptionList");
		// A missing OptionList yields null and an empty one a zero-length array, so callers can
		// tell the two apart.
		if (rset == null)
		{
			trace(false,
				  "loadCategories",
				  "getResultSet(\"OptionList\") returned NULL");
			return null;
		}

		// first() is called before the row check so that the check sees the first row, whatever
		// position the set was left in.
		rset.first();
		if (!rset.isRowPresent())
		{
			trace(false,
				  "loadCategories",
				  "OptionList ResultSet is empty.");
			return new SccCategory[0];
		}

		// Create a new category hash table
		Map<String, SccCategory> catHash = new LinkedHashMap<String, SccCategory>();

		// Read all of the data into memory
		rset.first();
		// A do-while works here because a row is known to be present. Columns are read by
		// position: 0 list name, 1 category, 2 keyword (trimmed), 3 weight.
		do
		{
			// Get the input parameters for consideration
			String listName = rset.getStringValue(SccDataBinder.RULE_OLRS_LISTNAME);
			String catName = rset.getStringValue(SccDataBinder.RULE_OLRS_CAT);
			String kwd = rset.getStringValue(SccDataBinder.RULE_OLRS_VAL).trim();
			String weight = rset.getStringValue(SccDataBinder.RULE_OLRS_WEIGHT);

			// Only rows for the requested key are used
			if (listName.equals(key))
			{
				// Find (or create) the SccCategory.
				SccCategory cat = catHash.get(catName);
				// The LinkedHashMap keeps categories in first-seen order, so the returned array
				// follows row order. minWordLen starts at 127 and is lowered to the shortest
				// keyword length; keywords "tax" and "budget" give 3.
				if (cat == null)
				{
					cat = new SccCategory();
					cat.name = catName;
					cat.keywords = new Hashtable<String, SccKeywordWeight>();
					cat.minWordLen = 127;

					catHash.put(catName, cat);
				}

				// Add the keyword to the category data
				SccKeywordWeight kwdWeight = new SccKeywordWeight();
				// Weight text "always" or "never" sets the matching flag and leaves weight
				// untouched. Any other text is parsed as an int, and unparsable text such as "2.5"
				// becomes 0.
				if (weight.equals("always"))
				{
					kwdWeight.always = true;
				}
				else if (weight.equals("never"))
				{
					kwdWeight.never = true;
				}
				else
				{
					try
					{
						kwdWeight.weight = Integer.parseInt(weight);
					}
					catch (NumberFormatException nfe)
					{
						trace(false,
							  "loadCategories",
							  "Format error converting " + weight + " to Float");
						kwdWeight.weight = 0;
					} // end try-catch
				} // end if-else

				// A keyword repeated within one category replaces its earlier entry, so the last
				// row wins.
				cat.keywords.put(kwd, kwdWeight);

				int len = kwd.length();
				if (len < cat.minWordLen)
				{
					cat.minWordLen = len;
				}
			} // end if
		}
		while (rset.next());

		// Wrap up the category data
		int catCount = catHash.size();
		// When rows exist but none match the key, the result is null rather than an empty array.
		if (catCount == 0)
		{
			trace(false,
				  "loadCategories",
				  "Zero category count.");
			return null;
		} // end if

		// The map values are copied into the array in insertion order.
		SccCategory[] catArray = new SccCategory[catCount];
		Iterator<SccCategory> catEnum = catHash.values().iterator();
		int catIdx = 0;
		for (; catEnum.hasNext(); catIdx++)
		{
			catArray[catIdx] = catEnum.next();
		}
		
		// Return the data
		return catArray;
	} // end loadCategories( )

	/**
	 * Load the mapping of file extensions to localized document format
	 * descriptions from the DocFormatsWizard table.
	 * 
	 * @param sccBinder not used
	 * @param key used for tracing only
	 * @return a mapping of file types
	 */
	public static Hashtable loadScsFiletypeEquiv(DataBinder sccBinder, String key)
	{
		trace(false, "loadScsFiletypeEquiv", "Called with key = " + key);
		
		// Allocate the return value
		Hashtable<String, String> map = new Hashtable<String, String>();

		// Get the document format wizard table
		String wizName = "DocFormatsWizard";
		// The shared DocFormatsWizard table is used when it is loaded. Otherwise doc_config.htm
		// from the resources directory is cached, and its DocFormatsWizard table is wrapped in a
		// new DataResultSet.
		DataResultSet docSet = SharedObjects.getTable(wizName);
		
		// If the table isn't loaded, parse doc_config.htm from the
		// resources directory ourselves
		if (docSet == null) {			
			String fileName = "doc_config.htm";
			ResourceContainer res = new ResourceContainer();
			String dir = DirectoryLocator.getResourcesDirectory();
			
			// Load the resource into memory
			String filePath = dir + fileName;
			try
			{
				DataLoader.cacheResourceFile(res, filePath);
			}
			catch (ServiceException se)
			{
				trace(false,
					  "loadScsFiletypeEquiv",
					  "Unable to load " + wizName + " from " + fileName);
				// A failure to load the file returns the empty map instead of propagating the
				// exception.
				return map;
			}
			
			// Now get the table data
			Map resTables = res.m_tables;
			Table tble = (Table)resTables.get(wizName);
			
			// Create our dataresultset and load the doc wizard table data
			docSet = new DataResultSet();
			docSet.init(tble);
			
		} // end if
		
		// Field column names
		String TYPE = "extensions";
		// The three columns are looked up by name, and a missing column returns the still-empty
		// map.
		String CONV = "dConversion";
		String DESC = "dDescription";
		
		// The field types
		FieldInfo fi = new FieldInfo();

		// Pull out the column indexes
		if (!docSet.getFieldInfo(TYPE, fi))
		{
			trace(false, "loadScsFiletypeEquiv", "Can't find column " + TYPE + " in Table " + wizName);
			return map;
		}
		// The same FieldInfo is reused for every lookup, so each index is copied out before the
		// next call overwrites it.
		int typeIdx = fi.m_index;
		
		if (!docSet.getFieldInfo(CONV, fi))
		{
			trace(false, "loadScsFiletypeEquiv", "Can't find column " + CONV + " in Table " + wizName);
			return map;
		}
		int convIdx = fi.m_index;

		if (!docSet.getFieldInfo(DESC, fi))
		{
			trace(false, "loadScsFiletypeEquiv", "Can't find column " + DESC + " in Table " + wizName);
			return map;
		}
		int descIdx = fi.m_index;
		
		// The big loop
		docSet.first();
		while (docSet.isRowPresent()) {
			
			// Pull all the required column data for this row
			String type = docSet.getStringValue(typeIdx);
			String desc = docSet.getStringValue(descIdx);
			
			String localDesc = LocaleResources.getString(desc, null);

			// If there are multiple file types on a single line...
			String [] all_types = SccUtils.splitString(type, ",", true);
			
			for (int i=0; i<all_types.length; i++) {
				// A row listing several extensions, such as "doc, docx", maps each trimmed
				// extension to the same description. A later row with the same extension
				// overwrites the earlier entry.
				map.put(all_types[i].trim(), localDesc);				
			}
			
			// Next row please
			docSet.next();
			
		} // end while
		
		return map;
		
	} // end loadScsFiletypeEquiv( )
	
	/**
	 * Load the stop list and return the hashtable of
	 * stop words.  Each stop word is a hashtable key and the
	 * value is an empty string.  The key is the word itself.
	 *
	 * @param accBinder data binder containing key data
	 * @return hash table containing the stop words, or null if there is no stop list
	 */
	public static Hashtable loadStopList(DataBinder accBinder)
		throws DataException
	{
		// Allocate the stop list
		Hashtable<String, String> stopList =
			new Hashtable<String, String>();

		// Initialize the record set collection
		ResultSet rset = accBinder.getResultSet("StopList");
		// null means there is no StopList at all. An empty table gives an empty Hashtable, so
		// callers can distinguish the two cases.
		if (rset == null)
		{
			// No stop list available
			return null;
		} // end if
		rset.first();
		if (!rset.isRowPresent())
		{
			trace(false,
				  "loadStopList",
				  "StopList ResultSet is empty.");
			return stopList;
		} // end if

		// Read all of the data into memory
		do
		{
			String stopWord = rset.getStringValue(0);
			// Only the key matters; the empty-string value just fills the Hashtable slot.
			// Duplicate words collapse into one entry, and words are stored untrimmed.
			stopList.put(stopWord, "");
		}
		while (rset.next());

		// Return the data
		return stopList;
	} // end loadStopList( )

	/**
	 * Find the row of a DataResultSet that matches the set of
	 * supplied keys at the associated column offsets.
	 *
	 * @param drs      DataResultset to search
	 * @param offsets  array of the column offsets to compare
	 * @param keys     array of key values to compare against columns
	 * @return -1 if not found, otherwise the row containing the key
	 */
	public static int findMatchingRow(
		DataResultSet drs,
		int[] offsets,
		String[] keys)
	{
		// Moves the caller's cursor. A match leaves it on the returned row; no match leaves it
		// where isRowPresent is false.
		drs.first();

		// Find the first row where all key columns match
		while (drs.isRowPresent())
		{
			// Get this row's values
			int rowIndex = drs.getCurrentRow();
			Vector rowVals = drs.getRowValues(rowIndex);

			// Match all column values
			boolean foundRow = true;
			// offsets and keys are paired by index, and keys must be at least as long as offsets.
			// For example, offsets {0, 2} with keys {"a", "b"} matches a row holding "a" in column
			// 0 and "b" in column 2. An empty offsets array matches the first row.
			for (int i = 0; i < offsets.length; i++)
			{
				String val = (String) rowVals.elementAt(offsets[i]);
				// The comparison is exact and case-sensitive.
				if (!val.equals(keys[i]))
				{
					foundRow = false;
					break;
				} // end if
			} // end for

			// Did we find the row?
			if (foundRow)
			{
				return rowIndex;
			} // end if

			// Try the next row
			drs.next();
		} // end while

		return -1;
	} // end findMatchingRow( )

	/**
	 * This method uses the specified delimiter to generate a list of terms from
	 * the nodeName.
	 *
	 * @param nodeName the value to be processed
	 * @param delim    the delimiter
	 * @param trim     boolean value allowing trimming of the return values
	 * @return the list of terms
	 */
	public static String[] splitString(
		String nodeName,
		String delim,
		boolean trim)
	{
		Vector<String> terms = new Vector<String>();
		int startIdx = 0;
		int endIdx = -1;

		// Find the first delimiter
		endIdx = nodeName.indexOf(delim, 0);

		// Find them all and separate the individual
		while (endIdx != -1)
		{
			String t = nodeName.substring(startIdx, endIdx);
			terms.addElement(t);

			startIdx = endIdx + delim.length();
			endIdx = nodeName.indexOf(delim, startIdx);
		}

		// The text after the last delimiter is always added. With "," as the delimiter, "a,,b"
		// gives "a", "", "b"; "a," gives "a" and ""; an empty string gives one empty term.
		String t = nodeName.substring(startIdx);
		terms.addElement(t);

		// Allocate the return value
		int count = terms.size();
		String[] list = new String[count];

		// Copy the terms to the return
		for (int idx = 0; idx < count; idx++)
		{
			list[idx] = terms.elementAt(idx);
			if (trim)
				list[idx] = list[idx].trim();
		}

		return list;
	}

	/**
	 * Force the caller's Vector into a String vector.
	 *
	 * @param v the array of value to be converted into strings
	 */
	public static Vector<String> forceVectorToString(Vector v)
	{
		// null in gives null out. Each element is cast to String, so a non-String element throws
		// ClassCastException.
		if (v == null)
		{
			return null;
		}

		// Create a new Vector
		Vector<String> vs = new Vector<String>();

		// Convert the incoming object to a string
		Enumeration e = v.elements();
		while (e.hasMoreElements())
		{
			String s = (String)e.nextElement();
			vs.addElement(s);
		}

		return vs;
	} // end forceVectorToString( )

	/**
	 * Prints every column name, then each row's values one per line, to standard output.
	 */
	public static void SccDebug_dumpResultSet(ResultSet rs) {
		
		System.out.println("SccUtils.SccDebug_dumpResultSet( ) - Begin Columns");
		
		// Make a working copy so we don't disturb the caller's result set
		DataResultSet drs = new DataResultSet();
		drs.copy(rs);
		
		// Get the number of columns
		int cols = drs.getNumFields();
		
		// Get the column headings
		String [] colNames = new String[cols];
		FieldInfo fi = new FieldInfo();
		for (int i=0; i<cols; i++) {
			drs.getIndexFieldInfo(i, fi);
			colNames[i] = fi.m_name;			
			System.out.println("Column " + i + " = " + fi.m_name);
		} //end for
		
		// We have column headers, start dumping the rows
		int row = 0;
		drs.first();
		while (drs.isRowPresent()) {

			System.out.println();
			System.out.println("SccUtils.SccDebug_dumpResultSet( ) - Begin Row " + row);
						
			// Dump the row of data
			for (int j=0; j<cols; j++) {
				// Values are read by column index, in the same order as the headings printed
				// above.
				String d = drs.getStringValue(j);
				
				// Print the column
				System.out.println("   " + d);
			} // end for
			
			// Advance by 1
			row++;
			drs.next();
		} // end while
		
		// We are finished
		System.out.println("SccUtils.SccDebug_dumpResultSet( ) - End");
		
	} // end SccDebug_dumpResultSet( )
	
	/**
	 * Returns version information for this class.
	 * @param arg not used
	 * @return version info string
	 */
	public static Object idcVersionInfo(Object arg)
	{
		return "releaseInfo=dev,releaseRevision=$Rev: 96596 $";
	} // end idcVersionInfo( )

	/**
	 * Always writes to the renreno trace section, and also prints to standard output
	 * when log is true. Every call in this class passes false, so its messages reach only the
	 * trace.
	 */
	protected static void trace(
		boolean log,
		String caller,
		String trcMsg)
	{
		// Prefixes the message with the caller's name; a caller of normalize gives
		// "SccUtils.normalize( ) - ...".
		String methodName = "SccUtils." + caller + "( )";
		String fullMsg = methodName + " - " + trcMsg;

		// Always send to the trace log
		Report.trace("renreno", fullMsg, null);

		// Also print to the console when forced
		if (log)
		{
			System.out.println(fullMsg);
		}

		return;
	} // end trace()

	
} // end class SccUtils
