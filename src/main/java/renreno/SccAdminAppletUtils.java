/*
 * Static string and result-set helpers. normalize and normalizeText collapse whitespace runs to
 * single spaces and can drop punctuation at the edges of tokens; normalize adds trimming and
 * truncation, which SccDataBinder.m_truncateValue switches on. isWhitespace and isPunct are the
 * character rules that normalizeText and isNotBlankWord apply. findMatchingRow searches a
 * DataResultSet for a row whose chosen columns equal the given strings, splitString breaks a
 * string on a delimiter, and the dump and trace helpers write diagnostics to the
 * renreno trace section and standard output.
 */
package renreno;

import intradoc.common.Report;
import intradoc.data.DataResultSet;
import intradoc.data.FieldInfo;
import intradoc.data.ResultSet;

import java.util.Vector;

public class SccAdminAppletUtils
{
    // ---------------------------------------------
    // normalize
    // ---------------------------------------------
    // Collapses duplicate white space.  Strips the surrounding spaces if trim is true,
    // and truncates to maxLen if truncation is enabled.
    public static String normalize( String strIn, int maxLen, boolean trim )
    {
        String strOut = null;

        if( null == strIn )
        {
            // A null input yields an empty string rather than null, so callers can use the result
            // directly.
            return "";
        }   //  if( null == strIn )

        // normalizeText pads the result with a space on each end, which the trim step below
        // removes when trim is true.
        strOut = normalizeText( strIn, false );

        if( null == strOut )
        {
            strOut = "";
        }   //  if( null == strOut )

        if( trim )
        {
            strOut = strOut.trim( );
        }   //  if( trim )

        // Truncation needs a positive maxLen and the global SccDataBinder.m_truncateValue switch;
        // zero or a negative maxLen means no limit. For example, with both set and maxLen 5, "
        // Hello   World " becomes " Hello World ", then "Hello World", then "Hello".
        if( ( 0 < maxLen ) && ( maxLen < strOut.length( ) ) && ( SccDataBinder.m_truncateValue ) )
        {
            strOut = strOut.substring( 0, maxLen );
        }   //  if( ( 0 < maxLen ) && ( maxLen < strOut.length( ) ) && ( SccDataBinder.m_truncateValue ) )
        return strOut;
    }   //  normalize

    public static String normalize( String strIn, int maxLen )
    {
        // Trims by default.
        return normalize( strIn, maxLen, true );
    }   //  normalize

    // ---------------------------------------------------------------------------------------------
    // normalizeText
    // ---------------------------------------------------------------------------------------------
    // Removes duplicate whitespace from a source string and pads by one space on each end.
    // Handles punctuation as if it were whitespace if removePunc is true.
    public static String normalizeText( String in, boolean removePunc )
    {
        int putPtr = 0;         // index into buf for insertions
        int getPtr = 0;         // index into in for next character to examine
        int inLen = in.length( );
        boolean inToken = false;

        // Each input character adds at most one output character, plus the leading space and one
        // closing space, so inLen + 2 always suffices. Empty input gives a single space.
        char[] buf = new char[ inLen + 2 ];

        // The leading pad is always written, so buf[0] is a space and the punctuation-stripping
        // loops stop there at the latest.
        buf[ putPtr++ ] = ' ';
        while( getPtr < inLen )
        {
            char c = in.charAt( getPtr++ );
            boolean isWS = isWhitespace( c );

            if( inToken )
            {
                if( isWS )
                {
                    //End of token
                    inToken = false;
                    // Strips trailing punctuation from the token just ended, so "Hi, there!"
                    // becomes " Hi there ". Punctuation inside a token, as in a.b, is kept.
                    if( removePunc )
                    {
                        //look for punctuation at the end of the token to remove
                        while( putPtr > 0 )
                        {
                            char ec = buf[ putPtr - 1 ];
                            if( !isPunct( ec ) )
                            {
                                break;
                            }   //  if( !isPunct( ec ) )
                            --putPtr;
                        }   //  while( putPtr > 0 )
                    }   //  if( removePunc )
                    // One space stands for the whole whitespace run, because further whitespace is
                    // skipped while not in a token.
                    buf[ putPtr++ ] = ' ';
                    continue;
                }   //  if( isWS )
                //Keep this character
                buf[ putPtr++ ] = c;
                continue;
            }   //  if( inToken )

            if( isWS )
            {
                // not in a token and this is whitespace, just skip it
                continue;
            }   //  if( isWS )
            // With removePunc, leading punctuation is dropped, so a token can only start with a
            // character that is not punctuation.
            if( removePunc )
            {
                // not in a token and this is punctuation.  This pseudo-whitespace,
                // so skip it
                if( isPunct( c ) )
                {
                    continue;
                }   //  if( isPunct( c ) )
            }   //  if( removePunc )
            //not in a token and this is not whitespace, so must be a start of token
            buf[ putPtr++ ] = c;
            inToken = true;
        }   //  while( getPtr < inLen )

        // Input that ends inside a token had no whitespace to close it, so the same trailing
        // cleanup and closing space are applied here. Input that ends in whitespace already has
        // its closing space.
        if( inToken )
        {
            //never stopped token, which means last token stopped by EOF.
            if( removePunc )
            {
                //look for punctuation at the end of the token to remove
                while( putPtr > 0 )
                {
                    char ec = buf[ putPtr - 1 ];
                    if( !isPunct( ec ) )
                    {
                        break;
                    }   //  if( !isPunct( ec ) )
                    --putPtr;
                }   //  while( putPtr > 0 )
            }   //  if( removePunc )
            buf[ putPtr++ ] = ' ';
        }   //  if( inToken )
        return new String( buf, 0, putPtr );
    }   //  normalizeText( String in, boolean removePunc )

