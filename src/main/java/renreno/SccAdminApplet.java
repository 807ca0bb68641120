/*
 * Shows a clickable image that opens the Content Categorizer administration frame, either as an
 * applet in a browser page or from main with name=value command-line arguments. Both paths fill
 * the shared static fields with prompts, URLs and session data, resolve the image and help bases,
 * and then call createAppletFrame. That method initialises SharedObjects and AppLauncher with this
 * object as the Parameters source and opens an SccAdminFrame. The static m_isRunning and
 * m_appActivating flags stop a second press from opening another frame, and paint reads them
 * together with m_mouseOver to choose the border. AppLauncher reads values back through get and
 * getSystem.
 */
package renreno;

import intradoc.apps.shared.AppLauncher;
import intradoc.common.Browser;
import intradoc.common.GuiUtils;
import intradoc.common.Help;
import intradoc.common.IdcMessageFactory;
import intradoc.common.LocaleUtils;
import intradoc.common.Report;
import intradoc.common.SystemInterface;
import intradoc.common.SystemUtils;
import intradoc.data.DataException;
import intradoc.data.Parameters;
import intradoc.gui.AppFrameHelper;
import intradoc.shared.SharedObjects;
import intradoc.util.IdcMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JApplet;

public class SccAdminApplet extends JApplet implements MouseListener, Parameters
{
    static String m_appNameKey = "Intradoc App";
    /**
     * init resolves this against the applet code base, but main passes it to the URL constructor
     * unchanged, so when running standalone it must be a complete URL.
     */
    static String m_cgiURL = "/intradoc-cgi/nph-idc_cgi.exe";
    static String m_imagesURL = "/images/renreno/";
    static String m_helpURL = "/help/renreno/";

    static String m_gifName = "SccAdmin.gif";
    static String m_appName = "SccAdminFrame";
    static String m_appletTitle = "Content Categorizer Administration";

    /**
     * getSystem returns this for any key containing SESSIONID. main replaces it with the cookie
     * name JSESSIONID when that cookie is present, and init replaces it with the SESSIONID applet
     * parameter.
     */
    static String m_sessionID = "000000";
    /**
     * Only main sets this, from a JSESSIONID cookie. getSystem returns it for every key containing
     * SESSIONKEY except keys containing NUMSESSIONKEYS.
     */
    static String m_sessionKey;     //  The Session Key, associated with the Session ID
    /**
     * Kept as a decimal string because getSystem returns it directly. main sets it to the number
     * of cookies stored, or "0" when there are none.
     */
    static String m_numSessionKey;  //  The number of session cookies found

    static String m_loadingPrompt = "Loading...";
    static String m_readyPrompt = "Ready...";

    /**
     * Set once a frame has opened. While it is true, activateApp and mouseReleased return at once,
     * so only one frame is launched for the life of these static fields.
     */
    static boolean m_isRunning;
    static URL m_cgiURLObject;
    static Image m_appletImg;

    /**
     * Unlike the other flags this is an instance field. The mouse listener methods set it and
     * paint reads it to draw the highlighted border.
     */
    boolean m_mouseOver;
    /**
     * True only while createAppletFrame runs from activateApp or mouseReleased. It blocks a second
     * launch and makes paint draw the sunken border.
     */
    static boolean m_appActivating;

    //  Instance data, filled from the command line arguments when run standalone.
    static String m_IDCName = "";
    /**
     * get returns these five values under matching keys. Only main fills them, so in a browser
     * they keep their empty defaults.
     */
    static String m_UserIsAdmin ="";
    static String m_UserAppRights = "";
    static String m_InstanceDescription = "";
    static String m_InstanceMenuLabel = "";

