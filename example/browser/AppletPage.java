/*
 * Stand-in for the browser: reads an applet page, hosts the applet it names in a Frame, and relays
 * the page's script calls, one a line on standard input ("loadView diagram.png 1600 1200"), to the
 * applet's public method of that name.
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the applet's AppletStub and AppletContext at once: a single proxy implementing both
 * interfaces forwards every call to invoke, which answers from the page URL and the parameters
 * read by open.
 */
public class AppletPage implements InvocationHandler {
    private final URL page;
    /**
     * Filled from every <param> tag anywhere in the file, not only those inside the applet tag; a
     * repeated name keeps the last value, and a tag without a double-quoted name is stored under a
     * null key.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    private AppletPage(URL page) {
        this.page = page;
    }

    private static String attribute(String tag, String name) {
        // Matches only double-quoted values, and the \b stops a longer attribute such as "xname"
        // from matching "name". With <param name="ModelFile" value="model.txt"> and name "value"
        // the first group is model.txt; with no match the result is null.
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Reads the page, creates its applet at the tag's size, shows it in a Frame, then calls init
     * and start as a browser does.
     */
    public static Applet open(File file) throws Exception {
        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        Matcher tag = Pattern.compile("<applet\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        // The result of find is not checked, so a page without an <applet> tag makes the later
        // tag.group() calls throw IllegalStateException.
        tag.find();
        // The page file's own URL becomes the document base that getDocumentBase returns.
        AppletPage host = new AppletPage(file.toURI().toURL());
        Matcher param = Pattern.compile("<param\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (param.find())
            host.params.put(attribute(param.group(), "name"), attribute(param.group(), "value"));

        // The code attribute is taken as a fully qualified class name, for example
        // navigation.Navigation, and is loaded from this program's class path.
        Applet applet = (Applet) Class.forName(attribute(tag.group(), "code")).newInstance();
        // The proxy implements both interfaces so that getAppletContext can hand back the same
        // object and context calls also reach invoke.
        applet.setStub((AppletStub) Proxy.newProxyInstance(AppletPage.class.getClassLoader(),
                new Class[] {AppletStub.class, AppletContext.class}, host));
        // Missing width or height attributes give parseInt(null), which throws
        // NumberFormatException.
        Dimension size = new Dimension(Integer.parseInt(attribute(tag.group(), "width")),
                Integer.parseInt(attribute(tag.group(), "height")));
        applet.setSize(size);
        // The preferred size is what lets pack fit the Frame around the applet.
        applet.setPreferredSize(size);

        Frame frame = new Frame(file.getName());
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.add(applet);
        frame.pack();
        frame.setVisible(true);
        // init runs on the shown applet; validate then lays out the components init added, before
        // start.
        applet.init();
        frame.validate();
        applet.start();
        return applet;
    }

    /**
     * The applet's stub and context in one: parameters, bases, images and shown documents.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        // Calls are dispatched on the method name alone, whichever of the two interfaces declared
        // the method.
        String name = method.getName();
        if (name.equals("getParameter"))
            return params.get(args[0]);
        if (name.equals("getDocumentBase"))
            return page;
        if (name.equals("getCodeBase"))
            return new URL(page, ".");
        if (name.equals("getAppletContext"))
            return proxy;
        if (name.equals("getImage"))
            return Toolkit.getDefaultToolkit().getImage((URL) args[0]);
        if (name.equals("showDocument"))
            System.out.println("showDocument " + args[0] + (args.length > 1 ? " " + args[1] : ""));
        return null;
    }

    public static void main(String[] args) throws Exception {
        Applet applet = open(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // A blank line yields the single word "", which matches no method name, so nothing is
            // called.
            String[] words = line.trim().split("\\s+");
            try {
                // getMethods includes inherited public methods, and only the first one whose name
                // and parameter count match is invoked, because of the break.
                for (Method method : applet.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    if (!method.getName().equals(words[0]) || types.length != words.length - 1)
                        continue;
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++)
                        values[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
                    method.invoke(applet, values);
                    break;
                }
            } catch (Exception e) {
                // Any failure, including a bad number or a failing call, is printed, and reading
                // continues with the next line.
                e.printStackTrace();
            }
        }
    }
}