    // ---------------------------------------------------------------------------------------------
    // isPunct
    // ---------------------------------------------------------------------------------------------
    // Tests a character for punctuation.
    public static boolean isPunct( char c )
    {
        // Only the connector (such as underscore), dash and other-punctuation categories count.
        // Opening and closing brackets, initial and final quote marks, and symbols such as + or $
        // do not.
        int type = Character.getType( c );
        return 
            ( type == Character.CONNECTOR_PUNCTUATION ) ||
            ( type == Character.DASH_PUNCTUATION  ) ||
            ( type == Character.OTHER_PUNCTUATION ) ;
    }   //  isPunct( char c )

    // ---------------------------------------------------------------------------------------------
    // countSpaces
    // ---------------------------------------------------------------------------------------------
    // Counts the number of spaces in a string.
    static public int countSpaces( String s )
    {
        int count = 0;
        // Counts only the space character, not tabs or other whitespace; " a b " gives 3.
        for( int idx = s.indexOf( " ", 0 ); idx != -1; idx = s.indexOf( " ", idx + 1 ) )
        {
            count++;
        }   //  for( int idx = s.indexOf(" ", 0);  idx != -1; idx = s.indexOf(" ", idx+1) )
        return count;
    }   //  countSpaces( String s )

    public static boolean isNotBlankWord( String str, int start, int end )
    {
        // Returns true at the first non-whitespace character in the range [start, end). An empty
        // range, or one holding only whitespace, gives false.
        for( int i = start; i < end; i++ )
        {
            char c = str.charAt( i );
            if( !isWhitespace( c ) )
            {
                return true;
            }   //  if( !isWhitespace( c ) )
        }   //  for( int i = start;  i < end;  i++ )
        return false;
    }   //  isNotBlankWord( String str, int start, int end )

    public static boolean isWhitespace( char c )
    {
        return Character.isWhitespace( c );
    }   //  isWhitespace( char c )

    //  ----------------------------------------------------------------------
    //  findMatchingRow
    //  ----------------------------------------------------------------------
    //  Find and return the row index of a DRS, which is the first row
    //  having field values which match all of the given field values
    //
    //  Returns -1 if no row was found.
    //
    public static int findMatchingRow( DataResultSet drs, int[] offsets, String[] keys )
    {
        // Moves the result set's own cursor. On a match it stays on that row; otherwise it ends
        // past the last row.
        drs.first();
        while( drs.isRowPresent() )
        {
            int rowIndex = drs.getCurrentRow();
            Vector rowVals = drs.getRowValues( rowIndex );
            boolean foundRow = true;
            // offsets and keys are parallel arrays: the column at offsets[i] must equal keys[i].
            // With empty offsets the first row matches.
            for( int i = 0;  i < offsets.length;  i++ )
            {
                // Values are compared with equals, so matching is exact and case-sensitive.
                String val = ( String ) rowVals.elementAt( offsets[ i ] );
                if( !val.equals( keys[ i ] ) )
                {
                    foundRow = false;
                    break;
                }   //  if( !val.equals( keys[ i ] ) )
            }   //  for( int i = 0;  i < offsets.length;  i++ )

            if( foundRow )
            {
                return rowIndex;
            }   //  if( foundRow )
            drs.next( );
        }   //  while( drs.isRowPresent() )
        return -1;
    }   //  findMatchingRow( DataResultSet drs, int[] offsets, String[] keys )