    // ---------------------------------------------
    // main
    // ---------------------------------------------
    public static void main( String[] args )
    {
        // Maps each name=value argument to its value. If a name appears twice, the later one
        // overwrites the earlier one.
        HashMap<String,String> argsMap = new HashMap<String,String>();

        for( int i = 0; i < args.length; i++ )
        {
            String argument = args[ i ];
            // A limit of Integer.MAX_VALUE keeps trailing empty strings, so A= gives A and an
            // empty value. An argument with no '=' gives one element and takes the else branch.
            String[] argPair = argument.split( "=", Integer.MAX_VALUE );
            if( argPair.length == 2 )
            {
                argsMap.put( argPair[ 0 ], argPair[ 1 ] );
            }
            else
            {
                //  The value itself may contain '=' (e.g. URLs), so everything
                //  after the first '=' is joined back together as the value.
                String key = argPair[ 0 ];

                argPair = Arrays.copyOfRange( argPair, 1, argPair.length ); // Drop the key element
                // After the key is dropped the rest is joined back: A=b=c becomes A mapped to b=c,
                // and a bare A with nothing left becomes A mapped to an empty string.
                String value = String.join( "=", argPair );
                argsMap.put( key, value );
            }
        }
        SccAdminApplet sccApp = new SccAdminApplet();

        // Each value comes straight from the map, so an argument missing from the command line
        // sets its field to null instead of keeping the default.
        m_loadingPrompt = argsMap.get( "LOADING_PROMPT" );
        m_readyPrompt = argsMap.get( "READY_PROMPT" );
        m_gifName = argsMap.get( "GIF-NAME" );
        m_appNameKey = argsMap.get( "APP-NAME" );
        m_cgiURL = argsMap.get( "CGI-URL" );
        m_imagesURL = argsMap.get( "IMAGES-URL" );
        m_helpURL = argsMap.get( "HELP-URL" );

        m_IDCName = argsMap.get( "IDC_Name" );
        m_InstanceMenuLabel = argsMap.get( "InstanceMenuLabel" );
        m_InstanceDescription = argsMap.get( "InstanceDescription" );
        m_UserIsAdmin = argsMap.get( "UserIsAdmin" );
        m_UserAppRights = argsMap.get( "UserAppRights" );

        URL imageURLBase = null;
        URL helpURLBase = null;

        try 
        {
            // If the CGI URL is malformed, the catch below leaves m_cgiURLObject null and skips
            // the image and help setup that follows.
            m_cgiURLObject = new URL( m_cgiURL );
            imageURLBase = new URL( new URL( m_cgiURL ), m_imagesURL );
            // A null applet context is passed because there is none when running standalone.
            GuiUtils.setGifAppletContext( null, imageURLBase );
            m_appletImg = GuiUtils.getAppImage( m_gifName );
            helpURLBase = new URL( new URL( m_cgiURL ), m_helpURL );
            Help.setHelpUrlBase( helpURLBase );
        }
        catch( MalformedURLException ignore )
        {
            if( SystemUtils.m_verbose )
            {
                Report.debug( "system", null, ignore );
            }
        }

        //  Parse and store the session cookies that have been passed to us.
        //  Surrounding quotes are stripped from the cookie string first.

        m_numSessionKey = "0";      //  Assume no Session Keys

        String cookie =  argsMap.get( "Cookie" );
        if( null != cookie )
        {
            // Removes one double quote at the very start and one at the very end, so a quoted
            // argument becomes plain name=value pairs.
            cookie = cookie.replaceAll( "^\"|\"$", "" );
        }

        //  Parse the name/value pairs and add them to the session info.
        int ckCount = 0;
        if( ( null != cookie ) && ( !( cookie.isEmpty() ) ) )
        {
            String [] cookies = cookie.split( ";" );
    
            for( String ck : cookies )
            {
                // Fragments without '=' are skipped and do not advance the counter.
                if( ck.contains( "=" ) )
                {
                    //  Split the cookie into its key and value at the first '='
                    String[] kvpair = ck.split( "=", 2 );
                    String ckKey = kvpair[ 0 ].trim();      
                    // The value keeps any '=' of its own, such as an encoded token's padding, and
                    // a cookie written as flag= gets an empty value.
                    String ckValue = ( kvpair.length == 2 ) ? kvpair[ 1 ].trim() : "";

                    if( ( null != ckKey ) && ( !( ckKey.isEmpty() ) ) )
                    {
                        //  Place the Session keys and IDs on the parameter table,
                        //  and how many of them we're passing back.  

                        if( ckKey.equals( "JSESSIONID" ) )
                        {
                            m_sessionID = "JSESSIONID";
                            m_sessionKey = ckValue;
                        }

                        // Every cookie is stored, not just JSESSIONID, as numbered pairs. The
                        // first becomes SESSIONKEY0 holding its name and SESSIONID0 holding its
                        // value, the second SESSIONKEY1 and SESSIONID1, and so on.
                        AppLauncher.addSessionInfo( "SESSIONKEY" + Integer.toString( ckCount ), ckKey );
                        AppLauncher.addSessionInfo( "SESSIONID" + Integer.toString( ckCount ), ckValue );
                        ckCount++;
                        // Updated after each stored cookie so it always equals the number of pairs
                        // added; two cookies give "2".
                        m_numSessionKey = Integer.toString( ckCount );

                    }   //  if( ( null != ckKey ) && ( !( ckKey.isEmpty() ) ) )
                }   //  if( ck.contains( "=" ) )                    
            }   //  for( String ck : cookies )
        }   //  if( ( null != cookie ) && ( !( cookie.isEmpty() ) ) )

        // true for standalone, false for browser
        boolean gotitdone = sccApp.createAppletFrame( m_appNameKey, true );

        // On failure createAppletFrame has already reported the error, so only the activating flag
        // is cleared.
        if( gotitdone )
        {
            m_isRunning = true;
            m_appActivating = false;
        }
        else
        {
            m_appActivating = false;
        }
    }   //  main

