/*
 * Stand-in for the browser's LiveConnect JSException, which the applet catches around JSObject
 * calls.
 */
package netscape.javascript;

public class JSException extends RuntimeException {
}
