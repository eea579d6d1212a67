package com.sk.jclient.ui;

import com.sk.jclient.ui.components.UiComponent;

/**
 * Listens to the events of a page's components.
 */
public interface ComponentListener {

    /**
     * @param source the component
     * @param event the event (118: the component was selected)
     * @param data the event's data (for 118, the component's handler)
     */
    void onComponentEvent(UiComponent source, byte event, Object data);
}
