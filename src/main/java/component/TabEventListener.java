/*
 * Callback a TabPane invokes on each registered listener after tab activation.
 */
package component;

public interface TabEventListener {
    public void tabChanged(TabEvent event);
}
