package navigation;

import component.TabbedPane;
import component.tree.Tree;
import component.view.DiagramView;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * Applet that builds a model tree and an optional diagram view from page parameters, and relays
 * loadView, moveSpot, setSpotSize and repaint calls to that view.
 */
public class Navigation extends Applet {
  public void init(){
	setLayout(new BorderLayout());
	
	String modelFileName = getParameter("ModelFile");

	if (modelFileName==null) {
		try {
			JSObject win = JSObject.getWindow(this);
			
			win.eval("parent.alert(\"Model file isn't defined as applet parameter!\")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	// If reading the model fails, model stays null and the tree is still built with it.
	String model = null;
	try {
		model = readFile(new URL(getDocumentBase(), modelFileName));
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	Tree tree = new Tree(
			model,
			getCodeBase());

	tree.setApplet(this);

	String modelTab = getParameter("ModelTab");
	String viewTab = getParameter("ViewTab");
	
	TabbedPane tabPane = new TabbedPane();
	
	add("Center", tabPane);

	if (modelTab!=null)
		tabPane.addComponent(modelTab, tree);	

	// view is only created here, so loadView, moveSpot and setSpotSize throw NullPointerException
	// when ViewTab is not set.
	if (viewTab!=null){
		view = new DiagramView(this);

		tabPane.addComponent(viewTab, view);	

		// stop initialising if the browser window is not reachable from JavaScript
		try {
			JSObject.getWindow(this);
		} catch(JSException e) {
			e.printStackTrace();
			return;
		}
	}

	if (modelTab!=null)
		tabPane.setActiveTab(modelTab);
	else if (viewTab!=null)
		tabPane.setActiveTab(viewTab);
	else
		add("Center", tree);

	tree.requestFocus();
   }

  private DiagramView view;

  public void loadView(String src, int width, int height){
	view.loadView(src, width, height);
  }

  public void moveSpot(int x, int y){
	view.moveSpot(x, y);
  }

  	private static String readFile(URL fileURL) throws IOException {
		ByteArrayOutputStream fileData = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		int numRead=0;
	
		InputStream is = fileURL.openStream();
		
		try {
			while((numRead=is.read(buf)) != -1){
	            fileData.write(buf, 0, numRead);
	        }
		} finally {
			is.close();
		}
	    // The whole file is decoded once with the platform charset, so no multi-byte character
	    // is split.
	    return new String(fileData.toByteArray());
	}

	public void repaint() {
		if (view != null)
			view.repaint();
	}

	public void setSpotSize(int width, int height) {
		view.setSpotSize(width, height);
	}
}
