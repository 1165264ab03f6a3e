/*
 * Stand-in for the browser's LiveConnect JSObject (the Java Plug-in's), which JDK 17 lacks: only
 * the members the applet calls. The page's window prints each script it is asked to eval.
 */
package netscape.javascript;

import java.applet.Applet;

public class JSObject {
    public static JSObject getWindow(Applet applet) throws JSException {
        return new JSObject();
    }

    /**
     * Prints the script instead of running it, as LiveConnect does. Returns null.
     */
    public Object eval(String script) throws JSException {
        System.out.println("eval: " + script);
        return null;
    }
}