    ///////////////////////////////////////////////// 
    // splitString
    /////////////////////////////////////////////////
    public static String[ ] splitString( String nodeName, String delim, boolean trim )
    {
        Vector<String> terms = new Vector<String>( );
        String t;
        int startIdx = 0;
        int endIdx = -1;

        //  Walk down string, looking for delimiters 

        // find first delimiter
        endIdx = nodeName.indexOf( delim, 0 );           
        // Each delimiter found closes one term, so adjacent delimiters give an empty term. With a
        // comma delimiter and trim, "a, b,,c" gives a, b, an empty string and c.
        while( endIdx != -1 )
        {
            t = nodeName.substring( startIdx, endIdx );
            terms.addElement( t );

            startIdx = endIdx + delim.length( );
            endIdx = nodeName.indexOf( delim, startIdx );
        }
        // The text after the last delimiter is always added. A string without the delimiter
        // therefore returns one element, and a trailing delimiter adds an empty last term.
        t = nodeName.substring( startIdx );
        terms.addElement( t );

        //  Copy the collected terms into an array of exactly the same size
        final int count = terms.size( );
        String[ ] list = new String[count];

        for( int idx = 0; idx < count; idx++ )
        {
            list[ idx ] = terms.elementAt( idx );
            if( trim )  list[ idx ] = list[ idx ].trim( );
        }
        return list;         
    }   //  splitString( String nodeName, String delim, boolean trim )

    public static Object idcVersionInfo( Object arg )
    {
        return "releaseInfo=dev,releaseRevision=$Rev: 88053 $";
    }   //  idcVersionInfo

    public static void SccDebug_dumpResultSet( ResultSet rs )
    {
        trace( false, "SccDebug_dumpResultSet", "Begin Columns" );

        DataResultSet drs = new DataResultSet( );

        // Works on a DataResultSet copy, so the walk over columns and rows uses DataResultSet
        // methods whatever the type of rs.
        drs.copy( rs );
        int cols = drs.getNumFields( );
        String[] colNames = new String[cols];

        FieldInfo fi = new FieldInfo( );
               
        for( int i = 0; i < cols; i++ )
        {
            drs.getIndexFieldInfo( i, fi );
            colNames[ i ] = fi.m_name;
            trace( false, "SccDebug_dumpResultSet", "Column " + i + " = " + fi.m_name );
        }   //  for( int i = 0; i < cols; i++ )
        
        int row = 0;
        drs.first();
        while( drs.isRowPresent() )
        {
            trace( false, "SccDebug_dumpResultSet", "Begin Row " + row );
            for( int j = 0; j < cols; j++ )
            {
                // Row values go to standard output, while column headings and row markers go
                // through trace.
                String d = drs.getStringValue( j );
                System.out.println( "   " + d );
            }   //  for( int j = 0;  j < cols; j++ )
            row++;
            drs.next( );
        }   //  while( drs.isRowPresent() )
        trace( false, "SccDebug_dumpResultSet", "End" );
    }   // SccDebug_dumpResultSet( ResultSet rs )


    // ---------------------------------------------
    // trace
    // ---------------------------------------------
    protected static void trace( boolean force, String caller, String msg )
    {
        // Uses the same format as the applet's trace but a fixed class name, because this method
        // is static.
        String origin = "SccAdminAppletUtils." + caller + "( )";                    // Function Origin
        String fullMsg = origin + " - " + msg;
        Report.trace( "renreno", fullMsg, null );
        if( force )
        {
            System.out.println( fullMsg );
        }
    }   //  trace( boolean force, String caller, String msg )
    
}   //  class SccAdminAppletUtils
