/*
 * A dialog that edits one field's properties: a text field bound to DS_FIELDPROPERTIES[3],
 * labelled with the value stored under DS_FIELDPROPERTIES[0], plus two checkboxes bound to [1] and
 * [2]. The caller passes a Properties map, calls prompt, then reads getResults. The DialogHelper
 * calls exchangeComponentValue to move each bound value from the map into its control and back, so
 * the caller's own map is changed in place.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.LocaleResources;
import intradoc.common.SystemInterface;
import intradoc.gui.ComponentBinder;
import intradoc.gui.CustomCheckbox;
import intradoc.gui.CustomPanel;
import intradoc.gui.DialogCallback;
import intradoc.gui.DialogHelper;
import intradoc.gui.DynamicComponentExchange;
import intradoc.gui.GridBagHelper;
import intradoc.shared.DialogHelpTable;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JPanel;

public class SccAdminFieldEditDlg implements ComponentBinder
{

	public void init( SystemInterface sys, ExecutionContext cxt, Properties prop )
	{
		m_sys = sys;
		m_cxt = cxt;
		
		String lbl = LocaleResources.localizeMessage( "!apSccFieldPropertiesTabEditDlgTitle", m_cxt);
		m_dlg = new DialogHelper( sys, lbl, true );
		m_props = prop;
		// A null map is replaced by an empty one, so the dialog opens with empty controls and
		// getResults still returns a map.
		if( m_props == null )
			m_props = new Properties( );

		DialogCallback dcb = new DialogCallback( )
		{
			// Every dialog event is accepted, and validateComponentValue below also always passes,
			// so any input is taken.
			public boolean handleDialogEvent( ActionEvent e ) { return true; }
		};


		JPanel panel = m_dlg.initStandard( this, dcb, 1, true, DialogHelpTable.getHelpPage("SCC_EditFieldProps") );
		new CustomPanel( );
		initUI( panel );
	}

	public void initUI( JPanel panel )
	{
      GridBagHelper gridBag = m_dlg.m_gridHelper;

	  //
	  //Field Name.
	  //
	  m_dlg.addLabelEditPair( panel, ( String ) m_props.get( SccDataBinder.DS_FIELDPROPERTIES[ SccDataBinder.COLIDX_FP_FIELDNAME ] ),
		20, SccDataBinder.DS_FIELDPROPERTIES[ SccDataBinder.COLIDX_FP_DEFAULT_VAL ] );

	  //
	  //Override Checkbox.
	  //
		String lblO = LocaleResources.localizeMessage("!apSccFieldPropertiesTabEditChkLabelOverride", m_cxt);
	    m_overrideChk = new CustomCheckbox( lblO );
        gridBag.prepareAddLastRowElement( 13 );
        m_dlg.addExchangeComponent( panel, m_overrideChk, SccDataBinder.DS_FIELDPROPERTIES[ SccDataBinder.COLIDX_FP_OVERRIDE ] );

	  //
	  //Default Checkbox.
	  //
		String lblUD = LocaleResources.localizeMessage("!apSccFieldPropertiesTabEditChkLabelUseDefault", m_cxt);
	    m_useDefaultChk = new CustomCheckbox( lblUD );
	    gridBag.prepareAddLastRowElement( 13 );
        m_dlg.addExchangeComponent( panel, m_useDefaultChk, SccDataBinder.DS_FIELDPROPERTIES[ SccDataBinder.COLIDX_FP_USEDEFAULT ] );

	}


	public int prompt( )
	{
		return m_dlg.prompt( );
	}


	public Properties getResults( )
	{
		return m_props;
	}


    /**
     From ComponentBinder
    */
	public void exchangeComponentValue( DynamicComponentExchange exchange, boolean updateComponent )
	{

		String name = exchange.m_compName;

		// When true, a value is copied from the map into the control, with surrounding spaces
		// trimmed and null left as null; when false, the control's value is written back into the
		// map under the same name.
		if( updateComponent )
		{
			String value = m_props.getProperty( name );

			if( value != null )
			{
				value = value.trim( );
			}

			exchange.m_compValue = value;
		}
		else
		{
			m_props.put( name, exchange.m_compValue );
		}
	}

    /**
     From ComponentBinder
    */
	public boolean validateComponentValue( DynamicComponentExchange exchange )
	{
		return true;
	}


	public static Object idcVersionInfo( Object arg ) 
	{
		return "releaseInfo=dev,releaseRevision=$Rev: 92291 $";
	}


	DialogHelper		m_dlg = null;
	Properties			m_props;
	String				m_errMsg = null;
	SystemInterface		m_sys = null;
	ExecutionContext	m_cxt = null;
	CustomCheckbox		m_overrideChk = null;
	CustomCheckbox		m_useDefaultChk = null;


}