    // ---------------------------------------------
    // init
    // ---------------------------------------------
    public void init( )
    {
        String param;

        trace( false, "init", "Function entry ..." );

        // Each applet parameter replaces the static default only when present, so a missing
        // parameter keeps the value from the field declaration.
        param = getParameter( "LOADING_PROMPT" );
        if( param != null )
        {
            m_loadingPrompt = param;
            trace( false, "init", "Found m_loadingPrompt = " + m_loadingPrompt );
        }

        param = getParameter( "READY_PROMPT" );
        if( param != null )
        {
            m_readyPrompt = param;
            trace( false, "init", "Found m_readyPrompt = " + m_readyPrompt );
        }

        param = getParameter( "APP-NAME" );
        if( param != null )
        {
            // In a browser APP-NAME sets m_appName, whereas main stores the same argument in
            // m_appNameKey.
            m_appName = param;
            trace( false, "init", "Found m_appName = " + m_appName );
        }

        param = getParameter( "APPLET_TITLE" );
        if( param != null )
        {
            m_appletTitle = param;
            trace( false, "init", "Found m_appletTitle = " + m_appletTitle );
        }

        param = getParameter( "CGI-URL" );
        if( param != null )
        {
            m_cgiURL = param;
        }

        param = getParameter( "GIF-NAME" );
        if( param != null )
        {
            m_gifName = param;
        }

        param = getParameter( "IMAGES-URL" );
        if( param != null )
        {
            m_imagesURL = param;
        }

        param = getParameter( "HELP-URL" );
        if( param != null )
        {
            m_helpURL = param;
        }

        param = getParameter( "SESSIONID" );
        if( param != null )
        {
            m_sessionID = param;
            trace( false, "init", "Found SESSIONID " + m_sessionID );
        }

        URL imageURLBase = null;
        URL helpURLBase = null;
        // All three URLs are resolved relative to the applet code base, so both absolute and
        // relative parameters work. Any failure is swallowed and leaves the affected bases null.
        URL urlBase = getCodeBase( );

        try
        {
            m_cgiURLObject = new URL( urlBase, m_cgiURL );
            imageURLBase = new URL( urlBase, m_imagesURL );
            helpURLBase = new URL( urlBase, m_helpURL );
        }
        catch( Exception e ) {}

        // This is registered even when URL resolution failed, since it needs only the applet
        // context and the code base.
        Browser.setAppletContext( getAppletContext( ), urlBase );
        // The null checks skip the image and help setup for any base that could not be resolved.
        if( null != imageURLBase )
        {
            GuiUtils.setGifAppletContext( getAppletContext( ), imageURLBase );
        }
        if( null != helpURLBase )
        {
            Help.setHelpUrlBase( helpURLBase );
        }
        m_appletImg = GuiUtils.getAppImage( m_gifName );

        // Mouse events drive both the hover border and the launch. Without this listener the
        // applet would only show the image.
        addMouseListener( this );

    }   //  init( )

    // ---------------------------------------------------------------------------------------------
    // paint
    // ---------------------------------------------------------------------------------------------
    public void paint( Graphics g )
    {
        Dimension d = getSize( );
        Color c;

        // While a launch is in progress the 3D rectangles are drawn sunken, because the raised
        // argument is false, so the image looks pressed. On hover alone they are drawn raised.
        if( m_mouseOver || m_appActivating )
        {
            c = Color.gray;
            g.setColor( c );
            g.draw3DRect( 1, 1, d.width - 2, d.height - 2, !m_appActivating );
            g.setColor( c.brighter( ) );
            g.draw3DRect( 2, 2, d.width - 4, d.height - 4, !m_appActivating );
        }   //  if( m_mouseOver || m_appActivating )
        else
        {
            // White rectangles cover the rings where the gray hover border is drawn.
            c = Color.white;
            g.setColor( c );
            g.drawRect( 0, 0, d.width, d.height );
            g.drawRect( 1, 1, d.width - 2, d.height - 2 );
            g.drawRect( 2, 2, d.width - 4, d.height - 4 );
        }   //  else
        // The image is inset by three pixels so it sits inside the three border rings. Transparent
        // pixels are filled with the background colour.
        g.drawImage( m_appletImg, 3, 3, d.width - 5, d.height - 5, getBackground( ), this );
    }   //  paint

