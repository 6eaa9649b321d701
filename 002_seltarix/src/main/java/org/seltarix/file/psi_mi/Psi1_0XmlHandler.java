/*
 * Loads PSI-MI XML files into a network shown in a new graph panel, and saves a panel's network as
 * PSI-MI 1.0 XML. Loading hands parsing to a Psi2_5Reader, then names the network after the file
 * and reports its counts to the console. Saving builds a Psi1_0Writer on the target file and asks
 * it to write the network. Errors are logged to the console and shown in a dialog, routed through
 * the long-task mediator when one exists.
 */
package org.seltarix.file.psi_mi;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.xml.transform.TransformerConfigurationException;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;
import org.xml.sax.SAXException;

public class Psi1_0XmlHandler extends FileHandler {

    @Override
    public org.seltarix.gui.opengl.OGLGraphPanel loadFile( File file ) throws FileHandlerException {
        // The reader checks the file against the PSI-MI XML schema; a false result means the read
        // failed, and null is returned with no panel.
        org.seltarix.file.psi_mi.PsiReader psiReader = new org.seltarix.file.psi_mi.Psi2_5Reader();
        //This will read PSI MI XML files
        boolean ans = psiReader.readPsi( file.getAbsolutePath(), org.seltarix.file.psi_mi.PsiReader.SchemaType.PSIMI_XML_SCHEMA );
        if ( !ans ) {
            return null;
        }

        Network N = psiReader.getNetwork();
        if ( N != null ) {
            N.name = file.getName();
            // The protein count leaves out subsets: a network with 12 nodes, 2 of them subsets,
            // reports 10 proteins.
            String message = "Read file with " + ( N.nodeSize() - N.subsetSize() ) + " proteins";
            message += " and " + N.regEdgeSize() + " interactions";
            N.updateFeatures();

            OGLGraphPanel p = new OGLGraphPanel( N, true, 7 );
            Console.getInstance().print(p, Console.MESSAGE_TYPE.INFO, message );
            return p;
        }

        return null;
    }

    @Override
    public void saveFile( OGLGraphPanel panel, File file ) throws FileHandlerException {
        try {
            // Building the writer opens and truncates the file before anything is written, so a
            // failure at this point can already have emptied an existing file.
            org.seltarix.file.psi_mi.PsiWriter psiWriter = new org.seltarix.file.psi_mi.Psi1_0Writer( file );
            // The writer catches its own errors while writing and shows its own dialog, so those
            // failures do not reach the catch blocks below.
            psiWriter.write( panel.network );
            Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO, "Saved network as PSI-MI 1.0 format in " + file.getAbsolutePath() );
        }
        catch ( IOException ex ) {
            Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, ex.getMessage() );
            ex.printStackTrace();
            // An IOException gets this fixed message rather than the exception text.
            showErrorMsg("PSI export error");
        }
        catch ( TransformerConfigurationException ex ) {
            Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, ex.getMessage() );
            ex.printStackTrace();
            showErrorMsg(ex.getMessage());        }
        catch ( SAXException ex ) {
            Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, ex.getMessage() );
            ex.printStackTrace();
            showErrorMsg(ex.getMessage());
        }
        catch(Exception ex)
        {
            Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, ex.getMessage() );
            ex.printStackTrace();
            showErrorMsg(ex.getMessage());
        }
    }

    @Override
    public boolean supportsSave() {
        return true;
    }

    @Override
    public boolean accept( File file ) {
        if ( file.isDirectory() ) {
            // Directories are accepted so a file chooser can still browse into them.
            return true;
        }
        if ( isValidFileName( file.getName() ) ) {
            return true;
        }
        return false;
    }

    @Override
    public String addDefaultExtension( String input ) {
        // The extension is always appended, e.g. "net" becomes "net.xml".
        return input + ".xml";
    }

    @Override
    public boolean isValidFileName( String input ) {
        // The suffix check is case-sensitive, so "data.XML" is rejected.
        if (  !input.endsWith( ".xml" ) && !input.endsWith( ".psi" ) ) {
            return false;
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "(.xml, .psi) PSI-MI 1.0 XML Format";
    }

    private void showErrorMsg( String msg, String title ) {
        LongTaskMediator mediator = LongTaskMediator.getInstance();
        // While a long task is running, its mediator shows the dialog; otherwise the dialog is
        // shown directly over the main frame.
        if ( null != mediator ) {
            mediator.showMessageDialog( msg, title,JOptionPane.ERROR_MESSAGE );
        }
        else {
            JOptionPane.showMessageDialog( AppFrame.getInstance(), msg, title, JOptionPane.ERROR_MESSAGE );
        }
    }
    private void showErrorMsg( String msg ) {
        showErrorMsg( msg, "Error" );
    }

    @Override
    public boolean applyInitialLayout() {
        return true;
    }

}
