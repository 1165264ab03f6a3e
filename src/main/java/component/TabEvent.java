/*
 * Event naming the newly activated tab; its source is the activated tab button.
 */
package component;

import java.util.EventObject;

public class TabEvent extends EventObject {
    private String name = null;

    TabEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    String getName() {
        return name;
    }
}