    // ---------------------------------------------------------------------------------------------
    // mouseEntered
    // ---------------------------------------------------------------------------------------------
    public void mouseEntered( MouseEvent e )
    {
        m_mouseOver = true;
        // repaint schedules paint, which reads m_mouseOver to choose the border.
        repaint( );
    }   //  mouseEntered

    // ---------------------------------------------------------------------------------------------
    // mouseExited
    // ---------------------------------------------------------------------------------------------
    public void mouseExited( MouseEvent e )
    {
        m_mouseOver = false;
        repaint( );
    }   //  mouseExited

    public void mouseClicked( MouseEvent e ) { }    // stub for MouseListener

    // ---------------------------------------------------------------------------------------------
    // mousePressed
    // ---------------------------------------------------------------------------------------------
    public void mousePressed( MouseEvent e )
    {
        trace( false, "mousePressed", "Function entry ..." );
        // The launch starts on press, and the event is consumed once handled.
        activateApp( );
        e.consume( );
    }   //  mousePressed

    // ---------------------------------------------------------------------------------------------
    // mouseReleased
    // ---------------------------------------------------------------------------------------------
    public void mouseReleased( MouseEvent e )
    {
        boolean gotitdone;

        trace( false, "mouseReleased", "Function entry ..." );
        // After a successful launch in activateApp, m_isRunning is set and this returns at once.
        // It goes on only when activateApp did not launch, for example because getGraphics gave
        // null or the earlier attempt failed.
        if( m_appActivating || m_isRunning )
        {
            return;
        }
        m_appActivating = true;

        trace( false, "activateApp", "Calling createAppletFrame( ) ..." );
        gotitdone = createAppletFrame( m_appName, false ); // true for standalone, false for browser

        if( gotitdone )
        {
            m_isRunning = true;
            m_appActivating = false;
        }
        else
        {
            m_appActivating = false;
        }
        // The pointer is still over the applet on release, so the hover border is kept.
        m_mouseOver = true;
        repaint( );
    }   //  mouseReleased

    // ---------------------------------------------------------------------------------------------
    // activateApp
    // ---------------------------------------------------------------------------------------------
    public void activateApp( )
    {
        boolean gotitdone;
        Graphics g;

        trace( false, "activateApp", "Function entry ..." );
        g = getGraphics( );
        // getGraphics is null when the applet is not displayable. The flags refuse a press while a
        // launch is in progress or after one has succeeded.
        if( null == g || m_appActivating || m_isRunning )
        {
            trace( false, "activateApp", "Found g = " + g + "; m_appActivating = " + m_appActivating + "; m_isRunning = " + m_isRunning );
            if( null != g )
            {
                g.dispose( );
            }
            return;
        }
        m_appActivating = true;
        // Painting directly with this Graphics shows the sunken border at once. A queued repaint
        // would not run until this event handler returns from createAppletFrame.
        paint( g );
        showStatus( m_loadingPrompt );

        trace( false, "activateApp", "Calling createAppletFrame( ) ..." );
        gotitdone = createAppletFrame( m_appName, false ); // true for standalone, false for applet
        if( gotitdone )
        {
            m_isRunning = true;
            m_appActivating = false;
            m_mouseOver = true;
        }   //  if( gotitdone )
        else
        {
            m_appActivating = false;
        }   //  else
        // The second paint draws the final state: the hover border after success, or the state
        // chosen by the unchanged m_mouseOver after failure.
        showStatus( m_readyPrompt );
        paint( g );
        g.dispose( );
    }   //  activateApp

