/*
 * Builds a dialog of six labelled text fields for one categorizer engine entry and binds them to a
 * Properties object. The caller calls init, then prompt, then reads getResults. The
 * ComponentBinder callbacks copy values between the fields and the properties and check each
 * field. A blank engine name, indexer class, indexer config, extractor class or extractor config
 * is refused, as is an engine name already in the supplied list; the description may be empty.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.gui.ComponentBinder;
import intradoc.gui.DialogCallback;
import intradoc.gui.DialogHelper;
import intradoc.gui.DynamicComponentExchange;
import intradoc.shared.DialogHelpTable;
import intradoc.util.IdcMessage;

import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

//
//Dialog for adding/editing categorizer engine entries.
//
public class SccAdminCategorizerEngineEditDlg implements ComponentBinder
{
    DialogHelper m_dh = null;
    SystemInterface m_sys = null;
    ExecutionContext m_cxt = null;
    /**
     * The caller's Properties, held by reference: edits are written into it, and getResults
     * returns this same object.
     */
    Properties m_props;
    /**
     * Names the engine name must not equal. The check uses contains, so case and spacing must
     * match exactly.
     */
    Vector m_otherEngineNames;
    String m_errMsg = null;

    public SccAdminCategorizerEngineEditDlg() {}

    public void init (SystemInterface sys, ExecutionContext cxt, String title, Properties props, Vector otherEngineNames)
    {
        m_dh = new DialogHelper (sys, title, true);
        m_sys = sys;
        m_cxt = cxt;
        m_props = props;
        m_otherEngineNames = otherEngineNames;
    
        // doOk always returns true, so OK is accepted whenever field validation passes.
        DialogCallback okCallback = new DialogCallback()
        {
            public boolean handleDialogEvent (ActionEvent ae)
            {
                return doOk();
            }
        };
        // this is passed as the ComponentBinder, so the fields created below are exchanged and
        // validated through the methods of this class.
        JPanel panel = m_dh.initStandard (this, okCallback, 1, true,
                                          DialogHelpTable.getHelpPage ("SCC_AddCatEngine"));

        String lblEngineName = LocaleResources.localizeMessage ("!apSccCatEnginesEditDlgLblEngineName", m_cxt);
        // The field name is the binder column name, which is also the property key used in
        // exchangeComponentValue. Indices 0 to 5 hold the engine name, indexer class, indexer
        // config, extractor class, extractor config and description.
        m_dh.addLabelEditPair (panel, lblEngineName, 30, SccDataBinder.DS_CATEGORIZERENGINE [SccDataBinder.COLIDX_CE_NAME]);

        String lblIndexerClass = LocaleResources.localizeMessage ("!apSccCatEnginesEditDlgLblIndexerClass", m_cxt);
        m_dh.addLabelEditPair (panel, lblIndexerClass, 30, SccDataBinder.DS_CATEGORIZERENGINE [SccDataBinder.COLIDX_CE_INDEXER_CLASS]);

        String lblIndexerConfig = LocaleResources.localizeMessage ("!apSccCatEnginesEditDlgLblIndexerConfig", m_cxt);
        m_dh.addLabelEditPair (panel, lblIndexerConfig, 30, SccDataBinder.DS_CATEGORIZERENGINE [SccDataBinder.COLIDX_CE_INDEXER_CONFIG]);

        String lblExtractorClass = LocaleResources.localizeMessage ("!apSccCatEnginesEditDlgLblExtractorClass", m_cxt);
        m_dh.addLabelEditPair (panel, lblExtractorClass, 30, SccDataBinder.DS_CATEGORIZERENGINE [SccDataBinder.COLIDX_CE_EXTRACT_CLASS]);

        String lblExtractorConfig = LocaleResources.localizeMessage ("!apSccCatEnginesEditDlgLblExtractorConfig", m_cxt);
        m_dh.addLabelEditPair (panel, lblExtractorConfig, 30, SccDataBinder.DS_CATEGORIZERENGINE [SccDataBinder.COLIDX_CE_EXTRACT_CONFIG]);

        String lblDescription = LocaleResources.localizeMessage ("!apSccCatEnginesEditDlgLblDescription", m_cxt);
        m_dh.addLabelEditPair (panel, lblDescription, 30, SccDataBinder.DS_CATEGORIZERENGINE [SccDataBinder.COLIDX_CE_DESCRIPTION]);
    }   //  init( ... )

    public int prompt()
    {
        // Returns DialogHelper's result code. The edited values are in the Properties that
        // getResults returns.
        return m_dh.prompt();
    }   //  prompt

    public Properties getResults()
    {
        return m_props;
    }   //  getResults

    public void exchangeComponentValue( DynamicComponentExchange exchange, boolean updateComponent )
    {
        String name = exchange.m_compName;
        // When filling a field, a missing property gives a null value and a present one is
        // trimmed, so stored leading or trailing spaces never show in the field.
        if( updateComponent )
        {
            String value = m_props.getProperty( name );

            if( null != value )
            {
                value = value.trim();
            }   //  if( null != value )
            exchange.m_compValue = value;
        }   //  if( updateComponent )
        else
        {
            // When reading back, the field text is stored unchanged and overwrites the property of
            // the same name.
            m_props.put( name, exchange.m_compValue );
        }   //  else
    }   //  exchangeComponentValue( ... )
    
    public boolean validateComponentValue( DynamicComponentExchange exchange )
    {
        String name = exchange.m_compName;
        String value = exchange.m_compValue;

        //------------------------------------------------------------------------------
        // The following block of code validates the mandatory text fields
        //------------------------------------------------------------------------------
        // Validate Engine Name for blanks and duplicates
        //------------------------------------------------------------------------------
        if( name.equals( SccDataBinder.DS_CATEGORIZERENGINE [ SccDataBinder.COLIDX_CE_NAME ] ) )
        {
            // An empty engine name fails first. Otherwise the name is checked against
            // m_otherEngineNames, so a name already in that list is refused.
            if( 0 == value.length( ) )
            {
                exchange.m_errorMessage = new IdcMessage( "apSccCatEnginesEditDlgErrMissingEngineName", (Object[]) null );
                return false;
            }   //  if( 0 == value.length( ) )
            else
            {
                if( m_otherEngineNames.contains( value ) )
                {
                    exchange.m_errorMessage = new IdcMessage( "apSccCatEnginesEditDlgErrDuplicateEngineName", (Object[]) null );
                    return false;
                }   //  if( m_otherEngineNames.contains( value ) )
            }   //  else
        }   //  if( name.equals( DS_CATEGORIZERENGINE[ COLIDX_CE_NAME ] ) )

        //------------------------------------------------------------------------------
        // Validate Indexer Class for blanks
        //------------------------------------------------------------------------------
        if( name.equals( SccDataBinder.DS_CATEGORIZERENGINE [ SccDataBinder.COLIDX_CE_INDEXER_CLASS ] ) )
        {
            // Indices 1 to 4 share one rule: an empty value fails with a message for that field.
            if( 0 == value.length( ) )
            {
                exchange.m_errorMessage = new IdcMessage( "apSccCatEnginesEditDlgErrMissingIndexerClass", ( Object[] ) null );
                return false;
            }   //  if( 0 == value.length( ) )
        }   //  if( name.equals( DS_CATEGORIZERENGINE[ COLIDX_CE_INDEXER_CLASS ] ) )

        //------------------------------------------------------------------------------
        // Validate Indexer Config for blanks
        //------------------------------------------------------------------------------
        if( name.equals( SccDataBinder.DS_CATEGORIZERENGINE [ SccDataBinder.COLIDX_CE_INDEXER_CONFIG ] ) )
        {
            if( 0 == value.length( ) )
            {
                exchange.m_errorMessage = new IdcMessage( "apSccCatEnginesEditDlgErrMissingIndexerConfig", ( Object[] ) null );
                return false;
            }   //  if( 0 == value.length( ) )
        }   //  if( name.equals( DS_CATEGORIZERENGINE[ COLIDX_CE_INDEXER_CONFIG ] ) )

        //------------------------------------------------------------------------------
        // Validate Extractor Class for blanks
        //------------------------------------------------------------------------------
        if( name.equals( SccDataBinder.DS_CATEGORIZERENGINE [ SccDataBinder.COLIDX_CE_EXTRACT_CLASS ] ) )
        {
            if( 0 == value.length( ) )
            {
                exchange.m_errorMessage = new IdcMessage( "apSccCatEnginesEditDlgErrMissingExtractorClass", ( Object[] ) null );
                return false;
            }   //  if( 0 == value.length( ) )
        }   //  if( name.equals( DS_CATEGORIZERENGINE[ COLIDX_CE_EXTRACT_CLASS ] ) )

        //------------------------------------------------------------------------------
        // Validate Extractor Config for blanks
        //------------------------------------------------------------------------------
        if( name.equals( SccDataBinder.DS_CATEGORIZERENGINE [ SccDataBinder.COLIDX_CE_EXTRACT_CONFIG ] ) )
        {
            if( 0 == value.length( ) )
            {
                exchange.m_errorMessage = new IdcMessage( "apSccCatEnginesEditDlgErrMissingExtractorConfig", ( Object[] ) null );
                return false;
            }   //  if( 0 == value.length( ) )
        }   //  if( name.equals( DS_CATEGORIZERENGINE[ COLIDX_CE_EXTRACT_CONFIG ] ) )
        // Index 5, the description, and any other component get here unchecked and pass.
        return true;
    }   // validateComponentValue( ... )
    
    private boolean doOk()
    {
        return true;
    }   //  doOk()
    
    public static Object idcVersionInfo( Object arg )
    {
        return "releaseInfo=dev,releaseRevision=$Rev: 92291 $";
    }   //  idcVersionInfo
}   //  class SccAdminCategorizerEngineEditDlg
