/*
 * Defines the contract for each tab of the categorizer admin frame. The frame creates subclasses
 * by reflection and calls init on them, then calls doApplyChanges to save and haveUnsavedChanges
 * before closing.
 */
package renreno;

import intradoc.common.ExecutionContext;
import intradoc.common.SystemInterface;
import intradoc.gui.PanePanel;

/**
 * Subclasses need an accessible no-argument constructor, since the frame creates them through
 * Class.newInstance before calling init.
 */
public abstract class SccAdminPanel extends PanePanel
{

	/** Instance of the parent frame. */
    SccAdminFrame m_parentFrame = null;

    /** Tells the panel where to dispatch to. */
    protected SystemInterface m_sys = null;

    /** The execution context. */
    protected ExecutionContext m_cxt = null;

    /**
     * Assigns the parent frame with which this panel is attached.
     *
     * @param parent
     */
    public void setParentFrame( SccAdminFrame parent )
    {
        m_parentFrame = parent;
    }

    /**
     * Inits the panel GUI.
     *
     * @param parent
     * @param sys
     * @param cxt
     */
    public abstract void init( SccAdminFrame parent, SystemInterface sys,
        ExecutionContext cxt );

    /**
     * Applies any changes that have been done by the user.
     *
     * @param sys
     */
    public abstract void doApplyChanges( SystemInterface sys );

    /**
     * Checks if there are any unsaved changes in this panel.
     */
    public abstract boolean haveUnsavedChanges();

    /**
     * Refreshes the content of the panel
     */
    public abstract void refresh();

    public static Object idcVersionInfo( Object obj )
    {
        return "releaseInfo=dev,releaseRevision=$Rev: 88053 $";
    }

}
