/*
 * Pairs a TabPane strip along the top with a CardLayout content panel, both keyed by the same
 * name. Each added component becomes both a card and a tab, and tab activations reported through
 * tabChanged show the matching card.
 */
package component;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;

public class TabbedPane extends Panel
        implements TabEventListener {
    private TabPane tabPane;
    private Panel contentPane;

    public TabbedPane() {
        setLayout(new BorderLayout());
        setBackground(Color.lightGray);

        contentPane = new Panel(new CardLayout());
        tabPane = new TabPane();

        add("North", tabPane);
        add("Center", contentPane);

        tabPane.setSize(getSize().width, 30);

        tabPane.addTabEventListener(this);
    }

    public void addComponent(String name, Component c) {
        contentPane.add(name, c);
        tabPane.addTab(name);
    }

    public void setActiveTab(String name) {
        // Activating the tab also notifies this pane through tabChanged.
        tabPane.setActiveTab(name);
        ((CardLayout) contentPane.getLayout()).show(contentPane, name);
    }

    public void tabChanged(TabEvent event) {
        ((CardLayout) contentPane.getLayout()).show(contentPane, event.getName());
    }
}