    // ---------------------------------------------------------------------------------------------
    // createAppletFrame
    // ---------------------------------------------------------------------------------------------
    public boolean createAppletFrame( String appName, boolean isStandAlone )
    {
        trace( false, "createAppletFrame", "Function Entry ..." );
        try
        {
            SccAdminFrame saf;

            trace( false, "createAppletFrame", "Call SharedObjects.init( ) ..." );
            // The steps run in this order. Shared objects come first, then this applet is
            // registered with AppLauncher as its Parameters source so its lookups reach get and
            // getSystem. AppLauncher is then initialised with the name, the mode and the CGI URL
            // object, which stays null if URL setup failed, and finally the parameters are pushed.
            SharedObjects.init( );
            AppLauncher.setAppParameters( this );
            AppLauncher.init( appName, isStandAlone, m_cgiURLObject );
            AppLauncher.pushAppletParametersToApplet( );

            trace( false, "createAppletFrame", "Call new SccAdminFrame( ).init( this ... ) ..." );

            saf = new SccAdminFrame( );
            // The frame receives this applet, the title and the CGI URL string. Reaching the
            // return means no step threw.
            saf.init( this, m_appletTitle, m_cgiURL, true );
            return true;
        }
        catch( Throwable t )
        {
            trace( false, "createAppletFrame", "Unexpected Throwable " + t );
            // Any Throwable, including errors, ends up here and is reported through
            // AppLauncher.reportFatal. The message names m_appName, not the appName argument.
            IdcMessage msg = IdcMessageFactory.lc( LocaleUtils.createMessageListFromThrowable( t ), "apSccFatalAppletStartup", new Object[] {m_appName} );
            Report.trace( null, null, t );

            // AppFrameHelper supplies the SystemInterface that the fatal report needs.
            SystemInterface sys = new AppFrameHelper( );
            AppLauncher.reportFatal( sys, msg );
            return false;
        }
    }   //  createAppletFrame

    /**
     * Returns the five instance values by exact, case-sensitive key match. Any other key falls
     * through to getParameter, which returns null for a parameter the page does not set.
     */
    public String get( String key ) throws DataException
    {
        //  Take key and return results...     
        if( key.equals( "IDC_Name" ) )
        {
            return m_IDCName;
        }
        else if( key.equals( "InstanceMenuLabel" ) )
        {
            return m_InstanceMenuLabel;
        }
        else if( key.equals( "IntanceDescription" ) )
        {
            return m_InstanceDescription;
        }
        else if( key.equals( "UserIsAdmin" ) )
        {
            return m_UserIsAdmin;
        }
        else if( key.equals( "UserAppRights" ) )
        {
            return m_UserAppRights;
        }
        else
        {
            // Fall back to the applet parameters
            String val = getParameter( key );
            trace( false, "get", "Called for key " + key + "; returning value " + val );
            return val;
        }
    }   //  get

    /**
     * Keys are matched by substring, so the order of checks matters: NUMSESSIONKEYS contains
     * SESSIONKEY and must be tested first. A key such as SESSIONKEY0 returns m_sessionKey and
     * SESSIONID0 returns m_sessionID, not the numbered values main stored.
     */
    public String getSystem( String key ) throws DataException
    {
        //  Take key and return results...     
        if( key.contains( "NUMSESSIONKEYS" ) )
        {
            return m_numSessionKey;
        }

        if( key.contains( "SESSIONKEY" ) )
        {
            return m_sessionKey;
        }
        else if( key.contains( "SESSIONID" ) )
        {
            return m_sessionID;
        }
        else
        {
            // Fall back to the applet parameters
            String val = getParameter( key );
            trace( false, "getSystem", "Called for key " + key + "; returning value " + val );
            return val;
        }
    }   //  getSystem

    public static Object idcVersionInfo( Object arg )
    {
        return "releaseInfo=dev,releaseRevision=$Rev: 159227 $";
    }   //  idcVersionInfo

    // ---------------------------------------------------------------------------------------------
    // trace
    //
    // Helper routine to emit a tracing statement.  The tracing statement is always sent to Report.trace
    // under the section renreno.  It is optionally sent to stdout.
    // ---------------------------------------------------------------------------------------------
    protected void trace( boolean force, String caller, String msg )
    {
        // Every message is prefixed with the runtime class name and the caller, for example
        // renreno.SccAdminApplet.init( ) - Function entry. force also echoes the
        // message to standard output; every call in this class passes false.
        String origin = this.getClass( ).getName( ) + "." + caller + "( )";         // Function Origin
        String fullMsg = origin + " - " + msg;
        Report.trace( "renreno", fullMsg, null );

        if( force )
        {
            System.out.println( fullMsg );
        }
    }   //  trace
}   //  SccAdminApplet
